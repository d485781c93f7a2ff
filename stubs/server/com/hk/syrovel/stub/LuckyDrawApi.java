/*
 * The server's stand-in (for the app's HTTP server): the lucky draws under
 * /catering/app/luckyDraw — the draw open now, a draw's six prizes, one draw a user (a prize
 * picked in proportion to the stock left; beans go to the user's account, a flow of the wallet)
 * and the winners.
 */
package com.hk.syrovel.stub;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

class LuckyDrawApi {

    private static final String LUCKY = "/catering/app/luckyDraw";

    static void register(StubServer s) {
        s.routeAt(LUCKY + "/getluckyDraw", r -> {
            r.user();
            State.LuckyDraw open = r.state.luckyDraws.stream().filter(d -> d.open).findFirst().orElse(null);
            return open == null ? null : Map.of("id", open.id, "name", open.name);
        });
        s.routeAt(LUCKY + "/getLotteryRules", r -> {
            r.user();
            return draw(r).prizes.stream().map(p -> view(r, p)).collect(Collectors.toList());
        });
        s.routeAt(LUCKY + "/getLotteryRulesResult", LuckyDrawApi::luckyDraw);
        s.routeAt(LUCKY + "/getLotteryRulesUser", LuckyDrawApi::winners);
    }

    static State.LuckyDraw draw(Req r) {
        long id = r.num("drawId");
        return r.state.luckyDraws.stream().filter(d -> d.id == id).findFirst()
                .orElseThrow(() -> ApiError.refuse("活动不存在"));
    }

    static Object luckyDraw(Req r) {
        State.User user = r.user();
        State.LuckyDraw draw = draw(r);
        if (!draw.open) throw ApiError.refuse("活动已结束");
        if (r.state.luckyWinners.stream().anyMatch(w -> w.drawId == draw.id && w.userId.equals(user.userId))) {
            throw ApiError.refuse("您已经参与过本次抽奖了");
        }
        int left = draw.prizes.stream().mapToInt(p -> p.stock).sum();
        if (left <= 0) throw ApiError.refuse("奖品已经抽完了");
        int ticket = State.RANDOM.nextInt(left);
        State.Prize prize = null;
        for (State.Prize p : draw.prizes) {
            ticket -= p.stock;
            if (ticket < 0) {
                prize = p;
                break;
            }
        }
        prize.stock--;
        if (prize.type == 1) {
            r.state.beans.merge(user.userId, prize.beans, Integer::sum);
            WalletApi.addFlow(r.state, user.userId, 2, "抽奖获得", prize.beans);
        }
        State.LuckyWinner winner = new State.LuckyWinner();
        winner.drawId = draw.id;
        winner.prizeId = prize.id;
        winner.userId = user.userId;
        winner.time = LocalDateTime.now().format(MealApi.TIME);
        r.state.luckyWinners.add(winner);
        return view(r, prize);
    }

    /** The winners of the open draws, newest first: the phone with its middle hidden and the prize. */
    static Object winners(Req r) {
        r.user();
        return r.state.luckyWinners.stream()
                .sorted(Comparator.comparing((State.LuckyWinner w) -> w.time).reversed())
                .flatMap(w -> r.state.luckyDraws.stream().filter(d -> d.open && d.id == w.drawId)
                        .flatMap(d -> d.prizes.stream().filter(p -> p.id == w.prizeId))
                        .map(p -> Map.of("phone", hidden(r.state, w.userId), "name", p.name)))
                .limit(20).collect(Collectors.toList());
    }

    private static String hidden(State state, String userId) {
        String phone = state.users.stream().filter(u -> u.userId.equals(userId)).map(u -> u.phone).findFirst().orElse("");
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static Map<String, Object> view(Req r, State.Prize p) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", p.id);
        v.put("name", p.name);
        v.put("imageUrl", r.server.baseUrl() + "/oss/" + p.image);
        v.put("type", p.type);
        return v;
    }
}
