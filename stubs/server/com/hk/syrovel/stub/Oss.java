/*
 * The server's stand-in (for the app's HTTP server and for Aliyun OSS): signed upload permissions,
 * the object storage itself at /oss (form upload checked against the signed policy, download by
 * key), the address of a stored picture, and the face check on an uploaded photo.
 */
package com.hk.syrovel.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Oss {

    static final String ACCESS_KEY_ID = "LTAI-stub-oss-key";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final byte[] SECRET = "stub-oss-secret-2019".getBytes(StandardCharsets.UTF_8);

    static void register(StubServer s) {
        s.route("/Other/getAliyunOSSAuthorization", Oss::authorization);
        s.route("/Other/dtectFace", Oss::detectFace);
        s.route("/Other/pictureProcessing", Oss::pictureProcessing);
    }

    /** A policy allowing uploads under today's folder for 10 minutes, signed. */
    static Object authorization(Req r) {
        r.user();
        String dir = "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/";
        JsonObject policy = new JsonObject();
        policy.addProperty("expiration", Instant.now().plus(10, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString());
        policy.addProperty("dir", dir);
        String policy64 = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("host", r.server.baseUrl() + "/oss");
        auth.put("dir", dir);
        auth.put("accessKeyId", ACCESS_KEY_ID);
        auth.put("policy", policy64);
        auth.put("signature", sign(policy64));
        return auth;
    }

    /** The address of a stored picture's key. */
    static Object pictureProcessing(Req r) {
        String key = r.get("path");
        if (!r.state.objects.containsKey(key)) throw ApiError.refuse("图片不存在");
        return r.server.baseUrl() + "/oss/" + key;
    }

    /** Face detection is not rebuilt: a stored object that decodes as an image counts as a face. */
    static Object detectFace(Req r) {
        r.user();
        byte[] bytes = stored(r.server, r.get("imgaeUrl"));
        if (bytes == null) throw ApiError.refuse("图片不存在");
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The bytes stored under url ("<base>/oss/<key>"), null if none. Caller holds the state lock. */
    static byte[] stored(StubServer server, String url) {
        String prefix = server.baseUrl() + "/oss/";
        return url != null && url.startsWith(prefix) ? server.state.objects.get(url.substring(prefix.length())) : null;
    }

    // ---- the storage at /oss ----

    static void serve(StubServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/oss")) {
            upload(server, ex);
        } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/oss/")) {
            String key = path.substring("/oss/".length());
            byte[] bytes;
            synchronized (server.state) {
                bytes = server.state.objects.get(key);
            }
            String type = URLConnection.guessContentTypeFromName(key);
            if (bytes == null) StubServer.send(ex, 404, "text/plain", new byte[0]);
            else StubServer.send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A form upload: stored with 204 when the policy's signature, expiry and folder allow it, else 403. */
    private static void upload(StubServer server, HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
        String key = text(parts.get("key"));
        String policy64 = text(parts.get("policy"));
        String refusal = null;
        if (!ACCESS_KEY_ID.equals(text(parts.get("OSSAccessKeyId"))) || !sign(policy64).equals(text(parts.get("Signature")))) {
            refusal = "SignatureDoesNotMatch";
        } else {
            JsonObject policy = JsonParser.parseString(new String(Base64.getDecoder().decode(policy64), StandardCharsets.UTF_8)).getAsJsonObject();
            if (Instant.now().isAfter(Instant.parse(policy.get("expiration").getAsString()))) refusal = "Policy expired";
            else if (!key.startsWith(policy.get("dir").getAsString())) refusal = "Key outside the policy's dir";
            else if (!parts.containsKey("file")) refusal = "No file";
        }
        if (refusal != null) {
            StubServer.send(ex, 403, "text/plain", refusal.getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (server.state) {
            server.state.objects.put(key, parts.get("file"));
        }
        StubServer.send(ex, 204, "text/plain", new byte[0]);
    }

    /** multipart/form-data parts by name, their bodies as raw bytes. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        // With a CRLF in front, every delimiter (the first one too) reads "\r\n--boundary".
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int bodyAt = indexOf(data, headEnd, start);
            int next = bodyAt < 0 ? -1 : indexOf(data, delimiter, bodyAt + headEnd.length);
            if (next < 0) break; // "--" after the last delimiter, or a cut-off body
            String head = new String(data, start, bodyAt - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(data, bodyAt + headEnd.length, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Base64 of HMAC-SHA1 over the Base64 policy, as OSS signs it. */
    static String sign(String policy64) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy64.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
