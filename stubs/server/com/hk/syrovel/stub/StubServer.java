/*
 * The server's stand-in: replaces the app's HTTP server (the form-post API under /hs/monitor/app)
 * and its object storage (/oss) with a small in-process server on 127.0.0.1. State lives in memory,
 * seeded from /seed.json. Tests start it, point the app at baseUrl() and read its state.
 */
package com.hk.syrovel.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class StubServer {

    /** One API endpoint: reads the form, returns the envelope's data or throws ApiError. */
    public interface Endpoint {
        Object handle(Req req);
    }

    static final String APP = "/hs/monitor/app";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    volatile State state = State.load();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    public StubServer() {
        UserApi.register(this);
        SchoolApi.register(this);
        UserCentreApi.register(this);
        FoodMenuApi.register(this);
        WalletApi.register(this);
        Oss.register(this);
        DormApi.register(this);
        VehicleApi.register(this);
        MessageApi.register(this);
        GrowthApi.register(this);
        CampusApi.register(this);
        MealApi.register(this);
        PayApi.register(this);
        OrderApi.register(this);
        CameraApi.register(this);
        HomeApi.register(this);
        LuckyDrawApi.register(this);
        PickupApi.register(this);
    }

    /** Adds an endpoint at APP + path. */
    void route(String path, Endpoint endpoint) {
        routes.put(APP + path, endpoint);
    }

    /** Adds an endpoint at a full path (a few lie outside APP). */
    void routeAt(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** A started server on a free port of 127.0.0.1, state fresh from the seed. */
    public static StubServer start() {
        StubServer server = new StubServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.pool = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::serveApi);
        server.http.createContext("/oss", ex -> Oss.serve(server, ex));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serveApi(HttpExchange ex) throws IOException {
        Endpoint endpoint = routes.get(ex.getRequestURI().getPath());
        if (endpoint == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        String path = ex.getRequestURI().getPath();
        for (Map.Entry<String, CountDownLatch> gate : held.entrySet()) {
            if (path.endsWith(gate.getKey())) {
                try {
                    gate.getValue().await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (failing.removeIf(path::endsWith)) {
            send(ex, 500, "text/plain", new byte[0]);
            return;
        }
        Req req = new Req(this, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (state) {
                data = endpoint.handle(req);
            }
            reply.put("code", 200);
            reply.put("msg", "");
            reply.put("data", data);
        } catch (ApiError e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
            reply.put("data", null);
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- state for tests ----

    /** Starts over from the seed, for a test that must not see what an earlier one left. */
    public void reset() {
        state = State.load();
    }

    /** The next request whose path ends with pathEnd fails with HTTP 500, as a server error or a dropped network would. */
    public void failNext(String pathEnd) {
        failing.add(pathEnd);
    }

    /** Holds the replies to paths ending with pathEnd until release(pathEnd), so a test can order replies. */
    public void hold(String pathEnd) {
        held.put(pathEnd, new CountDownLatch(1));
    }

    public void release(String pathEnd) {
        CountDownLatch gate = held.remove(pathEnd);
        if (gate != null) {
            gate.countDown();
        }
    }

    /** The latest SMS code sent to phone (any type), null if none. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.lastSms.get(phone);
        }
    }

    /** The code of the latest captcha issued, null if none. */
    public String captchaCode() {
        synchronized (state) {
            return state.lastCaptcha;
        }
    }

    /** The carrier's one-key token for a SIM with this number; good for one loginEasy. */
    public String issueCarrierToken(String phone) {
        synchronized (state) {
            String token = State.randomToken();
            state.carrierTokens.put(token, phone);
            return token;
        }
    }

    /** The account of this phone (the live record), null if none. */
    public State.User user(String phone) {
        synchronized (state) {
            return state.userByPhone(phone);
        }
    }

    /** A student record by id, null if none. */
    public State.Student student(String studentId) {
        synchronized (state) {
            return state.student(studentId);
        }
    }

    /** The user signs in on another phone: the session this one holds ends. */
    public void signInElsewhere(String phone) {
        synchronized (state) {
            state.login(state.userByPhone(phone));
        }
    }

    /** A text template of the seed, by its field name (e.g. "privacyPolicy"). */
    public String template(String name) {
        synchronized (state) {
            return state.textTemplate.get(name).getAsString();
        }
    }

    public int failedLogins(String phone) {
        State.User user = user(phone);
        return user == null ? 0 : user.failedLogins;
    }

    /** The student's pending dormitory change (its new building), 0 if none. */
    public long pendingDormChange(String studentId) {
        synchronized (state) {
            return state.dormApplies.stream().filter(a -> a.studentId.equals(studentId) && a.state == 0)
                    .mapToLong(a -> a.newBuilding).findFirst().orElse(0);
        }
    }

    /** The address of the camera's live cover, null if none. */
    public String cameraCover(long cameraId) {
        synchronized (state) {
            return state.cameras.stream().filter(c -> c.id == cameraId).map(c -> c.liveCover).findFirst().orElse(null);
        }
    }

    /** A student's details as the user centre keeps them. */
    public State.Baby baby(String studentId) {
        synchronized (state) {
            return state.baby(studentId);
        }
    }

    /** The feedback received, oldest first. */
    public List<State.Feedback> feedbacks() {
        synchronized (state) {
            return new ArrayList<>(state.feedbacks);
        }
    }

    /** The date the account of this phone signed the meal contract, null if it has not. */
    public String contractSigned(String phone) {
        synchronized (state) {
            return state.contracts.get(state.userByPhone(phone).userId);
        }
    }

    /** The profile fields the account of this phone last saved as a parent, null if none. */
    public Map<String, String> parentInfo(String phone) {
        synchronized (state) {
            return state.parentInfos.get(state.userByPhone(phone).userId);
        }
    }

    /** The latest order of the account of this phone, null if none. */
    public State.Order lastOrder(String phone) {
        synchronized (state) {
            String userId = state.userByPhone(phone).userId;
            return state.orders.stream().filter(o -> o.userId.equals(userId)).reduce((a, b) -> b).orElse(null);
        }
    }

    /** The beans (虎豆) of the account of this phone. */
    public int beans(String phone) {
        synchronized (state) {
            return MealApi.beans(state, state.userByPhone(phone).userId);
        }
    }

    /**
     * A payment service's notice that the order was paid: it turns paid if a payment of it was
     * started and it still waits. Returns whether it did.
     */
    public boolean notifyPaid(String orderCode) {
        synchronized (state) {
            State.Order o = state.allOrders().filter(x -> x.orderCode.equals(orderCode)).findFirst().orElse(null);
            if (o == null || o.payRef == null || !MealApi.waitsForPayment(o)) return false;
            MealApi.paid(o);
            return true;
        }
    }

    /** The order's time for payment runs out now. */
    public void expireOrder(String orderCode) {
        synchronized (state) {
            state.orders.stream().filter(o -> o.orderCode.equals(orderCode))
                    .forEach(o -> o.buyEndTime = java.time.LocalDateTime.now().minusMinutes(1).format(MealApi.TIME));
        }
    }

    /** Whether url ("<base>/oss/<key>") names a stored object. */
    public boolean hasStoredObject(String url) {
        synchronized (state) {
            return Oss.stored(this, url) != null;
        }
    }

    // ---- messages and push ----

    /**
     * The school sends the account of this phone a notice: it joins the user's list, and the push
     * service gets its push (keys alias, title, extras: the JSON the app's receiver reads).
     */
    public Map<String, String> publishNotice(String phone, String title, String content) {
        synchronized (state) {
            return MessageApi.publish(state, state.userByPhone(phone), title, content);
        }
    }

    /** The ids of the notices the account of this phone sees, newest first. */
    public List<Long> noticeIds(String phone) {
        synchronized (state) {
            return state.noticesOf(state.userByPhone(phone)).stream().map(n -> n.id).collect(Collectors.toList());
        }
    }

    public boolean noticeRead(String phone, long noticeId) {
        synchronized (state) {
            return state.noticeRead(state.userByPhone(phone), noticeId);
        }
    }

    // ---- safe campus ----

    /** Whether the camera's stream reached the server at its last check (ifFlow 1). */
    public boolean cameraFlowing(long cameraId) {
        synchronized (state) {
            return state.cameras.stream().anyMatch(c -> c.id == cameraId && c.ifFlow == 1);
        }
    }

    // ---- cameras ----

    /** The school's camera service and charge rule (the live record). */
    public State.CameraService cameraService(long schoolId) {
        synchronized (state) {
            return state.cameraServices.stream().filter(c -> c.schoolId == schoolId).findFirst().orElse(null);
        }
    }

    /** The watch bills and VIP orders of the account of this phone, oldest first. */
    public List<State.Order> cameraOrders(String phone) {
        synchronized (state) {
            String userId = state.userByPhone(phone).userId;
            return state.cameraOrders.stream().filter(o -> o.userId.equals(userId)).collect(Collectors.toList());
        }
    }

    // ---- the home and the rest ----

    /** The name of the prize the account of this phone won last, null if none. */
    public String luckyPrize(String phone) {
        synchronized (state) {
            String userId = state.userByPhone(phone).userId;
            return state.luckyWinners.stream().filter(w -> w.userId.equals(userId)).reduce((a, b) -> b)
                    .flatMap(w -> state.luckyDraws.stream().filter(d -> d.id == w.drawId).flatMap(d -> d.prizes.stream())
                            .filter(p -> p.id == w.prizeId).findFirst())
                    .map(p -> p.name).orElse(null);
        }
    }

    /** The student's agent pickup applications as stored, oldest first. */
    public List<State.AgentRelay> agentRelays(String studentId) {
        synchronized (state) {
            return state.agentRelays.stream().filter(a -> a.studentId.equals(studentId)).collect(Collectors.toList());
        }
    }
}
