/* Stands in for the app's property-management server (pmcs): the shop, cart, addresses, orders and their payment, coupons. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
 * Shop partners and their goods, one cart per user (items with count and tick), delivery addresses,
 * goods orders (amounts, freight and coupon computed here), their payment and cancelling, coupons.
 * Money is in fen, as the app formats it. Collections: shopPartners, shopGoods, cartItems, shopAddresses,
 * areas, invoiceItems, coupons, shopOrders, goodsCollects.
 */
final class Shop {

    private static final int PAGE_SIZE = 10;

    private Shop() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("queryPartnerList", Shop::partners);
        a.put("obtainPartners", (d, b) -> data(partner(str(d, "partnerId"))));
        a.put("goodssubData", Shop::goods);
        a.put("obtainParnertClassify", Shop::classify);
        a.put("shoppingListcount", (d, b) -> data(count(str(d, "userId"))));
        a.put("updateshoppingList", Shop::updateCart);
        a.put("shoppingList", Shop::cart);
        a.put("goodsdetail", Shop::goodsDetail);
        a.put("collectgoods", Shop::collectGoods);
        a.put("getotoaddress", Shop::addresses);
        a.put("updateotoaddress", Shop::updateAddress);
        a.put("areacodeList", Shop::areas);
        a.put("obtainInvItem", (d, b) -> list(copy(Store.all("invoiceItems"))));
        a.put("canUseCouponList", Shop::usableCoupons);
        a.put("vefitygoods", Shop::verifyGoods);
        a.put("submitotoorder", Shop::submitOrder);
        a.put("getotoordersubData_new", Shop::orders);
        a.put("otoorderdetail_new", Shop::orderDetail);
        a.put("cancelotoorder", Shop::cancelOrder);
        a.put("otopayorders", Shop::orderPaid);
        a.put("payPalFee", Shop::unionPayTn);
        a.put("queryCouponList", Shop::coupons);
        a.put("activeCoupon", Shop::activateCoupon);
        a.put("tuangoulist", Shop::deals);
        a.put("obtainTuangouClassify", (d, b) -> list(copy(Store.all("dealClasses"))));
        a.put("tuangoudetail", (d, b) -> data(collectState(deal(str(d, "dealId")), "dealCollects", "dealId", str(d, "userId"))));
        a.put("tuangouback", (d, b) -> collectBack(deal(str(d, "dealId")), "dealCollects", "dealId", d));
        a.put("couponslist", (d, b) -> {
            JsonObject body = list(copy(Store.all("offers")));
            body.add("data", new JsonObject()); // the app reads (and logs) body.data too
            return body;
        });
        a.put("couponsdetail", (d, b) -> data(collectState(offer(str(d, "couponId")), "offerCollects", "couponId", str(d, "userId"))));
        a.put("couponsback", (d, b) -> collectBack(offer(str(d, "couponId")), "offerCollects", "couponId", d));
        a.put("tuangoucollect", (d, b) -> list(collected("dealCollects", "dealId", "groupDeals", str(d, "userId"))));
        a.put("couponscollect", (d, b) -> list(collected("offerCollects", "couponId", "offers", str(d, "userId"))));
        a.put("obtainCollectGoodsList", Shop::collectedGoods);
        a.put("stationCollectList", Shop::collectedStations);
        Backend.PATHS.put("getCollect", Shop::collectedBusinessesAndPosts);
        final Backend.PathHandler page = Backend.PATHS.get("ctrl.htm");
        Backend.PATHS.put("ctrl.htm", (exchange, request) -> {
            Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
            if ("goodsPicdetailHTML".equals(q.get("action"))) {
                goodsPage(exchange, q.get("id"));
            } else if (page != null) {
                page.handle(exchange, request);
            } else {
                Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such page"));
            }
        });
        final Backend.PathHandler other = Backend.PATHS.get("paySign.json");
        Backend.PATHS.put("paySign.json", (exchange, request) -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/zfbPayController/") || path.contains("/wxPayController/")) {
                paySign(exchange, request, path.contains("/wxPayController/"));
            } else if (other != null) {
                other.handle(exchange, request);
            } else {
                Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such path: " + path));
            }
        });
    }

    // shop and goods

    private static JsonObject partner(String partnerId) throws Fail {
        return Store.found("shopPartners", "partnerId", partnerId, "商家不存在");
    }

    private static JsonObject publish(String publishId) throws Fail {
        return Store.found("shopGoods", "publishId", publishId, "商品不存在");
    }

    /** {city, cellId, noClassFlag, pageNum}, list of {categoryCode} when flag 1 -> the community's shops, 10 a page */
    private static JsonObject partners(JsonObject d, JsonObject b) throws Fail {
        String codes = "1".equals(str(d, "noClassFlag")) && b.has("list") ? b.get("list").toString() : null;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("shopPartners")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "cellId").equals(str(d, "cellId"))
                    && (codes == null || codes.contains("\"" + str(p, "categoryCode") + "\""))) {
                found.add(p);
            }
        }
        int page = number(str(d, "pageNum"), 1);
        JsonArray out = new JsonArray();
        for (JsonObject p : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject s = new JsonObject();
            s.addProperty("partnerId", str(p, "partnerId"));
            s.addProperty("partnerBackground", str(p, "partnerImg"));
            s.addProperty("partnerLogo", str(p, "partnerLogo"));
            s.addProperty("adFirst", str(p, "partnerName"));
            s.addProperty("adSecond", str(p, "partnerContent"));
            s.addProperty("partnerSort", String.valueOf(out.size() + 1));
            out.add(s);
        }
        return list(out);
    }

    /** {partnerId, cellId, goodsTitle, secondClassify, softType, pageNum} -> list of {subData: goods}, 10 a page; 1 past the end */
    private static JsonObject goods(JsonObject d, JsonObject b) throws Fail {
        String title = str(d, "goodsTitle").trim();
        String classify = str(d, "secondClassify");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("shopGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (ofPartner(g, d) && !"0".equals(str(g, "isDown"))
                    && str(g, "title").contains(title) && (classify.isEmpty() || classify.equals(str(g, "secondClassify")))) {
                found.add(g);
            }
        }
        String sort = str(d, "softType"); // 1 sales, 2 cheapest, 3 dearest, 4 newest, 5 discount; else the shop's order
        found.sort((x, y) -> "1".equals(sort) ? fen(y, "saleCount") - fen(x, "saleCount")
                : "2".equals(sort) ? fen(x, "nowPrice") - fen(y, "nowPrice")
                : "3".equals(sort) ? fen(y, "nowPrice") - fen(x, "nowPrice")
                : "4".equals(sort) ? str(y, "publishTime").compareTo(str(x, "publishTime"))
                : "5".equals(sort) ? Double.compare(fen(x, "nowPrice") / (double) Math.max(1, fen(x, "price")),
                        fen(y, "nowPrice") / (double) Math.max(1, fen(y, "price"))) : 0);
        int page = number(str(d, "pageNum"), 1);
        if (page > 1 && (page - 1) * PAGE_SIZE >= found.size()) {
            throw new Fail(1, "已是最新数据");
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject s = new JsonObject();
            for (String k : new String[]{"partnerId", "publishId", "goodsId", "subTitle", "description", "stock", "buyLimit",
                    "isLimit", "goodsPic", "price", "nowPrice"}) {
                s.addProperty(k, str(g, k));
            }
            s.addProperty("goodsTitle", str(g, "title"));
            out.add(wrap("subData", s));
        }
        return list(out);
    }

    /** {partnerId} -> list of {subData:{firstClassify, firstName}, subList:[{secondClassify, secondName}]} from its goods */
    /** The goods of the partner asked for; an empty partnerId (the community's discount goods) asks for every shop's. */
    private static boolean ofPartner(JsonObject g, JsonObject d) {
        return str(d, "partnerId").isEmpty() || str(g, "partnerId").equals(str(d, "partnerId"));
    }

    private static JsonObject classify(JsonObject d, JsonObject b) throws Fail {
        Map<String, JsonObject> firsts = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : Store.all("shopGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (!ofPartner(g, d)) {
                continue;
            }
            JsonObject c = firsts.get(str(g, "firstClassify"));
            if (c == null) {
                JsonObject s = new JsonObject();
                s.addProperty("firstClassify", str(g, "firstClassify"));
                s.addProperty("firstName", str(g, "firstName"));
                c = wrap("subData", s);
                c.add("subList", new JsonArray());
                firsts.put(str(g, "firstClassify"), c);
            }
            JsonArray seconds = c.getAsJsonArray("subList");
            if (!seconds.toString().contains("\"" + str(g, "secondClassify") + "\"")) {
                JsonObject s = new JsonObject();
                s.addProperty("secondClassify", str(g, "secondClassify"));
                s.addProperty("secondName", str(g, "secondName"));
                seconds.add(s);
            }
        }
        JsonArray out = new JsonArray();
        firsts.values().forEach(out::add);
        return list(out);
    }

    /** {goodsId, userId} -> data: the goods with its shop and collect flag, list: its pictures */
    private static JsonObject goodsDetail(JsonObject d, JsonObject b) throws Fail {
        JsonObject g = Store.find("shopGoods", "goodsId", str(d, "goodsId"));
        if (g == null) {
            throw new Fail(1, "商品不存在");
        }
        JsonObject p = partner(str(g, "partnerId"));
        JsonObject out = g.deepCopy();
        out.remove("pics");
        out.addProperty("partnerName", str(p, "partnerName"));
        out.addProperty("logo", str(p, "partnerLogo"));
        out.addProperty("carriage", str(p, "freeLimit").isEmpty() ? "1" : "0");
        out.addProperty("collectFlag", collected(str(d, "userId"), str(g, "publishId")) != null ? "0" : "1"); // 0: collected
        JsonObject body = data(out);
        JsonArray pics = new JsonArray();
        for (JsonElement e : g.has("pics") ? g.getAsJsonArray("pics") : new JsonArray()) {
            JsonObject s = new JsonObject();
            s.addProperty("goodsPic", e.getAsString());
            s.addProperty("goodsBigPic", e.getAsString());
            s.addProperty("goodsSmallPic", e.getAsString());
            s.addProperty("isAd", "0");
            pics.add(wrap("subData", s));
        }
        body.add("list", pics);
        return body;
    }

    private static JsonObject collected(String userId, String publishId) {
        for (JsonElement e : Store.all("goodsCollects")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(userId) && str(c, "publishId").equals(publishId)) {
                return c;
            }
        }
        return null;
    }

    /** {userId, goodsId, collectFlag (0 collect, 1 cancel), publishId} */
    private static JsonObject collectGoods(JsonObject d, JsonObject b) throws Fail {
        String userId = required(d, "userId", "请先登录");
        JsonObject g = publish(str(d, "publishId"));
        JsonObject c = collected(userId, str(g, "publishId"));
        if ("0".equals(str(d, "collectFlag"))) {
            if (c == null) {
                c = new JsonObject();
                c.addProperty("userId", userId);
                c.addProperty("publishId", str(g, "publishId"));
                c.addProperty("goodsId", str(g, "goodsId"));
                c.addProperty("time", now());
                Store.all("goodsCollects").add(c);
            }
        } else if (c != null) {
            Store.all("goodsCollects").remove(c);
        }
        return data(new JsonObject());
    }

    // cart

    private static List<JsonObject> cartOf(String userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("cartItems")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject count(String userId) {
        int n = 0;
        for (JsonObject c : cartOf(userId)) {
            n += number(str(c, "count"), 0);
        }
        JsonObject out = new JsonObject();
        out.addProperty("goodsCount", String.valueOf(n));
        return out;
    }

    /**
     * {userId, optType}, list of {subData}: 0 clear all, 1 set newCount, 2 remove publishId, 3 add newCount of
     * publishId, 4 tick (useTag 0: the partner's items to partnerSelect, 1: one item to selectStatus).
     * Answers the goods count and one updateResult per item ("OK" or "error" and the reason).
     */
    private static JsonObject updateCart(JsonObject d, JsonObject b) throws Fail {
        String userId = required(d, "userId", "请先登录");
        String opt = str(d, "optType");
        JsonArray results = new JsonArray();
        JsonArray items = b.has("list") && b.get("list").isJsonArray() ? b.getAsJsonArray("list") : new JsonArray();
        if ("0".equals(opt)) {
            for (Iterator<JsonElement> i = Store.all("cartItems").iterator(); i.hasNext(); ) {
                if (str(i.next().getAsJsonObject(), "userId").equals(userId)) {
                    i.remove();
                }
            }
        }
        for (JsonElement e : items) {
            JsonObject s = e.getAsJsonObject().getAsJsonObject("subData");
            String result = "OK";
            JsonObject item = null;
            for (JsonObject c : cartOf(userId)) {
                if (str(c, "publishId").equals(str(s, "publishId"))) {
                    item = c;
                }
            }
            if ("4".equals(opt) && "0".equals(str(s, "useTag"))) {
                for (JsonObject c : cartOf(userId)) {
                    if (str(c, "partnerId").equals(str(s, "partnerId"))) {
                        c.addProperty("selectStatus", "1".equals(str(s, "partnerSelect")) ? "1" : "0");
                    }
                }
            } else if ("4".equals(opt) && item != null) {
                item.addProperty("selectStatus", "1".equals(str(s, "selectStatus")) ? "1" : "0");
            } else if ("2".equals(opt) && item != null) {
                Store.all("cartItems").remove(item);
            } else if ("1".equals(opt) || "3".equals(opt)) {
                JsonObject g = publish(str(s, "publishId"));
                int n = number(str(s, "newCount"), 0) + ("3".equals(opt) && item != null ? number(str(item, "count"), 0) : 0);
                if (n < 1) {
                    result = "error商品数量不正确";
                } else if (n > number(str(g, "stock"), 0)) {
                    result = "error库存不足";
                } else if ("1".equals(str(g, "isLimit")) && n > number(str(g, "buyLimit"), 0)) {
                    result = "error每人限购" + str(g, "buyLimit") + "件";
                } else if ("0".equals(str(g, "isDown"))) {
                    result = "error商品已下架";
                } else {
                    if (item == null) {
                        item = new JsonObject();
                        item.addProperty("userId", userId);
                        item.addProperty("partnerId", str(g, "partnerId"));
                        item.addProperty("publishId", str(g, "publishId"));
                        item.addProperty("selectStatus", "1");
                        Store.all("cartItems").add(item);
                    }
                    item.addProperty("count", String.valueOf(n));
                    result = "3".equals(opt) ? "加入购物车成功OK" : "OK";
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("updateResult", result);
            results.add(wrap("subData", r));
        }
        JsonObject out = count(userId);
        out.addProperty("successTag", "0");
        JsonObject body = data(out);
        body.add("list", results);
        return body;
    }

    /** {userId} -> data {goodsAmount, freightAmount} of the ticked items, list of the shops with their items */
    private static JsonObject cart(JsonObject d, JsonObject b) throws Fail {
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        int goods = 0;
        int freight = 0;
        for (JsonObject c : cartOf(str(d, "userId"))) {
            JsonObject g = publish(str(c, "publishId"));
            JsonObject shop = shops.get(str(c, "partnerId"));
            if (shop == null) {
                JsonObject p = partner(str(c, "partnerId"));
                JsonObject s = new JsonObject();
                s.addProperty("partnerId", str(p, "partnerId"));
                s.addProperty("partnerName", str(p, "partnerName"));
                s.addProperty("partnerSelect", "1");
                shop = wrap("subData", s);
                shop.add("subList", new JsonArray());
                shops.put(str(p, "partnerId"), shop);
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"publishId", "goodsId", "goodsPic", "description", "price", "nowPrice", "buyLimit",
                    "title", "subTitle", "isLimit", "goodsSmallPic"}) {
                item.addProperty(k, str(g, k));
            }
            item.addProperty("count", str(c, "count"));
            item.addProperty("selectStatus", str(c, "selectStatus"));
            shop.getAsJsonArray("subList").add(item);
            if (!"1".equals(str(c, "selectStatus"))) {
                shop.getAsJsonObject("subData").addProperty("partnerSelect", "0");
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject shop : shops.values()) {
            JsonObject s = shop.getAsJsonObject("subData");
            int amount = 0;
            int count = 0;
            for (JsonElement e : shop.getAsJsonArray("subList")) {
                JsonObject i = e.getAsJsonObject();
                if ("1".equals(str(i, "selectStatus"))) {
                    amount += fen(i, "nowPrice") * number(str(i, "count"), 0);
                    count += number(str(i, "count"), 0);
                }
            }
            int f = freight(partner(str(s, "partnerId")), amount);
            s.addProperty("partnerAmount", String.valueOf(amount));
            s.addProperty("partnerFreight", String.valueOf(f));
            s.addProperty("partnerCarriage", String.valueOf(f)); // shown as the shop's freight
            s.addProperty("count", String.valueOf(count));
            goods += amount;
            freight += f;
            out.add(shop);
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("goodsAmount", String.valueOf(goods));
        totals.addProperty("freightAmount", String.valueOf(freight));
        JsonObject body = data(totals);
        body.add("list", out);
        return body;
    }

    /** The shop's freight for this amount: none for nothing bought or at its free limit and above. */
    private static int freight(JsonObject partner, int amount) {
        int limit = number(str(partner, "freeLimit"), 0);
        return amount == 0 || (limit > 0 && amount >= limit) ? 0 : number(str(partner, "freight"), 0);
    }

    /** ctrl.htm?action=goodsPicdetailHTML&id=<the goods' content id>: the goods' picture detail page */
    private static void goodsPage(HttpExchange exchange, String id) throws IOException {
        JsonObject g;
        synchronized (Store.class) {
            g = Store.find("shopGoods", "content", String.valueOf(id));
        }
        if (g == null) {
            Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such goods"));
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(str(g, "title")).append("</h3><p>")
                .append(str(g, "description")).append("</p>");
        for (JsonElement pic : g.has("pics") ? g.getAsJsonArray("pics") : new JsonArray()) {
            html.append("<img src=\"").append(pic.getAsString()).append("\"/>");
        }
        Backend.reply(exchange, 200, "text/html; charset=utf-8", Backend.bytes(html.append("</body></html>").toString()));
    }

    /** The ticked publishId -> count the app lists in body.list (subData.count or subData.goodsNum). */
    private static Map<String, Integer> picked(JsonObject b) throws Fail {
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (JsonElement e : b.has("list") ? b.getAsJsonArray("list") : new JsonArray()) {
            JsonObject s = e.getAsJsonObject().getAsJsonObject("subData");
            String n = str(s, "goodsNum").isEmpty() ? str(s, "count") : str(s, "goodsNum");
            out.put(str(s, "publishId"), number(n, 0));
        }
        if (out.isEmpty()) {
            throw new Fail(1, "当前没有选中商品");
        }
        return out;
    }

    /** {userId}, list of the ticked items -> successTag 1, or 0 with one vefityInfo per item */
    private static JsonObject verifyGoods(JsonObject d, JsonObject b) throws Fail {
        boolean ok = true;
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : picked(b).entrySet()) {
            JsonObject g = publish(e.getKey());
            String info = "0".equals(str(g, "isDown")) ? "error" + str(g, "title") + "已下架"
                    : e.getValue() > number(str(g, "stock"), 0) ? "error" + str(g, "title") + "库存不足" : "OK";
            ok &= info.equals("OK");
            JsonObject s = new JsonObject();
            s.addProperty("publishId", e.getKey());
            s.addProperty("vefityInfo", info);
            out.add(wrap("subData", s));
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("successTag", ok ? "1" : "0");
        JsonObject body = data(tag);
        body.add("list", out);
        return body;
    }

    // addresses

    private static List<JsonObject> addressesOf(String userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("shopAddresses")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((x, y) -> str(y, "isUsed").compareTo(str(x, "isUsed"))); // the default first
        return out;
    }

    /** {userId} -> list of {subData: address}, the default first; an error when there is none */
    private static JsonObject addresses(JsonObject d, JsonObject b) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonObject a : addressesOf(str(d, "userId"))) {
            out.add(wrap("subData", a.deepCopy()));
        }
        if (out.size() == 0) {
            throw new Fail(1, "您没有收货地址");
        }
        return list(out);
    }

    /** {optType 1 add, 2 edit, 3 delete, id, userId, receiverName, province/city/regionCode, receiverStreet, receiverPhone, isUsed} */
    private static JsonObject updateAddress(JsonObject d, JsonObject b) throws Fail {
        String userId = required(d, "userId", "请先登录");
        String opt = str(d, "optType");
        JsonObject a = null;
        if (!"1".equals(opt)) {
            a = Store.find("shopAddresses", "id", str(d, "id"));
            if (a == null || !str(a, "userId").equals(userId)) {
                throw new Fail(1, "地址不存在");
            }
        }
        if ("3".equals(opt)) {
            Store.all("shopAddresses").remove(a);
            return data(new JsonObject());
        }
        if (a == null) {
            if (addressesOf(userId).size() >= 5) {
                throw new Fail(1, "最多只能添加5条收货地址");
            }
            a = new JsonObject();
            a.addProperty("id", Store.nextId("shopAddresses", "id"));
            a.addProperty("userId", userId);
            Store.all("shopAddresses").add(a);
        }
        a.addProperty("receiverName", required(d, "receiverName", "请输入收货人姓名"));
        a.addProperty("receiverStreet", required(d, "receiverStreet", "请填写详细地址"));
        a.addProperty("receiverPhone", required(d, "receiverPhone", "请填写联系电话"));
        for (String level : new String[]{"province", "city", "region"}) {
            JsonObject area = Store.find("areas", "areaCode", str(d, level + "Code"));
            if (area == null) {
                throw new Fail(1, "地区不正确");
            }
            a.addProperty(level + "Code", str(area, "areaCode"));
            a.addProperty(level + "Name", str(area, "areaName"));
        }
        boolean first = addressesOf(userId).size() == 1;
        a.addProperty("isUsed", first || "1".equals(str(d, "isUsed")) ? "1" : "0");
        if ("1".equals(str(a, "isUsed"))) {
            for (JsonObject other : addressesOf(userId)) {
                if (other != a) {
                    other.addProperty("isUsed", "0");
                }
            }
        }
        return data(new JsonObject());
    }

    /** {areaName (the parent's name for cities and regions), areaType 1/2/3} -> list of {subData:{areaName, areaCode}} */
    private static JsonObject areas(JsonObject d, JsonObject b) throws Fail {
        JsonObject parent = Store.find("areas", "areaName", str(d, "areaName"));
        String parentCode = parent == null ? str(d, "areaName") : str(parent, "areaCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "areaType").equals(str(d, "areaType"))
                    && ("1".equals(str(d, "areaType")) || str(a, "parent").equals(parentCode))) {
                JsonObject s = new JsonObject();
                s.addProperty("areaName", str(a, "areaName"));
                s.addProperty("areaCode", str(a, "areaCode"));
                out.add(wrap("subData", s));
            }
        }
        return list(out);
    }

    // coupons

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The coupon's state now: 1 unused, 3 used, 2 expired. */
    private static String state(JsonObject c) {
        return "3".equals(str(c, "state")) ? "3" : str(c, "endTime").compareTo(today()) < 0 ? "2" : "1";
    }

    /** {userId, stateCode, pageNum} -> the user's coupons in that state, 10 a page */
    private static JsonObject coupons(JsonObject d, JsonObject b) throws Fail {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(str(d, "userId")) && state(c).equals(str(d, "stateCode"))) {
                found.add(c);
            }
        }
        int page = number(str(d, "pageNum"), 1);
        JsonArray out = new JsonArray();
        for (JsonObject c : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            out.add(couponView(c));
        }
        return list(out);
    }

    private static JsonObject couponView(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.remove("code");
        out.remove("state");
        out.remove("userId");
        if (str(out, "orderLimit").isEmpty()) {
            out.remove("orderLimit"); // no threshold: the app reads a missing limit as none
        }
        return out;
    }

    /** {userId, activeCode} -> data {resultCode "0" and the coupon given to the user, or "1"; resultMessage} */
    private static JsonObject activateCoupon(JsonObject d, JsonObject b) throws Fail {
        String userId = required(d, "userId", "请先登录");
        JsonObject c = Store.find("coupons", "code", str(d, "activeCode").trim());
        JsonObject out = new JsonObject();
        if (c == null || str(d, "activeCode").trim().isEmpty() || !str(c, "userId").isEmpty()) {
            out.addProperty("resultCode", "1");
            out.addProperty("resultMessage", c == null ? "激活码不存在" : "激活码已被使用");
        } else {
            c.addProperty("userId", userId);
            out.addProperty("resultCode", "0");
            out.addProperty("resultMessage", "激活成功，获得" + str(c, "couponName"));
        }
        return data(out);
    }

    /** The part of the picked goods the coupon covers, or -1 when it can't be used on them. */
    private static int covered(JsonObject c, Map<String, Integer> picked) throws Fail {
        int amount = 0;
        for (Map.Entry<String, Integer> e : picked.entrySet()) {
            JsonObject g = publish(e.getKey());
            String key = "2".equals(str(c, "publishType")) ? str(g, "partnerId")
                    : "3".equals(str(c, "publishType")) ? str(g, "publishId") : str(c, "publishKey");
            if (key.equals(str(c, "publishKey"))) {
                amount += fen(g, "nowPrice") * e.getValue();
            }
        }
        return amount == 0 || amount < number(str(c, "orderLimit"), 0) ? -1 : amount;
    }

    /** {userId, addrId}, list of the ticked items -> list of the user's unused coupons that these goods reach */
    private static JsonObject usableCoupons(JsonObject d, JsonObject b) throws Fail {
        Map<String, Integer> picked = picked(b);
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(str(d, "userId")) && "1".equals(state(c)) && covered(c, picked) >= 0) {
                out.add(couponView(c));
            }
        }
        return list(out);
    }

    // orders

    /**
     * {userId, addrId, orderArea, orderStreet, invCompany, invType, invItemCode, isOpen (0: invoice), remark, payType, couponId},
     * list of the ticked {publishId, goodsNum} -> the order made (stock taken, items out of the cart, coupon used).
     */
    private static JsonObject submitOrder(JsonObject d, JsonObject b) throws Fail {
        String userId = required(d, "userId", "请先登录");
        Map<String, Integer> picked = picked(b);
        JsonObject address = Store.find("shopAddresses", "id", str(d, "addrId"));
        if (address == null || !str(address, "userId").equals(userId)) {
            throw new Fail(1, "请先填写收货地址");
        }
        JsonObject coupon = null;
        if (!str(d, "couponId").isEmpty()) {
            coupon = Store.find("coupons", "couponId", str(d, "couponId"));
            if (coupon == null || !str(coupon, "userId").equals(userId) || !"1".equals(state(coupon)) || covered(coupon, picked) < 0) {
                throw new Fail(1, "代金券不可用");
            }
            if ("0".equals(str(d, "isOpen"))) { // 0: an invoice is asked for
                throw new Fail(1, "此代金券不能开发票");
            }
        }
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        int total = 0;
        int count = 0;
        for (Map.Entry<String, Integer> e : picked.entrySet()) {
            JsonObject g = publish(e.getKey());
            if (e.getValue() < 1 || e.getValue() > number(str(g, "stock"), 0) || "0".equals(str(g, "isDown"))) {
                throw new Fail(1, str(g, "title") + "库存不足");
            }
            JsonObject shop = shops.get(str(g, "partnerId"));
            if (shop == null) {
                JsonObject s = new JsonObject();
                s.addProperty("partnerId", str(g, "partnerId"));
                s.addProperty("partnerName", str(partner(str(g, "partnerId")), "partnerName"));
                s.addProperty("sendCode", "");
                s.addProperty("sendCompany", "");
                shop = wrap("subData", s);
                shop.add("subList", new JsonArray());
                shops.put(str(g, "partnerId"), shop);
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"publishId", "goodsId", "title", "goodsPic", "goodsSmallPic"}) {
                item.addProperty(k, str(g, k));
            }
            item.addProperty("price", str(g, "nowPrice"));
            item.addProperty("count", String.valueOf(e.getValue()));
            shop.getAsJsonArray("subList").add(item);
            total += fen(g, "nowPrice") * e.getValue();
            count += e.getValue();
        }
        int freight = 0;
        JsonArray shopList = new JsonArray();
        for (JsonObject shop : shops.values()) {
            JsonObject s = shop.getAsJsonObject("subData");
            int amount = 0;
            for (JsonElement e : shop.getAsJsonArray("subList")) {
                amount += fen(e.getAsJsonObject(), "price") * number(str(e.getAsJsonObject(), "count"), 0);
            }
            int f = freight(partner(str(s, "partnerId")), amount);
            s.addProperty("partnerAmount", String.valueOf(amount));
            s.addProperty("partnerFreight", String.valueOf(f));
            freight += f;
            shopList.add(shop);
        }
        int off = coupon == null ? 0 : Math.min(fen(coupon, "couponMoney"), total);
        for (Map.Entry<String, Integer> e : picked.entrySet()) {
            JsonObject g = publish(e.getKey());
            g.addProperty("stock", String.valueOf(number(str(g, "stock"), 0) - e.getValue()));
            g.addProperty("saleCount", String.valueOf(number(str(g, "saleCount"), 0) + e.getValue()));
        }
        for (Iterator<JsonElement> i = Store.all("cartItems").iterator(); i.hasNext(); ) {
            JsonObject c = i.next().getAsJsonObject();
            if (str(c, "userId").equals(userId) && picked.containsKey(str(c, "publishId"))) {
                i.remove();
            }
        }
        if (coupon != null) {
            coupon.addProperty("state", "3");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(Math.max(80001, Long.parseLong(Store.nextId("shopOrders", "orderId"))))); // apart from other orders' ids
        o.addProperty("userId", userId);
        o.addProperty("payState", "1");
        o.addProperty("sendState", "1");
        o.addProperty("dealState", "1");
        o.addProperty("payType", str(d, "payType"));
        o.addProperty("receiverName", str(address, "receiverName"));
        o.addProperty("receiverPhone", str(address, "receiverPhone"));
        o.addProperty("orderArea", str(d, "orderArea"));
        o.addProperty("orderStreet", str(d, "orderStreet"));
        o.addProperty("orderTime", now());
        o.addProperty("couponName", coupon == null ? "" : str(coupon, "couponName"));
        o.addProperty("couponMoney", String.valueOf(off));
        o.addProperty("orderTotal", String.valueOf(total + freight));
        o.addProperty("realityMoney", String.valueOf(total + freight - off));
        o.addProperty("goodsCount", String.valueOf(count));
        o.addProperty("remark", str(d, "remark"));
        boolean invoice = "0".equals(str(d, "isOpen"));
        JsonObject item = Store.find("invoiceItems", "invItemCode", str(d, "invItemCode"));
        o.addProperty("invType", invoice ? str(d, "invType") : "");
        o.addProperty("invCompany", invoice ? str(d, "invCompany") : "");
        o.addProperty("invItemName", invoice && item != null ? str(item, "invItemName") : "");
        o.add("shops", shopList);
        Store.all("shopOrders").add(o);
        JsonObject out = count(userId);
        out.addProperty("orderId", str(o, "orderId"));
        return data(out);
    }

    private static JsonObject order(String userId, String orderId) throws Fail {
        JsonObject o = Store.find("shopOrders", "orderId", orderId);
        if (o == null || (!userId.isEmpty() && !str(o, "userId").equals(userId))) {
            throw new Fail(1, "订单不存在");
        }
        return o;
    }

    /** {userId, dealState 1/2/3, pageNum} -> list of {subData: order summary, subList: its pictures}, newest first; an error past the last */
    private static JsonObject orders(JsonObject d, JsonObject b) throws Fail {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("shopOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "userId").equals(str(d, "userId")) && str(o, "dealState").equals(str(d, "dealState"))) {
                found.add(0, o);
            }
        }
        int page = number(str(d, "pageNum"), 1);
        JsonArray out = new JsonArray();
        for (JsonObject o : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject s = new JsonObject();
            for (String k : new String[]{"orderTime", "orderId", "goodsCount", "sendState", "payState"}) {
                s.addProperty(k, str(o, k));
            }
            s.addProperty("goodsAmount", str(o, "realityMoney"));
            JsonArray pics = new JsonArray();
            for (JsonElement shop : o.getAsJsonArray("shops")) {
                for (JsonElement i : shop.getAsJsonObject().getAsJsonArray("subList")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("picUrl", str(i.getAsJsonObject(), "goodsPic"));
                    p.addProperty("picSmallUrl", str(i.getAsJsonObject(), "goodsSmallPic"));
                    pics.add(p);
                }
            }
            JsonObject row = wrap("subData", s);
            row.add("subList", pics);
            out.add(row);
        }
        if (out.size() == 0) {
            throw new Fail(1, "没有更多订单"); // the app shows 当前最新数据！ and stops paging
        }
        return list(out);
    }

    /** {userId, orderId} -> data: the order, list: its shops with their goods */
    private static JsonObject orderDetail(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = order(str(d, "userId"), str(d, "orderId")).deepCopy();
        JsonArray shops = (JsonArray) o.remove("shops");
        JsonObject body = data(o);
        body.add("list", shops);
        return body;
    }

    /** {userId, orderId}: an unpaid order in progress is cancelled; its goods go back to stock and its coupon is freed */
    private static JsonObject cancelOrder(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = order(str(d, "userId"), str(d, "orderId"));
        if (!"1".equals(str(o, "payState")) || !"1".equals(str(o, "dealState"))) {
            throw new Fail(1, "当前订单不能取消");
        }
        o.addProperty("dealState", "2");
        for (JsonElement shop : o.getAsJsonArray("shops")) {
            for (JsonElement i : shop.getAsJsonObject().getAsJsonArray("subList")) {
                JsonObject g = publish(str(i.getAsJsonObject(), "publishId"));
                g.addProperty("stock", String.valueOf(number(str(g, "stock"), 0) + number(str(i.getAsJsonObject(), "count"), 0)));
            }
        }
        for (JsonElement e : Store.all("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(o, "couponName").isEmpty() && str(c, "couponName").equals(str(o, "couponName"))
                    && str(c, "userId").equals(str(o, "userId")) && "3".equals(str(c, "state"))) {
                c.addProperty("state", "1");
                break;
            }
        }
        return data(new JsonObject());
    }

    /** {orderId, payMoney, payType, ...}: the payment app reported the order paid; the amount must match */
    private static JsonObject orderPaid(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = order("", str(d, "orderId"));
        if (!"1".equals(str(o, "payState")) || !"1".equals(str(o, "dealState"))) {
            throw new Fail(1, "订单不是待支付状态");
        }
        if (!str(o, "realityMoney").equals(str(d, "payMoney"))) {
            throw new Fail(1, "支付金额不符");
        }
        o.addProperty("payState", "2");
        o.addProperty("sendState", "2");
        o.addProperty("payType", str(d, "payType"));
        o.addProperty("payTime", str(d, "payTime"));
        return data(new JsonObject());
    }

    /** {orderId, orderAmount, tradeType, orderType} -> {tn}: the UnionPay trade number of an unpaid goods order */
    private static JsonObject unionPayTn(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = order("", str(d, "orderId"));
        if (!"1".equals(str(o, "payState")) || !str(o, "realityMoney").equals(str(d, "orderAmount"))) {
            throw new Fail(1, "订单金额不符");
        }
        return Backend.tn("oto", str(o, "orderId"));
    }

    /** form {orderId, subject, orderType} -> the Alipay sign (code 0) or WeChat prepay (retcode 0) of an unpaid goods order */
    private static void paySign(HttpExchange exchange, byte[] request, boolean wechat) throws IOException {
        Map<String, String> form = form(new String(request, StandardCharsets.UTF_8));
        form.putAll(form(exchange.getRequestURI().getRawQuery()));
        Backend.paySign(exchange, wechat, () -> {
            JsonObject o = order("", String.valueOf(form.get("orderId")));
            if (!"1".equals(str(o, "payState")) || !"1".equals(str(o, "dealState"))) {
                throw new Fail(1, "订单不是待支付状态");
            }
            return new String[] {str(o, "orderId"), str(o, "realityMoney"), "wxshop", "shop", "shop@service.example",
                    "http://service.example/pmcs/zfbPayController/notify.json"};
        });
    }

    // group-buy deals and merchant offers

    private static JsonObject deal(String dealId) throws Fail {
        return Store.found("groupDeals", "dealId", dealId, "团购不存在");
    }

    private static JsonObject offer(String couponId) throws Fail {
        return Store.found("offers", "couponId", couponId, "优惠不存在");
    }

    /** {areaid (the community), pagenum, pagecount, noClassFlag}, list of {categoryCode} -> its deals of those categories */
    private static JsonObject deals(JsonObject d, JsonObject b) throws Fail {
        String codes = b.has("list") && b.getAsJsonArray("list").size() > 0 ? b.get("list").toString() : null;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("groupDeals")) {
            JsonObject g = e.getAsJsonObject();
            if ((str(d, "areaid").isEmpty() || str(d, "areaid").equals(str(g, "cellId")))
                    && (codes == null || codes.contains("\"" + str(g, "categories") + "\""))) {
                found.add(g);
            }
        }
        int size = Math.max(1, number(str(d, "pagecount"), 20));
        int page = number(str(d, "pagenum"), 1);
        JsonArray out = new JsonArray();
        found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)).forEach(out::add);
        JsonObject body = list(out);
        body.add("data", new JsonObject());
        return body;
    }

    /** The deal or offer with collectState 1 when this user collected it. */
    private static JsonObject collectState(JsonObject item, String collects, String key, String userId) {
        JsonObject out = item.deepCopy();
        out.addProperty("collectState", collectOf(collects, key, str(item, key), userId) != null ? "1" : "0");
        return out;
    }

    private static JsonObject collectOf(String collects, String key, String id, String userId) {
        for (JsonElement e : Store.all(collects)) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, key).equals(id) && str(c, "userId").equals(userId)) {
                return c;
            }
        }
        return null;
    }

    /** {userId, dataFrom, optType 0 collect, 2 cancel, 1 a buy through the web page} */
    private static JsonObject collectBack(JsonObject item, String collects, String key, JsonObject d) throws Fail {
        String userId = required(d, "userId", "请登录！");
        JsonObject c = collectOf(collects, key, str(item, key), userId);
        String opt = str(d, "optType");
        if ("0".equals(opt)) {
            if (c != null) {
                throw new Fail(1, "已收藏");
            }
            c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty(key, str(item, key));
            c.addProperty("time", now());
            Store.all(collects).add(c);
            item.addProperty("downloadCount", String.valueOf(number(str(item, "downloadCount"), 0) + 1));
        } else if ("2".equals(opt)) {
            if (c == null) {
                throw new Fail(1, "未收藏");
            }
            Store.all(collects).remove(c);
        } else if ("1".equals(opt)) {
            item.addProperty("buyClicks", String.valueOf(number(str(item, "buyClicks"), 0) + 1));
        } else {
            throw new Fail(1, "操作类型不正确");
        }
        return data(new JsonObject());
    }

    /** The user's collected deals or offers, newest first. */
    private static JsonArray collected(String collects, String key, String items, String userId) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all(collects)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = Store.find(items, key, str(c, key));
            if (str(c, "userId").equals(userId) && item != null) {
                out.add(item.deepCopy());
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newest.add(out.get(i));
        }
        return newest;
    }

    /** {userId, pageNum, pageCount} -> the user's collected goods */
    private static JsonObject collectedGoods(JsonObject d, JsonObject b) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("goodsCollects")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "userId").equals(str(d, "userId"))) {
                continue;
            }
            JsonObject g = publish(str(c, "publishId"));
            JsonObject s = new JsonObject();
            for (String k : new String[]{"goodsId", "goodsPic", "partnerId", "publishId", "subTitle", "price", "nowPrice", "goodsSmallPic"}) {
                s.addProperty(k, str(g, k));
            }
            s.addProperty("goodsTitle", str(g, "title"));
            s.addProperty("goodsDescription", str(g, "description"));
            s.addProperty("indbTime", str(c, "time"));
            out.add(s);
        }
        return list(out);
    }

    /** {cellId, userId, collectType ("" all), pageNum} -> the community inn's items the user collected (the circle keeps them) */
    private static JsonObject collectedStations(JsonObject d, JsonObject b) throws Fail {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("stationCollects")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = Store.find("stations", "contentId", str(c, "contentId"));
            if (item != null && str(c, "userId").equals(str(d, "userId"))
                    && (str(d, "collectType").isEmpty() || str(d, "collectType").equals(str(item, "paramType")))) {
                JsonObject out = new JsonObject();
                for (String k : new String[]{"contentId", "contentTitle", "contentUrl", "contentPic", "createTime"}) {
                    out.addProperty(k, str(item, k));
                }
                out.addProperty("collectType", str(item, "paramType"));
                out.addProperty("collectFlag", "1");
                out.addProperty("complaintFlag", "0");
                found.add(0, out);
            }
        }
        int page = number(str(d, "pageNum"), 1);
        JsonArray out = new JsonArray();
        found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE)).forEach(out::add);
        return list(out);
    }

    /**
     * /api/app/getCollect {collectType 1 businesses, 2 circle posts; userId, page} -> {resultCode, page, total (pages),
     * companyList or detailList}: the businesses (businessCollects) or posts (circleCollects) the user collected.
     */
    private static void collectedBusinessesAndPosts(HttpExchange exchange, byte[] request) throws IOException {
        JsonObject q = com.google.gson.JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
        boolean posts = "2".equals(str(q, "collectType"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (Store.class) {
            for (JsonElement e : Store.all(posts ? "circleCollects" : "businessCollects")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject item = posts ? Store.find("circlePosts", "circleId", str(c, "collectId"))
                        : Store.find("businesses", "bId", str(c, "collectId"));
                if (item != null && str(c, "userId").equals(str(q, "userId"))
                        && (!posts || "2".equals(str(c, "collectType")))) {
                    JsonObject out = posts ? item.deepCopy() : Businesses.info(item, str(q, "communityCode"));
                    out.remove("deals");
                    if (posts) {
                        JsonObject author = new JsonObject();
                        author.addProperty("userName", str(item, "nickName"));
                        out.add("author", author);
                        out.addProperty("isCollection", true);
                    }
                    found.add(0, out);
                }
            }
        }
        int page = Math.max(1, number(str(q, "page"), 1));
        JsonArray list = new JsonArray();
        found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE)).forEach(list::add);
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", "0");
        out.addProperty("page", page);
        out.addProperty("total", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        out.add(posts ? "detailList" : "companyList", list);
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }

    // helpers

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static JsonArray copy(JsonArray a) {
        return a.deepCopy();
    }

    private static int fen(JsonObject o, String key) {
        return number(str(o, key), 0);
    }
}
