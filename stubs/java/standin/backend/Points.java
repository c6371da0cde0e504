/* Stands in for the app's property-management server (pmcs): points, gifts, points auctions, service bookings and the recommended-apps servlet. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.form;
import static standin.backend.Backend.list;
import static standin.backend.Backend.now;
import static standin.backend.Backend.number;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/**
 * Points are a ledger (pointsRecords: changeType "1" earned, "2" spent, "3" expired) whose sum is the
 * balance. Gift activities (giftActivities) are exchanges (costIntegral, giftRemain) or auctions
 * (startIntegral, plusIntegral, startTime/endTime in epoch seconds); an auction's state, price and top
 * bidder are computed from the time and its bids (auctionBids). Exchanges become giftOrders, a won
 * auction is claimed once into auctionClaims. Bookings (bookOrders, bookTemplets) are listed, cancelled,
 * rated and paid; the payment actions that the shop also uses pass to the shop unless the order is a
 * booking. The apps servlet lists boutiqueApps, serves their files with byte ranges and awards the
 * download points once per user and app.
 */
final class Points {

    private static final int PAGE_SIZE = 10;

    private Points() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("getUserScore", Points::score);
        a.put("queryIntegralDetail", Points::history);
        a.put("getAwardList", Points::awards);
        a.put("getGiftList", Points::gifts);
        a.put("queryExchangeList", Points::activities);
        a.put("queryExchangeDetail", Points::exchangeDetail);
        a.put("integralAuctionDeatail", Points::auctionDetail);
        a.put("submitIntegralAuction", Points::bid);
        a.put("getCommentList", Points::comments);
        a.put("submitComment", Points::comment);
        a.put("integralExchangeCheck", Points::exchangeCheck);
        a.put("submitIntegralExchange", Points::exchange);
        a.put("auctionOrder", Points::claim);
        a.put("obtainBookTemplet", Points::templets);
        a.put("obtainBookOrderList", Points::bookings);
        a.put("obtainBookOrderDetail", (d, b) -> data(bookingView(booking(str(d, "orderId")), true)));
        a.put("modifyBookOrder", Points::modifyBooking);
        final Backend.Action paid = a.get("otopayorders");
        a.put("otopayorders", (d, b) -> isBooking(d) ? bookingPaid(d) : delegate(paid, d, b));
        final Backend.Action tn = a.get("payPalFee");
        a.put("payPalFee", (d, b) -> isBooking(d) ? bookingTn(d) : delegate(tn, d, b));
        final Backend.PathHandler sign = Backend.PATHS.get("paySign.json");
        Backend.PATHS.put("paySign.json", (exchange, request) -> {
            Map<String, String> form = form(new String(request, StandardCharsets.UTF_8));
            form.putAll(form(exchange.getRequestURI().getRawQuery()));
            boolean mine;
            synchronized (Store.class) {
                mine = Store.find("bookOrders", "orderId", String.valueOf(form.get("orderId"))) != null;
            }
            if (mine) {
                bookingSign(exchange, form, exchange.getRequestURI().getPath().toLowerCase().contains("wxpaycontroller"));
            } else if (sign != null) {
                sign.handle(exchange, request);
            } else {
                Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such path"));
            }
        });
        Backend.PATHS.put("ApplyServlet", Points::applyServlet);
    }

    // points

    private static JsonObject user(String userId) throws Fail {
        return Store.found("users", "userid", userId, "请先登录");
    }

    static int balance(String userId) {
        int sum = 0;
        for (JsonElement e : Store.all("pointsRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userId").equals(userId)) {
                int n = number(str(r, "integralData"), 0);
                sum += "1".equals(str(r, "changeType")) ? n : -n;
            }
        }
        return sum;
    }

    private static void ledger(String userId, int amount, String changeType, String source) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("integralData", String.valueOf(amount));
        r.addProperty("integralSource", source);
        r.addProperty("changeType", changeType);
        r.addProperty("getTime", now());
        Store.all("pointsRecords").add(r);
    }

    /** {userid} -> {userid, intergral}: the balance */
    private static JsonObject score(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userid")), "userid");
        JsonObject out = new JsonObject();
        out.addProperty("userid", userId);
        out.addProperty("intergral", String.valueOf(balance(userId)));
        return data(out);
    }

    /** {userId, pageNum, detailType 1 all, 2 earned, 3 spent, 4 expired} -> {aviableIntegral}, newest records first */
    private static JsonObject history(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        int type = number(str(d, "detailType"), 1);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("pointsRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userId").equals(userId) && (type == 1 || str(r, "changeType").equals(String.valueOf(type - 1)))) {
                found.add(0, r);
            }
        }
        JsonObject out = data(balanceOf(userId, "aviableIntegral"));
        out.add("list", page(found, str(d, "pageNum")));
        return out;
    }

    private static JsonObject balanceOf(String userId, String key) {
        JsonObject o = new JsonObject();
        o.addProperty(key, String.valueOf(balance(userId)));
        return o;
    }

    /** {userId} -> the user's prizes */
    private static JsonObject awards(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("awards")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                out.add(e.deepCopy());
            }
        }
        return list(out);
    }

    // gift activities and auctions

    private static JsonObject activity(String activityId) throws Fail {
        return Store.found("giftActivities", "activityId", activityId, "活动不存在");
    }

    private static boolean isAuction(JsonObject g) {
        return "auction".equals(str(g, "kind"));
    }

    /** "1" not started, "2" running, "3" ended */
    private static String state(JsonObject g) {
        long now = System.currentTimeMillis() / 1000;
        if (now < Long.parseLong(str(g, "startTime"))) {
            return "1";
        }
        return now < Long.parseLong(str(g, "endTime")) ? "2" : "3";
    }

    /** The auction's bids, highest (latest) first. */
    private static List<JsonObject> bids(String activityId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("auctionBids")) {
            if (str(e.getAsJsonObject(), "activityId").equals(activityId)) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The activity as the list and the detail show it: price, bid count and state computed. */
    private static JsonObject view(JsonObject g, String userId) {
        JsonObject v = g.deepCopy();
        if (isAuction(g)) {
            List<JsonObject> bids = bids(str(g, "activityId"));
            JsonObject top = bids.isEmpty() ? null : bids.get(0);
            v.addProperty("currentIntegral", top == null ? "0" : str(top, "callIntegral"));
            v.addProperty("currentUserId", top == null ? "" : str(top, "userId"));
            v.addProperty("currentCount", String.valueOf(bids.size()));
            String state = state(g);
            boolean joined = false;
            for (JsonObject bid : bids) {
                joined |= str(bid, "userId").equals(userId);
            }
            v.addProperty("activityState", "2".equals(state) && joined ? "4" : state);
        }
        return v;
    }

    /** {userId, cellId, pageNum, type "1" auctions, else exchanges} -> {availableIntegral}, the community's activities */
    private static JsonObject activities(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        boolean auctions = "1".equals(str(d, "type"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("giftActivities")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "cellId").equals(str(d, "cellId")) && isAuction(g) == auctions) {
                found.add(view(g, userId));
            }
        }
        JsonObject out = data(balanceOf(userId, "availableIntegral"));
        out.add("list", page(found, str(d, "pageNum")));
        return out;
    }

    /** {activityId, giftId} -> the exchange's gift */
    private static JsonObject exchangeDetail(JsonObject d, JsonObject b) throws Fail {
        JsonObject g = activity(str(d, "activityId"));
        if (isAuction(g) || !str(g, "giftId").equals(str(d, "giftId"))) {
            throw new Fail(1, "礼品不存在");
        }
        return data(g.deepCopy());
    }

    /** {activityId, giftId} -> the auction with state, price, server time and comment count; list = its bids */
    private static JsonObject auctionDetail(JsonObject d, JsonObject b) throws Fail {
        JsonObject g = activity(str(d, "activityId"));
        if (!isAuction(g)) {
            throw new Fail(1, "拍卖不存在");
        }
        JsonObject v = view(g, "");
        v.addProperty("systemTime", String.valueOf(System.currentTimeMillis() / 1000));
        v.addProperty("commentCount", String.valueOf(commentsOf(str(g, "activityId"), "1").size()));
        JsonArray calls = new JsonArray();
        for (JsonObject bid : bids(str(g, "activityId"))) {
            JsonObject c = new JsonObject();
            c.addProperty("userName", str(bid, "userName"));
            c.addProperty("callIntegral", str(bid, "callIntegral"));
            c.addProperty("callTime", str(bid, "callTime"));
            calls.add(c);
        }
        JsonObject out = data(v);
        out.add("list", calls);
        return out;
    }

    /**
     * {activityId, userId, callIntegral} -> {resultFlag, resultMess}: a bid counts while the auction runs,
     * reaches the start price or one step above the current one, and is covered by the bidder's points.
     */
    private static JsonObject bid(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = user(str(d, "userId"));
        JsonObject g = activity(str(d, "activityId"));
        String state = state(g);
        List<JsonObject> bids = bids(str(g, "activityId"));
        int amount = number(str(d, "callIntegral"), -1);
        int least = bids.isEmpty() ? number(str(g, "startIntegral"), 0)
                : number(str(bids.get(0), "callIntegral"), 0) + number(str(g, "plusIntegral"), 1);
        String message = null;
        if ("1".equals(state)) {
            message = "活动未开始";
        } else if ("3".equals(state)) {
            message = "活动已结束";
        } else if (!bids.isEmpty() && str(bids.get(0), "userId").equals(str(u, "userid"))) {
            message = "您当前最高价！";
        } else if (amount < least) {
            message = "出价不能低于" + least + "积分";
        } else if (amount > balance(str(u, "userid"))) {
            message = "您的积分不足";
        }
        if (message == null) {
            JsonObject bid = new JsonObject();
            bid.addProperty("activityId", str(g, "activityId"));
            bid.addProperty("userId", str(u, "userid"));
            bid.addProperty("userName", str(u, "username"));
            bid.addProperty("callIntegral", String.valueOf(amount));
            bid.addProperty("callTime", now());
            Store.all("auctionBids").add(bid);
        }
        return data(result(message == null ? "0" : "1", message == null ? "出价成功" : message, null));
    }

    private static JsonObject result(String flag, String message, String orderId) {
        JsonObject o = new JsonObject();
        o.addProperty("resultFlag", flag);
        o.addProperty("resultMess", message);
        if (orderId != null) {
            o.addProperty("orderId", orderId);
        }
        return o;
    }

    // comments

    private static List<JsonObject> commentsOf(String activityId, String type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("giftComments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "activityId").equals(activityId) && str(c, "commentType").equals(type)) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** {activityId, commentType "0" exchange, "1" auction} -> {commentCount}, newest first */
    private static JsonObject comments(JsonObject d, JsonObject b) throws Fail {
        activity(str(d, "activityId"));
        List<JsonObject> found = commentsOf(str(d, "activityId"), str(d, "commentType"));
        JsonObject count = new JsonObject();
        count.addProperty("commentCount", String.valueOf(found.size()));
        JsonObject out = data(count);
        JsonArray rows = new JsonArray();
        for (JsonObject c : found) {
            rows.add(c.deepCopy());
        }
        out.add("list", rows);
        return out;
    }

    /** {activityId, userId, commentType, reviewPersonId (a reply's addressee or ""), commentContent} */
    private static JsonObject comment(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = user(str(d, "userId"));
        activity(str(d, "activityId"));
        String content = required(d, "commentContent", "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("activityId", str(d, "activityId"));
        c.addProperty("commentType", str(d, "commentType"));
        c.addProperty("userId", str(u, "userid"));
        c.addProperty("userName", str(u, "username"));
        c.addProperty("headImg", str(u, "headimg"));
        c.addProperty("reviewPersonId", str(d, "reviewPersonId"));
        c.addProperty("content", content);
        c.addProperty("createTime", now());
        Store.all("giftComments").add(c);
        return data(new JsonObject());
    }

    // exchanges and claims

    private static JsonObject address(String userId, String addrId) throws Fail {
        JsonObject a = Store.find("shopAddresses", "id", addrId);
        if (a == null || !str(a, "userId").equals(userId)) {
            throw new Fail(1, "收货地址不存在");
        }
        return a;
    }

    /** {userId, activityId, giftId, orderType, addrId} -> {orderId, resultFlag, resultMess}: a pending exchange when stock and points allow */
    private static JsonObject exchangeCheck(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        JsonObject g = activity(str(d, "activityId"));
        address(userId, str(d, "addrId"));
        int cost = number(str(g, "costIntegral"), 0);
        if (isAuction(g) || !str(g, "giftId").equals(str(d, "giftId"))) {
            throw new Fail(1, "礼品不存在");
        }
        if (number(str(g, "giftRemain"), 0) <= 0) {
            return data(result("1", "礼品已兑完", ""));
        }
        if (cost > balance(userId)) {
            return data(result("1", "您的积分不足", ""));
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", Store.nextId("giftOrders", "orderId"));
        o.addProperty("userId", userId);
        o.addProperty("activityId", str(g, "activityId"));
        o.addProperty("addrId", str(d, "addrId"));
        o.addProperty("state", "0");
        Store.all("giftOrders").add(o);
        return data(result("0", "可以兑换", str(o, "orderId")));
    }

    /** {userId, activityId, giftId, orderId}: confirms the pending exchange, takes the points and one gift */
    private static JsonObject exchange(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        JsonObject o = Store.find("giftOrders", "orderId", str(d, "orderId"));
        if (o == null || !str(o, "userId").equals(userId) || !"0".equals(str(o, "state"))
                || !str(o, "activityId").equals(str(d, "activityId"))) {
            throw new Fail(1, "兑换单不存在");
        }
        JsonObject g = activity(str(o, "activityId"));
        int cost = number(str(g, "costIntegral"), 0);
        int remain = number(str(g, "giftRemain"), 0);
        if (remain <= 0 || cost > balance(userId)) {
            throw new Fail(1, remain <= 0 ? "礼品已兑完" : "您的积分不足");
        }
        g.addProperty("giftRemain", String.valueOf(remain - 1));
        ledger(userId, cost, "2", "兑换" + str(g, "giftTitle"));
        o.addProperty("state", "1");
        o.addProperty("getTime", now());
        return data(new JsonObject());
    }

    /** The user's gift records: "1" confirmed exchanges, "2" auctions won (ended, top bid); newest first. */
    private static JsonObject gifts(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        List<JsonObject> found = new ArrayList<JsonObject>();
        if ("1".equals(str(d, "giftType"))) {
            for (JsonElement e : Store.all("giftOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userId").equals(userId) && "1".equals(str(o, "state"))) {
                    JsonObject g = activity(str(o, "activityId"));
                    found.add(0, record(g, str(o, "orderId"), str(g, "costIntegral"), str(o, "getTime"), "1", str(o, "sendFlag")));
                }
            }
        } else {
            for (JsonElement e : Store.all("giftActivities")) {
                JsonObject g = e.getAsJsonObject();
                List<JsonObject> bids = bids(str(g, "activityId"));
                if (isAuction(g) && "3".equals(state(g)) && !bids.isEmpty() && str(bids.get(0), "userId").equals(userId)) {
                    JsonObject claim = claimOf(str(g, "activityId"));
                    found.add(0, record(g, claim == null ? "" : str(claim, "orderId"), str(bids.get(0), "callIntegral"),
                            str(bids.get(0), "callTime"), claim == null ? "0" : "1", claim == null ? "0" : str(claim, "sendFlag")));
                }
            }
        }
        return list(page(found, str(d, "pageNum")));
    }

    private static JsonObject record(JsonObject g, String orderId, String cost, String time, String received, String sent) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"activityId", "giftId", "giftTitle", "giftPicture"}) {
            r.addProperty(k, str(g, k));
        }
        r.addProperty("orderId", orderId);
        r.addProperty("costIntegral", cost);
        r.addProperty("getTime", time);
        r.addProperty("isReceive", received);
        r.addProperty("sendFlag", sent.isEmpty() ? "0" : sent);
        return r;
    }

    private static JsonObject claimOf(String activityId) {
        return Store.find("auctionClaims", "activityId", activityId);
    }

    /** {userId, addrId, activityId}: the winner of an ended auction claims it once; the final price is taken from the points */
    private static JsonObject claim(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        JsonObject g = activity(str(d, "activityId"));
        List<JsonObject> bids = bids(str(g, "activityId"));
        if (!isAuction(g) || !"3".equals(state(g)) || bids.isEmpty() || !str(bids.get(0), "userId").equals(userId)) {
            throw new Fail(1, "您没有拍得该礼品");
        }
        if (claimOf(str(g, "activityId")) != null) {
            throw new Fail(1, "礼品已领取");
        }
        address(userId, str(d, "addrId"));
        int price = number(str(bids.get(0), "callIntegral"), 0);
        if (price > balance(userId)) {
            throw new Fail(1, "您的积分不足");
        }
        ledger(userId, price, "2", "拍得" + str(g, "giftTitle"));
        JsonObject c = new JsonObject();
        c.addProperty("orderId", Store.nextId("auctionClaims", "orderId"));
        c.addProperty("activityId", str(g, "activityId"));
        c.addProperty("userId", userId);
        c.addProperty("addrId", str(d, "addrId"));
        c.addProperty("sendFlag", "0");
        Store.all("auctionClaims").add(c);
        return data(new JsonObject());
    }

    // service bookings

    private static boolean isBooking(JsonObject d) {
        return Store.find("bookOrders", "orderId", str(d, "orderId")) != null;
    }

    private static JsonObject delegate(Backend.Action other, JsonObject d, JsonObject b) throws Fail {
        if (other == null) {
            throw new Fail(1, "订单不存在");
        }
        return other.handle(d, b);
    }

    private static JsonObject booking(String orderId) throws Fail {
        return Store.found("bookOrders", "orderId", orderId, "订单不存在");
    }

    private static final String[][] STATUS = {{"0", "已取消"}, {"1", "待受理"}, {"2", "服务中"}, {"3", "已完成"}, {"4", "已评价"}};

    /** The order with its status and payment texts; the list rows leave out what only the detail shows. */
    private static JsonObject bookingView(JsonObject o, boolean detail) {
        JsonObject v = o.deepCopy();
        for (String[] s : STATUS) {
            if (s[0].equals(str(o, "orderStatus"))) {
                v.addProperty("orderStatusMean", s[1]);
            }
        }
        v.addProperty("payStatusDes", "1".equals(str(o, "payStatusCode")) ? "线下支付" : "在线支付");
        if (!detail) {
            for (String k : new String[]{"serviceCall", "serviceAddress", "otherRequire", "commentContent", "commentTime"}) {
                v.remove(k);
            }
        }
        return v;
    }

    /** {cellId, cityId} -> the service types of the community */
    private static JsonObject templets(JsonObject d, JsonObject b) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("bookTemplets")) {
            if (str(e.getAsJsonObject(), "cellId").equals(str(d, "cellId"))) {
                out.add(e.deepCopy());
            }
        }
        return list(out);
    }

    /** {userId, cellId, pageNum, templetId ("" = all)} -> the user's bookings in the community, newest first */
    private static JsonObject bookings(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        String templet = str(d, "templetId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("bookOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "userId").equals(userId) && str(o, "cellId").equals(str(d, "cellId"))
                    && (templet.isEmpty() || templet.equals(str(o, "templetId")))) {
                found.add(0, bookingView(o, false));
            }
        }
        return list(page(found, str(d, "pageNum")));
    }

    /**
     * {modifyType "1" cancel | "2" rate, orderId, serviceId, ...}: a booking is cancelled while not paid
     * online and not yet done; its owner rates it once when done (ratings 1-5, at most 300 characters).
     */
    private static JsonObject modifyBooking(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = booking(str(d, "orderId"));
        if (!str(o, "serviceId").equals(str(d, "serviceId"))) {
            throw new Fail(1, "订单与服务不符");
        }
        String status = str(o, "orderStatus");
        if ("1".equals(str(d, "modifyType"))) {
            if (!"1".equals(status) && !"2".equals(status)) {
                throw new Fail(1, "订单当前不能取消");
            }
            if ("3".equals(str(o, "payStatusCode"))) {
                throw new Fail(1, "订单已支付，不能取消");
            }
            o.addProperty("orderStatus", "0");
            return data(new JsonObject());
        }
        if (!str(o, "userId").equals(str(d, "userId"))) {
            throw new Fail(1, "只能评价自己的订单");
        }
        if (!"3".equals(status) || !str(o, "commentTime").isEmpty()) {
            throw new Fail(1, "订单当前不能评价");
        }
        int quality = (int) Double.parseDouble(str(d, "serviceQuailty").isEmpty() ? "0" : str(d, "serviceQuailty"));
        int effect = (int) Double.parseDouble(str(d, "serviceEffect").isEmpty() ? "0" : str(d, "serviceEffect"));
        if (quality < 1 || quality > 5 || effect < 1 || effect > 5) {
            throw new Fail(1, "请为服务质量和效率打分");
        }
        if (str(d, "commentContent").length() > 300) {
            throw new Fail(1, "评价不能超过300字");
        }
        o.addProperty("serviceQuailty", String.valueOf(quality));
        o.addProperty("serviceEffect", String.valueOf(effect));
        o.addProperty("commentContent", str(d, "commentContent"));
        o.addProperty("commentTime", now());
        o.addProperty("orderStatus", "4");
        return data(new JsonObject());
    }

    private static JsonObject unpaidBooking(String orderId) throws Fail {
        JsonObject o = booking(orderId);
        if (!"2".equals(str(o, "payStatusCode")) || "0".equals(str(o, "orderStatus"))) {
            throw new Fail(1, "订单不是待支付状态");
        }
        return o;
    }

    /** otopayorders of a booking: {orderId, payMoney (fen), payType, payTime}; the amount must match */
    private static JsonObject bookingPaid(JsonObject d) throws Fail {
        JsonObject o = unpaidBooking(str(d, "orderId"));
        if (!str(o, "payMoney").equals(str(d, "payMoney"))) {
            throw new Fail(1, "支付金额不符");
        }
        o.addProperty("payStatusCode", "3");
        o.addProperty("payType", str(d, "payType"));
        o.addProperty("payTime", str(d, "payTime"));
        return data(new JsonObject());
    }

    /** payPalFee of a booking: {orderId, orderAmount} -> {tn} */
    private static JsonObject bookingTn(JsonObject d) throws Fail {
        JsonObject o = unpaidBooking(str(d, "orderId"));
        if (!str(o, "payMoney").equals(str(d, "orderAmount"))) {
            throw new Fail(1, "订单金额不符");
        }
        return Backend.tn("book", str(o, "orderId"));
    }

    /** paySign.json of a booking: Alipay's sign (code 0) or WeChat's prepay (retcode 0) of an unpaid order */
    private static void bookingSign(HttpExchange exchange, Map<String, String> form, boolean wechat) throws IOException {
        Backend.paySign(exchange, wechat, () -> {
            JsonObject o = unpaidBooking(form.get("orderId"));
            return new String[] {str(o, "orderId"), str(o, "payMoney"), "wxbook", "book", "book@service.example",
                    "http://service.example/pmcs/zfbPayController/notify.json"};
        });
    }

    // recommended apps: ApplyServlet?msgCode=listquery|download|downloadapply

    private static void applyServlet(HttpExchange exchange, byte[] request) throws IOException {
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        String code = String.valueOf(q.get("msgCode"));
        if ("download".equals(code)) {
            byte[] file;
            synchronized (Store.class) {
                JsonObject app = Store.find("boutiqueApps", "file", String.valueOf(q.get("file")));
                file = app == null ? null : content(app);
            }
            if (file == null) {
                Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such file"));
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null || !range.startsWith("bytes=")) {
                Backend.reply(exchange, 200, "application/vnd.android.package-archive", file);
                return;
            }
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(r[1]), file.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(file, from, part, 0, part.length);
            Backend.reply(exchange, 206, "application/vnd.android.package-archive", part);
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (Store.class) {
            if ("listquery".equals(code)) {
                JsonArray apps = new JsonArray();
                for (JsonElement e : Store.all("boutiqueApps")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "type").equals(String.valueOf(q.get("type")))) {
                        JsonObject v = a.deepCopy();
                        v.addProperty("downloadurl", "http://community.example/pmcs_apply/servlet/ApplyServlet?msgCode=download&file=" + str(a, "file"));
                        apps.add(v);
                    }
                }
                out.addProperty("Result", "0");
                out.add("applist", apps);
            } else if ("downloadapply".equals(code)) {
                JsonObject app = Store.find("boutiqueApps", "id", String.valueOf(q.get("id")));
                String userId = q.containsKey("userid") ? q.get("userid") : "";
                if (app == null) {
                    out.addProperty("Result", "1");
                } else {
                    app.addProperty("downloadcount", number(str(app, "downloadcount"), 0) + 1);
                    String source = "下载" + str(app, "title");
                    boolean awarded = false;
                    for (JsonElement e : Store.all("pointsRecords")) {
                        awarded |= str(e.getAsJsonObject(), "userId").equals(userId) && str(e.getAsJsonObject(), "integralSource").equals(source);
                    }
                    if (!userId.isEmpty() && !awarded && Store.find("users", "userid", userId) != null) {
                        ledger(userId, number(str(app, "integral"), 0), "1", source);
                    }
                    out.addProperty("Result", "0");
                }
            } else {
                out.addProperty("Result", "1");
            }
        }
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }

    /** The stored package of the app: its size in bytes, filled from its package name. */
    private static byte[] content(JsonObject app) {
        byte[] name = Backend.bytes(str(app, "packagename"));
        byte[] file = new byte[number(str(app, "fileSize"), 0)];
        for (int i = 0; i < file.length; i++) {
            file[i] = name[i % name.length];
        }
        return file;
    }

    // helpers

    private static JsonArray page(List<JsonObject> rows, String pageNum) {
        int page = Math.max(1, number(pageNum, 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }
}
