/* Stands in for the app's property-management server (pmcs): property fees, bills, fee orders and their payment.
 * The payment gateways themselves (Alipay, WeChat Pay, UnionPay, the bank's web gateway) are not rebuilt: their
 * sign calls answer here, and the bank gateway page only shows the order, unpaid. */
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.form;
import static standin.backend.Backend.list;
import static standin.backend.Backend.str;

/**
 * Rooms are the user's houses (users[].houses, named from communities and buildings); bills (feeBills, fee in
 * fen) belong to a room and a fee item (feeItems, which also says how the item is paid); an order (feeOrders)
 * holds unpaid bills, and its payment marks them paid and writes one record per bill (feePayments).
 */
final class PropertyFees {

    private static final int PAGE_SIZE = 10;

    private PropertyFees() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("queryroom", PropertyFees::rooms);
        a.put("getbillNew", PropertyFees::feeTypes);
        a.put("getbillByItemcode", (d, b) -> list(unpaid(str(d, "housecode"), str(d, "itemcode"))));
        a.put("queryfee", (d, b) -> list(unpaid(str(d, "housecode"), null)));
        a.put("submitOrder", PropertyFees::submitOrder);
        a.put("wyPayPal", PropertyFees::unionPayTn);
        a.put("orderPayFee", PropertyFees::orderPaid);
        a.put("querybill", PropertyFees::monthBills);
        a.put("selectPagePayHis", PropertyFees::history);
        a.put("selectPayHis", PropertyFees::historyByItem);
        final Backend.PathHandler other = Backend.PATHS.get("paySign.json");
        Backend.PATHS.put("paySign.json", (exchange, request) -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/wyZFBPayController/") || path.contains("/wyWxPayController/")) {
                paySign(exchange, request, path.contains("/wyWxPayController/"));
            } else if (other != null) {
                other.handle(exchange, request);
            } else {
                Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such path: " + path));
            }
        });
        Backend.PATHS.put("obtainZZBankSignate.json", PropertyFees::bankSign);
        Backend.PATHS.put("payGate", PropertyFees::bankGate);
    }

    // rooms and bills

    private static JsonObject user(String userid) throws Fail {
        return Store.found("users", "userid", userid, "用户不存在");
    }

    /** the user's rooms in the community as the app's HouseUser reads them */
    private static List<JsonObject> roomsOf(JsonObject u, String cellid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray houses = u.has("houses") ? u.getAsJsonArray("houses") : new JsonArray();
        for (JsonElement e : houses) {
            JsonObject h = e.getAsJsonObject();
            if (!cellid.isEmpty() && !cellid.equals(str(h, "cellid"))) {
                continue;
            }
            String building = str(h, "floorcode");
            for (JsonElement b : Store.all("buildings")) {
                JsonObject o = b.getAsJsonObject();
                if (str(o, "cellid").equals(str(h, "cellid")) && str(o, "floorcode").equals(str(h, "floorcode"))) {
                    building = str(o, "name");
                }
            }
            JsonObject c = Store.find("communities", "cellid", str(h, "cellid"));
            JsonObject room = new JsonObject();
            room.addProperty("houseid", houseId(h));
            room.addProperty("houseinfo", str(c, "cellname") + building + str(h, "unit") + "单元" + str(h, "housecode"));
            room.addProperty("username", str(u, "username"));
            out.add(room);
        }
        return out;
    }

    private static String houseId(JsonObject h) {
        return str(h, "cellid") + "-" + str(h, "floorcode") + "-" + str(h, "unit") + "-" + str(h, "housecode");
    }

    /** {userid, cellid} -> list of the user's rooms there; none is an error */
    private static JsonObject rooms(JsonObject d, JsonObject b) throws Fail {
        List<JsonObject> rooms = roomsOf(user(str(d, "userid")), str(d, "cellid"));
        if (rooms.isEmpty()) {
            throw new Fail(1, "该用户暂无房产信息");
        }
        JsonArray out = new JsonArray();
        rooms.forEach(out::add);
        return list(out);
    }

    /** the room with this id among all users' rooms, or null */
    private static JsonObject room(String houseid) {
        for (JsonElement e : Store.all("users")) {
            for (JsonObject r : roomsOf(e.getAsJsonObject(), "")) {
                if (str(r, "houseid").equals(houseid)) {
                    return r;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> bills(String houseid, String itemcode, Boolean paid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("feeBills")) {
            JsonObject bill = e.getAsJsonObject();
            if (str(bill, "houseid").equals(houseid) && (itemcode == null || itemcode.equals(str(bill, "itemcode")))
                    && (paid == null || paid == bill.get("paid").getAsBoolean())) {
                out.add(bill);
            }
        }
        out.sort((x, y) -> str(x, "startdate").compareTo(str(y, "startdate")));
        return out;
    }

    private static long fen(JsonObject bill) {
        return Long.parseLong(str(bill, "fee"));
    }

    /** {housecode} -> list of the fee items the room has bills of, fee = what is still unpaid (fen) */
    private static JsonObject feeTypes(JsonObject d, JsonObject b) throws Fail {
        String houseid = str(d, "housecode");
        if (room(houseid) == null) {
            throw new Fail(1, "没有该房产信息");
        }
        Map<String, Long> unpaid = new HashMap<String, Long>();
        JsonArray out = new JsonArray();
        for (JsonObject bill : bills(houseid, null, null)) {
            String code = str(bill, "itemcode");
            if (!unpaid.containsKey(code)) {
                unpaid.put(code, 0L);
                JsonObject item = new JsonObject();
                item.addProperty("itemcode", code);
                item.addProperty("itemname", str(item(code), "itemname"));
                out.add(item);
            }
            if (!bill.get("paid").getAsBoolean()) {
                unpaid.put(code, unpaid.get(code) + fen(bill));
            }
        }
        for (JsonElement e : out) {
            e.getAsJsonObject().addProperty("fee", String.valueOf(unpaid.get(str(e.getAsJsonObject(), "itemcode"))));
        }
        return list(out);
    }

    private static JsonObject item(String itemcode) {
        return Store.find("feeItems", "itemcode", itemcode);
    }

    /** the room's unpaid bills (of one item, or all), oldest first, as the app's SelectableBill reads them */
    private static JsonArray unpaid(String houseid, String itemcode) throws Fail {
        if (room(houseid) == null) {
            throw new Fail(1, "没有该房产信息");
        }
        JsonArray out = new JsonArray();
        for (JsonObject bill : bills(houseid, itemcode, false)) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"billid", "itemcode", "fee", "startdate", "enddate"}) {
                o.addProperty(key, str(bill, key));
            }
            o.addProperty("itemname", str(item(str(bill, "itemcode")), "itemname"));
            o.addProperty("isChecked", "1");
            out.add(o);
        }
        return out;
    }

    // orders

    /**
     * {data:{userId, cellId, houseId, totalFee}, list:[{id}]} -> the order (PaymentOrder): its total is the sum of
     * the bills chosen, which must be the room's oldest unpaid bills of their item (no month skipped), and its
     * ways of payment are those of the first bill's fee item.
     */
    private static JsonObject submitOrder(JsonObject d, JsonObject b) throws Fail {
        user(str(d, "userId"));
        String houseid = str(d, "houseId");
        if (room(houseid) == null) {
            throw new Fail(1, "没有该房产信息");
        }
        JsonArray chosen = b.has("list") && b.get("list").isJsonArray() ? b.getAsJsonArray("list") : new JsonArray();
        if (chosen.size() == 0) {
            throw new Fail(1, "请选择缴费项");
        }
        List<String> ids = new ArrayList<String>();
        long total = 0;
        JsonObject first = null;
        for (JsonElement e : chosen) {
            JsonObject bill = Store.find("feeBills", "billid", str(e.getAsJsonObject(), "id"));
            if (bill == null || !str(bill, "houseid").equals(houseid)) {
                throw new Fail(1, "账单不存在");
            }
            if (bill.get("paid").getAsBoolean()) {
                throw new Fail(1, "账单已缴费");
            }
            ids.add(str(bill, "billid"));
            total += fen(bill);
            first = first == null ? bill : first;
        }
        for (String id : ids) {
            JsonObject bill = Store.find("feeBills", "billid", id);
            for (JsonObject older : bills(houseid, str(bill, "itemcode"), false)) {
                if (str(older, "startdate").compareTo(str(bill, "startdate")) < 0 && !ids.contains(str(older, "billid"))) {
                    throw new Fail(1, "不能跨月份缴费");
                }
            }
        }
        JsonObject item = item(str(first, "itemcode"));
        JsonObject order = new JsonObject();
        String seq = Store.nextId("feeOrders", "seq");
        order.addProperty("orderId", "WY" + seq);
        order.addProperty("seq", seq);
        order.addProperty("totalFee", String.valueOf(total));
        order.addProperty("serviceType", "8");
        order.addProperty("payeeAcctId", str(item, "payeeAcctId"));
        order.addProperty("payeeAcctName", str(item, "payeeAcctName"));
        order.addProperty("paymentType", str(item, "paymentType"));
        order.addProperty("payType", str(item, "payType"));
        order.addProperty("appId", str(item, "appId"));
        JsonObject answer = order.deepCopy();
        order.addProperty("userid", str(d, "userId"));
        order.addProperty("houseid", houseid);
        order.addProperty("bills", String.join(",", ids));
        order.addProperty("paid", false);
        Store.all("feeOrders").add(order);
        return data(answer);
    }

    private static JsonObject order(String orderId) throws Fail {
        JsonObject o = Store.find("feeOrders", "orderId", orderId);
        if (o == null) {
            throw new Fail(1, "订单不存在");
        }
        if (o.get("paid").getAsBoolean()) {
            throw new Fail(1, "订单已支付");
        }
        return o;
    }

    /** paySign.json with {orderId, subject, orderType} in the query or the form: Alipay's or WeChat's sign of an unpaid order */
    private static void paySign(HttpExchange exchange, byte[] request, boolean wechat) throws IOException {
        Map<String, String> form = form(new String(request, StandardCharsets.UTF_8));
        form.putAll(form(exchange.getRequestURI().getRawQuery()));
        Backend.paySign(exchange, wechat, () -> {
            JsonObject o = order(form.get("orderId"));
            return new String[] {str(o, "orderId"), str(o, "totalFee"), str(o, "appId"), str(o, "payeeAcctId"),
                    str(o, "payeeAcctName"), "http://service.example/pmcs/wyZFBPayController/notify.json"};
        });
    }

    /** {orderId, orderAmount, tradeType, orderDescription} -> {tn}: the UnionPay trade number of an unpaid order */
    private static JsonObject unionPayTn(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = order(str(d, "orderId"));
        if (!str(o, "totalFee").equals(str(d, "orderAmount"))) {
            throw new Fail(1, "订单金额不符");
        }
        return Backend.tn("tn", str(o, "orderId"));
    }

    /**
     * {orderId, userId, cellId, totalFee, payType, houseId} -> the order paid: its bills are marked paid and each
     * gets a payment record
     */
    private static JsonObject orderPaid(JsonObject d, JsonObject b) throws Fail {
        JsonObject o = order(str(d, "orderId"));
        if (!str(o, "totalFee").equals(str(d, "totalFee"))) {
            throw new Fail(1, "订单金额不符");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String houseinfo = str(room(str(o, "houseid")), "houseinfo");
        for (String id : str(o, "bills").split(",")) {
            JsonObject bill = Store.find("feeBills", "billid", id);
            bill.addProperty("paid", true);
            bill.addProperty("paytag", "2");
            bill.addProperty("paytime", now);
            JsonObject record = new JsonObject();
            record.addProperty("userid", str(o, "userid"));
            record.addProperty("payfrom", "1");
            record.addProperty("paytype", str(d, "payType"));
            record.addProperty("itemname", str(item(str(bill, "itemcode")), "itemname"));
            record.addProperty("fee", yuan(fen(bill)));
            record.addProperty("updatetime", now);
            record.addProperty("houseinfo", houseinfo);
            Store.all("feePayments").add(record);
        }
        o.addProperty("paid", true);
        o.addProperty("payType", str(d, "payType"));
        return data(new JsonObject());
    }

    private static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    // bills of a month and the payment history

    private static int page(JsonObject d) throws Fail {
        try {
            return Math.max(1, Integer.parseInt(str(d, "pagenum")));
        } catch (NumberFormatException e) {
            throw new Fail(1, "页码不正确");
        }
    }

    private static JsonArray page(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** {date: yyyy-MM or yyyyMM, housecode, pagenum} -> list of the room's bills of that month (PayItemRecord) */
    private static JsonObject monthBills(JsonObject d, JsonObject b) throws Fail {
        String month = str(d, "date").replace("-", "");
        if (!month.matches("\\d{6}\\d*")) {
            throw new Fail(1, "日期不正确");
        }
        String houseid = str(d, "housecode");
        if (room(houseid) == null) {
            throw new Fail(1, "没有该房产信息");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject bill : bills(houseid, null, null)) {
            if (str(bill, "startdate").replace("-", "").startsWith(month.substring(0, 6))) {
                JsonObject o = new JsonObject();
                o.addProperty("itemname", str(item(str(bill, "itemcode")), "itemname"));
                o.addProperty("paytag", bill.get("paid").getAsBoolean() ? str(bill, "paytag") : "0");
                o.addProperty("fee", str(bill, "fee"));
                o.addProperty("time", bill.get("paid").getAsBoolean() ? str(bill, "paytime") : str(bill, "enddate"));
                found.add(o);
            }
        }
        return list(page(found, page(d)));
    }

    private static List<JsonObject> payments(String userid, String itemname) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("feePayments")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userid").equals(userid) && str(r, "itemname").contains(itemname)) {
                found.add(0, r);
            }
        }
        return found;
    }

    /** {userid, pagenum} -> list of the user's payment records, newest first */
    private static JsonObject history(JsonObject d, JsonObject b) throws Fail {
        user(str(d, "userid"));
        return list(page(payments(str(d, "userid"), ""), page(d)));
    }

    /** {userid, itemname} -> list of the user's payment records whose fee item holds the text; none is an error */
    private static JsonObject historyByItem(JsonObject d, JsonObject b) throws Fail {
        user(str(d, "userid"));
        List<JsonObject> found = payments(str(d, "userid"), str(d, "itemname").trim());
        if (found.isEmpty()) {
            throw new Fail(1, "无相关缴费记录");
        }
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return list(out);
    }

    // the bank's web gateway

    /**
     * GET obtainZZBankSignate.json?cellId&orderno&ordertime&amount -> {code:1, signresult: the signed request the
     * app posts to the gateway}, or {code:0, msg}
     */
    private static void bankSign(HttpExchange exchange, byte[] request) throws IOException {
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        JsonObject out = new JsonObject();
        synchronized (Store.class) {
            try {
                JsonObject o = order(q.get("orderno"));
                if (!str(o, "totalFee").equals(q.get("amount"))) {
                    throw new Fail(1, "订单金额不符");
                }
                String content = "orderno=" + str(o, "orderId") + "&amount=" + str(o, "totalFee")
                        + "&ordertime=" + q.get("ordertime") + "&cellId=" + q.get("cellId");
                out.addProperty("code", "1");
                out.addProperty("signresult", content + "&sign=" + Accounts.md5(content + str(Store.db, "signSalt")));
            } catch (Fail f) {
                out.addProperty("code", "0");
                out.addProperty("msg", f.getMessage());
            }
        }
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }

    /** POST payGate with the signed request -> the gateway's page for the order; the stand-in takes no payment */
    private static void bankGate(HttpExchange exchange, byte[] request) throws IOException {
        Map<String, String> q = form(new String(request, StandardCharsets.UTF_8));
        String signed = "orderno=" + q.get("orderno") + "&amount=" + q.get("amount") + "&ordertime=" + q.get("ordertime")
                + "&cellId=" + q.get("cellId");
        String page;
        synchronized (Store.class) {
            page = Accounts.md5(signed + str(Store.db, "signSalt")).equals(q.get("sign"))
                    ? "<html><body><p>订单号 " + q.get("orderno") + "</p><p>金额 " + yuan(Long.parseLong(q.get("amount")))
                    + " 元</p><p>未支付</p></body></html>"
                    : "<html><body><p>签名验证失败</p></body></html>";
        }
        Backend.reply(exchange, 200, "text/html; charset=utf-8", Backend.bytes(page));
    }
}
