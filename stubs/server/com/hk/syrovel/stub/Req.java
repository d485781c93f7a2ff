/*
 * The server's stand-in (for the app's HTTP server): one API request, its url-encoded form fields
 * and the user its token names.
 */
package com.hk.syrovel.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

    final StubServer server;
    final State state;
    private final Map<String, String> form = new HashMap<>();

    Req(StubServer server, String body) {
        this.server = server;
        this.state = server.state;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    boolean has(String name) {
        return form.containsKey(name);
    }

    /** The field, "" when missing. */
    String get(String name) {
        return form.getOrDefault(name, "");
    }

    /** The field as a number, 0 when missing or not a number. */
    long num(String name) {
        try {
            return Long.parseLong(get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The logged-in user; a missing or unknown token is refused with 1002. */
    State.User user() {
        State.User user = state.tokens.get(get("token"));
        if (user == null) throw new ApiError(ApiError.TOKEN_OUT, "登录已失效，请重新登录");
        return user;
    }
}
