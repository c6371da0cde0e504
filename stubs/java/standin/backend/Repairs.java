/* Stands in for the app's property-management server (pmcs): repair types, repair requests and work orders. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/**
 * Repairs live in the collection "repairs", one record per request: the reporter's fields as sent, the
 * state (1 submitted, 2 dispatched, 3 on hold, 4 repairing, 5 done, 6 rated), the worker it was
 * dispatched to, the staff's last update and the owner's rating. A new request is dispatched at once to
 * the community's first repair worker (role flag 1), as the property office would.
 */
final class Repairs {

    private static final int PAGE_SIZE = 10;

    private Repairs() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("obtainRepairClassInf", Repairs::types);
        a.put("ordermodify", Repairs::modify);
        a.put("getorders_new", Repairs::orders);
        a.put("orderdetail", Repairs::detail);
    }

    /** {companyCode, cellId} -> list of the community's repair types in their sort order */
    private static JsonObject types(JsonObject d, JsonObject b) throws Fail {
        String cellid = required(d, "cellId", "请先选择小区");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("repairTypes")) {
            if (cellid.equals(str(e.getAsJsonObject(), "cellid"))) {
                found.add(e.getAsJsonObject());
            }
        }
        Collections.sort(found, Comparator.comparingInt(t -> Integer.parseInt(str(t, "repairSort"))));
        JsonArray out = new JsonArray();
        for (JsonObject t : found) {
            JsonObject o = t.deepCopy();
            o.remove("cellid");
            out.add(o);
        }
        return list(out);
    }

    /** ordermodify without a repairid files a new request; with one it updates that order (staff or rating). */
    private static JsonObject modify(JsonObject d, JsonObject b) throws Fail {
        String id = str(d, "repairid");
        return data(id.isEmpty() || "0".equals(id) ? launch(d) : update(order(id), d));
    }

    /** {userid, repairperson, repairtype, repairtel, repairaddress, repairreason, remarks, cellid, equipmentId, houseId, url1..4} */
    private static JsonObject launch(JsonObject d) throws Fail {
        JsonObject u = user(str(d, "userid"));
        String cellid = str(d, "cellid");
        if (Store.find("communities", "cellid", cellid) == null) {
            throw new Fail(1, "小区不存在");
        }
        JsonObject type = null;
        for (JsonElement e : Store.all("repairTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (cellid.equals(str(t, "cellid")) && str(t, "repairCode").equals(str(d, "repairtype"))) {
                type = t;
            }
        }
        if (type == null) {
            throw new Fail(1, "报修类型不存在");
        }
        required(d, "repairperson", "请填写报修人");
        if (!str(d, "repairtel").matches("\\d{7,12}")) {
            throw new Fail(1, "联系电话不正确");
        }
        required(d, "repairaddress", "请填写报修地址");
        required(d, "repairreason", "请填写报修内容");
        JsonObject r = new JsonObject();
        r.addProperty("repairid", Integer.parseInt(Store.nextId("repairs", "repairid")));
        for (String key : new String[]{"userid", "repairperson", "repairtel", "repairaddress", "repairreason", "remarks",
                "cellid", "equipmentId", "houseId"}) {
            r.addProperty(key, str(d, key));
        }
        r.addProperty("repairtype", Integer.parseInt(str(type, "repairCode")));
        r.addProperty("repairTypeName", str(type, "repairName"));
        r.addProperty("repairdate", now());
        r.addProperty("repairstate", "1");
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            String path = str(d, "url" + i);
            if (!path.isEmpty()) {
                if (!Store.files.containsKey(path)) {
                    throw new Fail(1, "图片不存在: " + path);
                }
                pictures.add(path);
            }
        }
        r.add("pictures", pictures);
        dispatch(r);
        Store.all("repairs").add(r);
        JsonObject out = new JsonObject();
        out.addProperty("repairid", r.get("repairid").getAsInt());
        return out;
    }

    /** hands the order to the community's first repair worker (role flag 1); without one it stays submitted */
    private static void dispatch(JsonObject r) {
        for (JsonElement e : Store.all("users")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject roles = w.getAsJsonObject("roles");
            String role = roles != null && roles.has(str(r, "cellid")) ? roles.get(str(r, "cellid")).getAsString() : "";
            if (role.length() > 1 && role.charAt(1) == '1') {
                r.addProperty("repairstate", "2");
                r.addProperty("maintuserid", str(w, "userid"));
                r.addProperty("maintperson", str(w, "username"));
                r.addProperty("distins", "派单给" + str(w, "username"));
                r.addProperty("dispatchdate", now());
                return;
            }
        }
    }

    /**
     * repairstate 3/4/5 with repairsnote (and estimateTime for 3, repairPicture1/2 for 4): the worker's
     * update of a dispatched order; repairstate 6 with satisfaction 1-5 and satisfactionmsg: the
     * reporter's rating of a finished one.
     */
    private static JsonObject update(JsonObject r, JsonObject d) throws Fail {
        String state = str(d, "repairstate");
        String current = str(r, "repairstate");
        if ("6".equals(state)) {
            if (!"5".equals(current)) {
                throw new Fail(1, "维修尚未完成，不能评价");
            }
            if (!str(d, "userid").isEmpty() && !str(d, "userid").equals(str(r, "userid"))) {
                throw new Fail(1, "只有报修人可以评价");
            }
            int stars;
            try {
                stars = Integer.parseInt(str(d, "satisfaction"));
            } catch (NumberFormatException e) {
                stars = 0;
            }
            if (stars < 1 || stars > 5) {
                throw new Fail(1, "请先打分");
            }
            r.addProperty("satisfaction", String.valueOf(stars));
            r.addProperty("satisfactionmsg", str(d, "satisfactionmsg"));
            r.addProperty("ratedate", now());
        } else if (state.matches("[345]")) {
            if (!current.matches("[234]")) {
                throw new Fail(1, "工单当前状态不能修改");
            }
            r.addProperty("repairsnote", required(d, "repairsnote", "请填写维修说明"));
            r.addProperty("updatestate", state);
            r.addProperty("updatedate", now());
            if ("3".equals(state)) {
                r.addProperty("estimateTime", str(d, "estimateTime"));
            }
            JsonArray pictures = new JsonArray();
            for (String key : new String[]{"repairPicture1", "repairPicture2"}) {
                if (!str(d, key).isEmpty()) {
                    pictures.add(str(d, key));
                }
            }
            if (pictures.size() > 0) {
                r.add("repairPictures", pictures);
            }
        } else {
            throw new Fail(1, "工单状态不正确");
        }
        r.addProperty("repairstate", state);
        JsonObject out = new JsonObject();
        out.addProperty("repairid", r.get("repairid").getAsInt());
        return out;
    }

    /**
     * {userid, cellid, type, pagenum, minid, repairInner: keyword} + list [{repairstate}] -> the page of
     * orders, newest first: type 1 the user's own requests, 2 those dispatched to the user, 3 all of the
     * community's (property staff, role flag 0 only). With minid, the orders older than it.
     */
    private static JsonObject orders(JsonObject d, JsonObject b) throws Fail {
        String userid = str(d, "userid");
        String cellid = str(d, "cellid");
        String type = str(d, "type");
        JsonObject u = user(userid);
        if ("3".equals(type)) {
            JsonObject roles = u.getAsJsonObject("roles");
            String role = roles != null && roles.has(cellid) ? roles.get(cellid).getAsString() : "";
            if (!role.startsWith("1")) {
                throw new Fail(1, "无权限查看物业工单");
            }
        }
        Set<String> states = new HashSet<String>();
        if (b.has("list") && b.get("list").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("list")) {
                states.add(str(e.getAsJsonObject(), "repairstate"));
            }
        }
        String keyword = str(d, "repairInner").trim();
        int minid = str(d, "minid").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(str(d, "minid"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("repairs")) {
            JsonObject r = e.getAsJsonObject();
            boolean mine = "1".equals(type) ? userid.equals(str(r, "userid"))
                    : "2".equals(type) ? userid.equals(str(r, "maintuserid")) : true;
            if (mine && cellid.equals(str(r, "cellid")) && r.get("repairid").getAsInt() < minid
                    && (states.isEmpty() || states.contains(str(r, "repairstate")))
                    && (keyword.isEmpty() || (str(r, "repairreason") + str(r, "repairaddress") + str(r, "repairperson")
                    + str(r, "repairTypeName")).contains(keyword))) {
                found.add(r);
            }
        }
        Collections.sort(found, Comparator.comparingInt((JsonObject r) -> r.get("repairid").getAsInt()).reversed());
        int from = 0;
        if (minid == Integer.MAX_VALUE) {
            try {
                from = (Math.max(1, Integer.parseInt(str(d, "pagenum"))) - 1) * PAGE_SIZE;
            } catch (NumberFormatException e) {
                throw new Fail(1, "页码不正确");
            }
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
            JsonObject r = found.get(i);
            JsonObject o = new JsonObject();
            for (String key : new String[]{"repairid", "repairperson", "repairtype", "satisfaction", "repairdate",
                    "repairaddress", "repairstate"}) {
                o.add(key, r.has(key) ? r.get(key) : null);
            }
            o.addProperty("repairtypename", str(r, "repairTypeName"));
            o.addProperty("assistflag", "0");
            o.addProperty("assisname", "");
            out.add(o);
        }
        return list(out);
    }

    /** {repairid} -> data: the order as RepairDetail reads it; list: its three steps (dispatch, repair, rating) */
    private static JsonObject detail(JsonObject d, JsonObject b) throws Fail {
        JsonObject r = order(str(d, "repairid"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"repairid", "repairperson", "repairtype", "satisfaction", "repairstate",
                "repairdate", "repairaddress", "repairreason", "repairtel", "remarks", "maintperson", "distins",
                "repairsnote", "estimateTime", "repairTypeName", "equipmentId", "satisfactionmsg"}) {
            if (r.has(key)) {
                o.add(key, r.get(key));
            }
        }
        JsonObject equipment = Store.find("equipments", "id", str(r, "equipmentId"));
        o.addProperty("equipmentName", str(equipment, "name"));
        o.addProperty("equipmentAddress", str(equipment, "address"));
        o.addProperty("assistPersonGroup", "");
        JsonArray pictures = new JsonArray();
        int n = 0;
        for (JsonElement p : r.getAsJsonArray("pictures")) {
            o.addProperty("url" + (++n), p.getAsString());
            JsonObject pic = new JsonObject();
            pic.addProperty("entireUrl", Accounts.IMAGE_URL + p.getAsString());
            pic.addProperty("entireSmallUrl", Accounts.IMAGE_URL + "mini_" + p.getAsString());
            pictures.add(pic);
        }
        o.add("pictureUrlList", pictures);
        JsonArray repairPictures = new JsonArray();
        if (r.has("repairPictures")) {
            for (JsonElement p : r.getAsJsonArray("repairPictures")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("repairPicture", Accounts.IMAGE_URL + p.getAsString());
                pic.addProperty("repairPictureSmall", Accounts.IMAGE_URL + "mini_" + p.getAsString());
                repairPictures.add(pic);
            }
        }
        o.add("repairUrlList", repairPictures);
        JsonArray steps = new JsonArray();
        steps.add(step(r.has("maintuserid"), str(r, "dispatchdate"), str(r, "maintperson"), str(r, "distins")));
        steps.add(step(r.has("updatestate"), str(r, "updatedate"), str(r, "updatestate"), str(r, "repairsnote")));
        steps.add(step(r.has("ratedate"), str(r, "ratedate"), str(r, "satisfaction"), str(r, "satisfactionmsg")));
        JsonObject body = data(o);
        body.add("list", steps);
        return body;
    }

    private static JsonObject step(boolean done, String time, String first, String second) {
        JsonObject s = new JsonObject();
        s.addProperty("successFlag", done ? "1" : "0");
        s.addProperty("updataTime", time);
        s.addProperty("firstParam", first);
        s.addProperty("secondParam", second);
        return s;
    }

    private static JsonObject order(String id) throws Fail {
        return Store.found("repairs", "repairid", id, "工单不存在");
    }

    private static JsonObject user(String userid) throws Fail {
        return Store.found("users", "userid", userid, "用户不存在");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
