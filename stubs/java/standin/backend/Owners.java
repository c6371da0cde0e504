/* Stands in for the app's property-management server (pmcs): owner verification, rental delegations and listings. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/** One handler per ctrl.json action of the owner-verification and rental jobs; see {@link #register()}. */
final class Owners {

    /** checkState 0..3 as the app's records show them */
    private static final String[] CHECK_NAMES = {"待认证", "认证中", "认证成功", "认证失败"};
    private static final List<String> RENT_WAYS = Arrays.asList("整租", "合租", "出售");
    private static final List<String> DECORATIONS = Arrays.asList("1", "2", "3", "4");

    private Owners() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("obtainApproveInfo", Owners::approveInfo);
        a.put("submitApproveReq", Owners::apply);
        a.put("getDelegationApply", Owners::delegations);
        a.put("commitDelegation", Owners::delegate);
        a.put("getRentList", Owners::listings);
        a.put("getRentInfoDetail", Owners::listingInfo);
        a.put("getRentLookDetail", (d, b) -> list(array(listing(d), "looks")));
        a.put("getRentContractDetail", (d, b) -> data(listing(d).has("contract") ? listing(d).get("contract") : new JsonObject()));
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject user(String userid) throws Fail {
        return Store.found("users", "userid", userid, "用户不存在");
    }

    private static JsonObject community(String cellid) throws Fail {
        return Store.found("communities", "cellid", cellid, "小区不存在");
    }

    private static JsonArray pictures(JsonObject o, String... keys) {
        JsonArray out = new JsonArray();
        for (String key : keys) {
            if (!str(o, key).isEmpty()) {
                JsonObject p = new JsonObject();
                p.addProperty("entireUrl", Accounts.IMAGE_URL + str(o, key));
                p.addProperty("entireSmallUrl", Accounts.IMAGE_URL + "mini_" + str(o, key));
                out.add(p);
            }
        }
        return out;
    }

    // owner verification

    /** an application as the app's ApplyItem reads it: checkName from checkState, pictureUrlList from url1/url2 */
    private static JsonObject applyItem(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("checkName", CHECK_NAMES[Integer.parseInt(str(a, "checkState"))]);
        o.add("pictureUrlList", pictures(a, "url1", "url2"));
        return o;
    }

    private static JsonObject subList(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject o = new JsonObject();
        o.add("subList", array);
        return o;
    }

    /** {userId, cellId} -> data {flag "1"}, list [{subList: verified houses}, {subList: all applications, newest first}] */
    private static JsonObject approveInfo(JsonObject d, JsonObject b) throws Fail {
        String userid = user(str(d, "userId")).get("userid").getAsString();
        String cellid = str(community(str(d, "cellId")), "cellid");
        List<JsonObject> houses = new ArrayList<JsonObject>();
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("approvals")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "userId").equals(userid) && str(a, "cellId").equals(cellid)) {
                records.add(0, applyItem(a));
                if ("2".equals(str(a, "checkState"))) {
                    houses.add(applyItem(a));
                }
            }
        }
        JsonObject flag = new JsonObject();
        flag.addProperty("flag", "1");
        JsonObject out = data(flag);
        JsonArray lists = new JsonArray();
        lists.add(subList(houses));
        lists.add(subList(records));
        out.add("list", lists);
        return out;
    }

    /** {userName, addr, cellId, userId, url1.., } -> the application stored as 待认证; photos must be uploaded ones */
    private static JsonObject apply(JsonObject d, JsonObject b) throws Fail {
        String userid = user(str(d, "userId")).get("userid").getAsString();
        String cellid = str(community(str(d, "cellId")), "cellid");
        String name = required(d, "userName", "请输入姓名");
        String addr = required(d, "addr", "请输入详细地址");
        for (JsonElement e : Store.all("approvals")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "userId").equals(userid) && str(a, "addr").equals(addr) && str(a, "checkState").matches("[012]")) {
                throw new Fail(1, "该房产已" + CHECK_NAMES[Integer.parseInt(str(a, "checkState"))]);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", Store.nextId("approvals", "id"));
        a.addProperty("userId", userid);
        a.addProperty("cellId", cellid);
        a.addProperty("userName", name);
        a.addProperty("addr", addr);
        a.addProperty("indbTime", Notices.now());
        a.addProperty("checkState", "0");
        a.addProperty("reason", "");
        for (int i = 1; i <= 2; i++) {
            String url = str(d, "url" + i);
            if (!url.isEmpty() && !Store.files.containsKey(url)) {
                throw new Fail(1, "图片不存在: " + url);
            }
            a.addProperty("url" + i, url);
        }
        Store.all("approvals").add(a);
        return data(new JsonObject());
    }

    // rental delegations

    /** the user's rooms in the community as the registered queryroom answers them (houseid, houseinfo) */
    private static List<JsonObject> rooms(String userid, String cellid) {
        JsonObject q = new JsonObject();
        q.addProperty("userid", userid);
        q.addProperty("cellid", cellid);
        List<JsonObject> out = new ArrayList<JsonObject>();
        try {
            for (JsonElement e : Backend.ACTIONS.get("queryroom").handle(q, new JsonObject()).getAsJsonArray("list")) {
                out.add(e.getAsJsonObject());
            }
        } catch (Fail f) {
            // no rooms
        }
        return out;
    }

    private static String houseInfo(String userid, String cellid, String houseid) {
        for (JsonObject r : rooms(userid, cellid)) {
            if (str(r, "houseid").equals(houseid)) {
                return str(r, "houseinfo");
            }
        }
        return "";
    }

    /** {userId, cellId} -> list of the user's delegations there, newest first */
    private static JsonObject delegations(JsonObject d, JsonObject b) throws Fail {
        String userid = user(str(d, "userId")).get("userid").getAsString();
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("delegations")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "userId").equals(userid) && str(g, "cellId").equals(str(d, "cellId"))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"houseInfo", "rentType", "addTime", "resultStatus"}) {
                    o.addProperty(key, str(g, key));
                }
                items.add(0, o);
            }
        }
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return list(out);
    }

    /**
     * data {userId, houseId, houseType, houseArea, houseDirection, houseDecorate (1-4), rentType (整租/合租/出售),
     * contactPerson, contactTel, contactSex}, list [{pictureName}], datastatic {cellId} -> the delegation stored as 待审核
     */
    private static JsonObject delegate(JsonObject d, JsonObject b) throws Fail {
        String userid = user(str(d, "userId")).get("userid").getAsString();
        JsonObject statics = b.has("datastatic") ? b.getAsJsonObject("datastatic") : new JsonObject();
        String cellid = str(statics, "cellId");
        String info = houseInfo(userid, cellid, str(d, "houseId"));
        if (info.isEmpty()) {
            throw new Fail(1, "该房产不属于您");
        }
        for (JsonElement e : Store.all("delegations")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "houseId").equals(str(d, "houseId")) && "待审核".equals(str(g, "resultStatus"))) {
                throw new Fail(1, "该房产已有待审核的委托");
            }
        }
        double area;
        try {
            area = Double.parseDouble(str(d, "houseArea"));
        } catch (NumberFormatException e) {
            area = 0;
        }
        if (area <= 0) {
            throw new Fail(1, "房产面积不正确");
        }
        if (!DECORATIONS.contains(str(d, "houseDecorate")) || !RENT_WAYS.contains(str(d, "rentType"))) {
            throw new Fail(1, "装修类型或租售方式不正确");
        }
        if (!str(d, "contactTel").matches("1\\d{10}")) {
            throw new Fail(1, "手机号码格式不正确");
        }
        JsonObject g = d.deepCopy();
        JsonArray pictures = new JsonArray();
        for (JsonElement e : b.has("list") ? b.getAsJsonArray("list") : new JsonArray()) {
            String name = str(e.getAsJsonObject(), "pictureName");
            if (!Store.files.containsKey(name)) {
                throw new Fail(1, "图片不存在: " + name);
            }
            pictures.add(name);
        }
        g.addProperty("userId", userid);
        g.addProperty("cellId", cellid);
        g.addProperty("houseInfo", info);
        g.addProperty("addTime", Notices.now());
        g.addProperty("resultStatus", "待审核");
        g.add("pictures", pictures);
        Store.all("delegations").add(g);
        return data(new JsonObject());
    }

    // listings

    /** listedStatus from state: 1 listed, 2 let or sold, else withdrawn */
    private static String listedStatus(JsonObject l) {
        boolean sale = "出售".equals(str(l, "rentType"));
        switch (str(l, "state")) {
            case "1":
                return sale ? "出售中" : "出租中";
            case "2":
                return sale ? "已售出" : "已出租";
            default:
                return "已下架";
        }
    }

    /** {userId, cellId} -> list [{subList: listed now}, {subList: earlier}], each newest first */
    private static JsonObject listings(JsonObject d, JsonObject b) throws Fail {
        String userid = user(str(d, "userId")).get("userid").getAsString();
        String cellid = str(d, "cellId");
        List<JsonObject> current = new ArrayList<JsonObject>();
        List<JsonObject> history = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("rentals")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "userId").equals(userid) && str(l, "cellId").equals(cellid)) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"houseRentId", "rentType", "listedId", "houseId", "boardTime", "listedCode"}) {
                    o.addProperty(key, str(l, key));
                }
                o.addProperty("houseInfo", houseInfo(userid, cellid, str(l, "houseId")));
                o.addProperty("listedStatus", listedStatus(l));
                ("1".equals(str(l, "state")) ? current : history).add(o);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> str(o, "boardTime")).reversed();
        current.sort(newest);
        history.sort(newest);
        JsonArray out = new JsonArray();
        out.add(subList(current));
        out.add(subList(history));
        return list(out);
    }

    /** {listedId, houseRentId} -> the listing with both ids */
    private static JsonObject listing(JsonObject d) throws Fail {
        JsonObject l = Store.find("rentals", "listedId", str(d, "listedId"));
        if (l == null || (!str(d, "houseRentId").isEmpty() && !str(l, "houseRentId").equals(str(d, "houseRentId")))) {
            throw new Fail(1, "租售信息不存在");
        }
        return l;
    }

    /** {listedId, rentType, houseRentId} -> data {contactName, contactTel, payType, rentType, houseStatus}, list [{pictureUrl, smallPictureUrl}] */
    private static JsonObject listingInfo(JsonObject d, JsonObject b) throws Fail {
        JsonObject l = listing(d);
        JsonObject info = new JsonObject();
        for (String key : new String[]{"contactName", "contactTel", "payType", "rentType"}) {
            info.addProperty(key, str(l, key));
        }
        info.addProperty("houseStatus", listedStatus(l));
        JsonArray photos = new JsonArray();
        for (JsonElement p : array(l, "pictures")) {
            JsonObject o = new JsonObject();
            o.addProperty("pictureUrl", Accounts.IMAGE_URL + p.getAsString());
            o.addProperty("smallPictureUrl", Accounts.IMAGE_URL + "mini_" + p.getAsString());
            photos.add(o);
        }
        JsonObject out = data(info);
        out.add("list", photos);
        return out;
    }
}
