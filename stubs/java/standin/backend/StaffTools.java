/* Stands in for the app's property-management server (pmcs): staff tools, i.e. patrols, meter reading and house inspection. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/**
 * Collections: patrols (site inspections), meterTasks and meterReadings (meters are the rooms of the
 * task's community in "buildings"), hiBatches, hiStructs (houses type 1, units type 2, rooms type 3),
 * hiDict (the inspection dictionaries) and hiProblems.
 */
final class StaffTools {

    private static final String GUARD = "2"; // role flag of the patrol staff
    /** problem states: 2 to rectify, 3 rectified, 4 passed, 5 sent back; room states add 1 (nothing recorded) */
    private static final String[] STATE_NAMES = {"", "待检查", "待整改", "已整改", "已通过", "被打回"};

    private StaffTools() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("patrolcommite", StaffTools::recordPatrol);
        a.put("getpatrolinfos", StaffTools::patrols);
        a.put("patroldetail", StaffTools::patrolDetail);
        a.put("getsecurity", StaffTools::guards);
        a.put("queryMeterTask", StaffTools::meterTasks);
        a.put("obtainMeterItem", StaffTools::meterBuildings);
        a.put("obtainMeterUnit", StaffTools::meterUnits);
        a.put("obtainMeterdetail", StaffTools::meters);
        a.put("commitMeterRecord", StaffTools::commitReading);
        a.put("getBatchBuildingList", StaffTools::batches);
        a.put("getHouseInspectionCache", (d, b) -> data(dictionaries()));
        a.put("getUnitList", (d, b) -> list(children(struct(str(d, "structId"), "1"))));
        a.put("getRoomList", StaffTools::rooms);
        a.put("getProblemList", StaffTools::problems);
        a.put("getProblemDetail", (d, b) -> data(problemInfo(problem(str(d, "proId")))));
        a.put("editRoomProblem", StaffTools::editProblem);
        a.put("editProblemState", StaffTools::problemState);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** the user id the app's statistics header carries */
    private static String caller(JsonObject b) {
        return b.has("datastatic") && b.get("datastatic").isJsonObject() ? str(b.getAsJsonObject("datastatic"), "userId") : "";
    }

    private static JsonObject user(String userid) throws Fail {
        return Store.found("users", "userid", userid, "用户不存在");
    }

    private static boolean hasRole(JsonObject user, String cellid, String flag) {
        JsonObject roles = user.getAsJsonObject("roles");
        String r = roles != null && roles.has(cellid) ? roles.get(cellid).getAsString() : "";
        int i = Integer.parseInt(flag);
        return r.length() > i && r.charAt(i) == '1';
    }

    // patrols

    /** {address, userid, cellid, url1..url4} -> stored with the time it arrived; only patrol staff of the community */
    private static JsonObject recordPatrol(JsonObject d, JsonObject b) throws Fail {
        String address = required(d, "address", "请扫描巡检点二维码");
        JsonObject u = user(str(d, "userid"));
        if (!hasRole(u, str(d, "cellid"), GUARD)) {
            throw new Fail(1, "无权限操作");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", Long.parseLong(Store.nextId("patrols", "id")));
        p.addProperty("userid", str(d, "userid"));
        p.addProperty("cellid", str(d, "cellid"));
        p.addProperty("address", address);
        p.addProperty("addtime", now("yyyy-MM-dd HH:mm:ss"));
        for (int i = 1; i <= 4; i++) {
            p.addProperty("url" + i, str(d, "url" + i));
        }
        Store.all("patrols").add(p);
        return data(new JsonObject());
    }

    /** {userid, date, cellid, minid, pagenum} -> that day's patrols of the user, newest first, below minid, pagenum of them */
    private static JsonObject patrols(JsonObject d, JsonObject b) throws Fail {
        long below = str(d, "minid").isEmpty() ? Long.MAX_VALUE : Long.parseLong(str(d, "minid"));
        int size = Integer.parseInt(required(d, "pagenum", "页码不正确"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("patrols")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "userid").equals(str(d, "userid")) && str(p, "cellid").equals(str(d, "cellid"))
                    && str(p, "addtime").startsWith(str(d, "date")) && p.get("id").getAsLong() < below) {
                found.add(p);
            }
        }
        found.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(size, found.size()))) {
            JsonObject r = new JsonObject();
            r.add("id", p.get("id"));
            r.add("address", p.get("address"));
            r.add("addtime", p.get("addtime"));
            out.add(r);
        }
        return list(out);
    }

    /** {id} -> the patrol with its staff member's name and its photos' addresses */
    private static JsonObject patrolDetail(JsonObject d, JsonObject b) throws Fail {
        JsonObject p = Store.find("patrols", "id", str(d, "id"));
        if (p == null) {
            throw new Fail(1, "巡检记录不存在");
        }
        JsonObject r = p.deepCopy();
        r.addProperty("staffName", str(user(str(p, "userid")), "username"));
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            if (!str(p, "url" + i).isEmpty()) {
                JsonObject pic = new JsonObject();
                pic.addProperty("entireUrl", Accounts.IMAGE_URL + str(p, "url" + i));
                pic.addProperty("entireSmallUrl", Accounts.IMAGE_URL + "mini_" + str(p, "url" + i));
                pictures.add(pic);
            }
        }
        r.add("pictureUrlList", pictures);
        return data(r);
    }

    /** {cellid} -> the community's patrol staff */
    private static JsonObject guards(JsonObject d, JsonObject b) throws Fail {
        String cellid = required(d, "cellid", "请选择小区");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("users")) {
            JsonObject u = e.getAsJsonObject();
            if (hasRole(u, cellid, GUARD)) {
                JsonObject s = new JsonObject();
                s.add("userid", u.get("userid"));
                s.add("username", u.get("username"));
                s.addProperty("staffnum", str(u, "userid"));
                out.add(s);
            }
        }
        return list(out);
    }

    // meter reading

    private static JsonObject task(String taskId) throws Fail {
        return Store.found("meterTasks", "taskId", taskId, "抄表任务不存在");
    }

    /** {userId, cellId} -> the tasks of the community given to the user */
    private static JsonObject meterTasks(JsonObject d, JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("meterTasks")) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement reader : t.getAsJsonArray("userIds")) {
                if (str(t, "cellId").equals(str(d, "cellId")) && reader.getAsString().equals(str(d, "userId"))) {
                    out.add(t);
                }
            }
        }
        return list(out);
    }

    /** the task's meters: one per room of the community's buildings, optionally of one building and unit */
    private static List<JsonObject> meterList(JsonObject task, String building, String unit) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("buildings")) {
            JsonObject bd = e.getAsJsonObject();
            if (!str(bd, "cellid").equals(str(task, "cellId")) || !building.isEmpty() && !building.equals(str(bd, "floorcode"))) {
                continue;
            }
            for (JsonElement ue : bd.getAsJsonArray("units")) {
                JsonObject u = ue.getAsJsonObject();
                if (!unit.isEmpty() && !unit.equals(str(u, "unit"))) {
                    continue;
                }
                for (JsonElement re : u.getAsJsonArray("rooms")) {
                    String house = str(re.getAsJsonObject(), "housecode");
                    JsonObject m = new JsonObject();
                    m.addProperty("meterId", str(task, "meterType") + "-" + str(bd, "floorcode") + "-" + str(u, "unit") + "-" + house);
                    m.addProperty("meterSerial", str(m, "meterId"));
                    m.addProperty("houseName", house);
                    m.addProperty("houseCode", house);
                    m.addProperty("buildingCode", str(bd, "floorcode"));
                    m.addProperty("buildingName", str(bd, "name"));
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** the reading of the meter in the task, or null */
    private static JsonObject reading(String taskId, String meterId) {
        for (JsonElement e : Store.all("meterReadings")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "taskId").equals(taskId) && str(r, "meterId").equals(meterId)) {
                return r;
            }
        }
        return null;
    }

    /** {taskId, taskStatus} -> the task's buildings with the share of their meters read, in percent */
    private static JsonObject meterBuildings(JsonObject d, JsonObject b) throws Fail {
        JsonObject t = task(str(d, "taskId"));
        Map<String, int[]> counts = new TreeMap<String, int[]>();
        Map<String, String> names = new TreeMap<String, String>();
        for (JsonObject m : meterList(t, "", "")) {
            int[] c = counts.computeIfAbsent(str(m, "buildingCode"), k -> new int[2]);
            c[0]++;
            c[1] += reading(str(t, "taskId"), str(m, "meterId")) == null ? 0 : 1;
            names.put(str(m, "buildingCode"), str(m, "buildingName"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> c : counts.entrySet()) {
            JsonObject i = new JsonObject();
            i.add("meterType", t.get("meterType"));
            i.add("meterTypeName", t.get("meterTypeName"));
            i.addProperty("buildingCode", c.getKey());
            i.addProperty("buildingName", names.get(c.getKey()));
            i.addProperty("finishPercent", String.valueOf(Math.round(100f * c.getValue()[1] / c.getValue()[0])));
            out.add(i);
        }
        return list(out);
    }

    /** {taskId, buildingCode} -> the building's units */
    private static JsonObject meterUnits(JsonObject d, JsonObject b) throws Fail {
        JsonObject t = task(str(d, "taskId"));
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("buildings")) {
            JsonObject bd = e.getAsJsonObject();
            if (str(bd, "cellid").equals(str(t, "cellId")) && str(bd, "floorcode").equals(str(d, "buildingCode"))) {
                for (JsonElement ue : bd.getAsJsonArray("units")) {
                    JsonObject u = new JsonObject();
                    u.addProperty("unitCode", str(ue.getAsJsonObject(), "unit"));
                    u.addProperty("unitName", str(ue.getAsJsonObject(), "unit") + "单元");
                    out.add(u);
                }
            }
        }
        return list(out);
    }

    /** {taskId, buildingCode, unitCode} -> two groups, unread then read meters, each with the reading of the last task */
    private static JsonObject meters(JsonObject d, JsonObject b) throws Fail {
        JsonObject t = task(str(d, "taskId"));
        JsonObject last = Store.find("meterTasks", "taskDate", str(t, "lastTaskDate"));
        JsonArray unread = new JsonArray();
        JsonArray read = new JsonArray();
        for (JsonObject m : meterList(t, str(d, "buildingCode"), str(d, "unitCode"))) {
            JsonObject before = last == null ? null : reading(str(last, "taskId"), str(m, "meterId"));
            JsonObject now = reading(str(t, "taskId"), str(m, "meterId"));
            m.addProperty("beforeRecordData", before == null ? "0" : str(before, "currentRecordData"));
            m.addProperty("checkState", now == null ? "0" : "1");
            m.addProperty("currentRecordData", now == null ? "" : str(now, "currentRecordData"));
            m.addProperty("currentRecordDate", now == null ? "" : str(now, "currentRecordDate"));
            m.add("taskDate", t.get("taskDate"));
            m.add("lastTaskDate", t.get("lastTaskDate"));
            (now == null ? unread : read).add(m);
        }
        JsonArray out = new JsonArray();
        out.add(group("未抄", unread));
        out.add(group("已抄", read));
        return list(out);
    }

    private static JsonObject group(String alias, JsonArray meters) {
        JsonObject sub = new JsonObject();
        sub.addProperty("alias", alias);
        JsonObject g = new JsonObject();
        g.add("subData", sub);
        g.add("subList", meters);
        return g;
    }

    /**
     * {taskId, meterId, currentRecordData, optionCode: the state the app saw} -> the reading stored;
     * resultCode "1" when the app saw the meter unread but another user had read it meanwhile
     */
    private static JsonObject commitReading(JsonObject d, JsonObject b) throws Fail {
        JsonObject t = task(str(d, "taskId"));
        String value = required(d, "currentRecordData", "输入读数为空");
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail(1, "数据格式不正确！");
        }
        String meterId = str(d, "meterId");
        boolean known = false;
        for (JsonObject m : meterList(t, "", "")) {
            known |= str(m, "meterId").equals(meterId);
        }
        if (!known) {
            throw new Fail(1, "表计不存在");
        }
        JsonObject r = reading(str(t, "taskId"), meterId);
        String by = caller(b);
        String resultCode = r != null && "0".equals(str(d, "optionCode")) && !str(r, "userId").equals(by) ? "1" : "0";
        if (r == null) {
            r = new JsonObject();
            r.add("taskId", t.get("taskId"));
            r.addProperty("meterId", meterId);
            Store.all("meterReadings").add(r);
        }
        r.addProperty("currentRecordData", value);
        r.addProperty("currentRecordDate", now("yyyy-MM-dd HH:mm"));
        r.addProperty("userId", by);
        JsonObject out = r.deepCopy();
        out.addProperty("resultCode", resultCode);
        out.addProperty("checkState", "1");
        return data(out);
    }

    // house inspection

    private static JsonObject struct(String id, String type) throws Fail {
        JsonObject s = Store.find("hiStructs", "structId", id);
        if (s == null || !type.equals(str(s, "type"))) {
            throw new Fail(1, "房屋结构不存在");
        }
        return s;
    }

    /** the structures under the given one, as {id, name} */
    private static JsonArray children(JsonObject parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("hiStructs")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "parentId").equals(str(parent, "structId"))) {
                out.add(item(s.get("structId"), str(s, "structName")));
            }
        }
        return out;
    }

    private static JsonObject item(JsonElement id, String name) {
        JsonObject i = new JsonObject();
        i.add("id", id);
        i.addProperty("name", name);
        return i;
    }

    /** {cellId} -> data {batchList: the community's batches, batchBuilding: batch id -> its houses} */
    private static JsonObject batches(JsonObject d, JsonObject b) {
        JsonArray batchList = new JsonArray();
        JsonObject houses = new JsonObject();
        for (JsonElement e : Store.all("hiBatches")) {
            JsonObject batch = e.getAsJsonObject();
            if (str(batch, "cellId").equals(str(d, "cellId"))) {
                JsonObject c = Store.find("communities", "cellid", str(batch, "cellId"));
                JsonObject i = item(batch.get("id"), str(batch, "name"));
                i.addProperty("communityName", str(c, "cellname"));
                batchList.add(i);
                JsonArray hs = new JsonArray();
                for (JsonElement s : Store.all("hiStructs")) {
                    if ("1".equals(str(s.getAsJsonObject(), "type")) && str(s.getAsJsonObject(), "batchId").equals(str(batch, "id"))) {
                        hs.add(item(s.getAsJsonObject().get("structId"), str(s.getAsJsonObject(), "structName")));
                    }
                }
                houses.add(str(batch, "id"), hs);
            }
        }
        JsonObject out = new JsonObject();
        out.add("batchList", batchList);
        out.add("batchBuilding", houses);
        return data(out);
    }

    /** the dictionaries as the app caches them, with the prefix of image addresses */
    private static JsonObject dictionaries() {
        JsonObject dict = Store.db.has("hiDict") ? Store.db.getAsJsonObject("hiDict") : new JsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("prefix", Accounts.IMAGE_URL);
        out.add("builderList", dict.get("builders"));
        out.add("levelList", dict.get("levels"));
        out.add("positionList", dict.get("positions"));
        out.add("posItemMap", dict.get("posItems"));
        out.add("itemDescMap", dict.get("itemDescs"));
        return out;
    }

    /** the room's problems */
    private static List<JsonObject> problemsOf(String roomId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("hiProblems")) {
            if (str(e.getAsJsonObject(), "structId").equals(roomId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** 4 when the room passed; 1 with no problem; 2 while one is to rectify or sent back; else 3 */
    private static String roomState(JsonObject room) {
        if (room.has("passed")) {
            return "4";
        }
        List<JsonObject> problems = problemsOf(str(room, "structId"));
        String state = problems.isEmpty() ? "1" : "3";
        for (JsonObject p : problems) {
            if ("2".equals(str(p, "state")) || "5".equals(str(p, "state"))) {
                state = "2";
            }
        }
        return state;
    }

    /** {structId: unit, state: -1 for all} -> data {floorList, floorRoomList: floor -> its rooms in that state} */
    private static JsonObject rooms(JsonObject d, JsonObject b) throws Fail {
        JsonObject unit = struct(str(d, "structId"), "2");
        String wanted = str(d, "state");
        Map<Integer, JsonArray> floors = new TreeMap<Integer, JsonArray>();
        for (JsonElement e : Store.all("hiStructs")) {
            JsonObject s = e.getAsJsonObject();
            String state = str(s, "parentId").equals(str(unit, "structId")) ? roomState(s) : "";
            if (!state.isEmpty() && ("-1".equals(wanted) || wanted.equals(state))) {
                JsonObject r = s.deepCopy();
                r.remove("passed");
                r.addProperty("state", state);
                floors.computeIfAbsent(s.get("floorCount").getAsInt(), k -> new JsonArray()).add(r);
            }
        }
        JsonArray floorList = new JsonArray();
        JsonObject floorRoomList = new JsonObject();
        for (Map.Entry<Integer, JsonArray> f : floors.entrySet()) {
            floorList.add(f.getKey());
            floorRoomList.add(String.valueOf(f.getKey()), f.getValue());
        }
        JsonObject out = new JsonObject();
        out.add("floorList", floorList);
        out.add("floorRoomList", floorRoomList);
        return data(out);
    }

    private static JsonObject problem(String proId) throws Fail {
        return Store.found("hiProblems", "proId", proId, "问题不存在");
    }

    /** the name of the dictionary entry with the id, in the list or the map's list under key */
    private static String name(String dict, String key, String id) {
        JsonObject all = Store.db.has("hiDict") ? Store.db.getAsJsonObject("hiDict") : new JsonObject();
        JsonElement list = key == null ? all.get(dict) : all.getAsJsonObject(dict).get(key);
        for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** the problem as the app's InspectionTask reads it, with the names of its dictionary ids */
    private static JsonObject problemInfo(JsonObject p) {
        JsonObject r = p.deepCopy();
        r.addProperty("positionDes", name("positions", null, str(p, "position")));
        r.addProperty("checkItemDes", name("posItems", str(p, "position"), str(p, "checkItem")));
        r.addProperty("descriptionDes", name("itemDescs", str(p, "checkItem"), str(p, "description")));
        r.addProperty("levelDes", name("levels", null, str(p, "level")));
        r.addProperty("builderDes", name("builders", null, str(p, "builder")));
        r.addProperty("dutyDes", name("builders", null, str(p, "duty")));
        r.addProperty("stateDes", STATE_NAMES[Integer.parseInt(str(p, "state"))]);
        return r;
    }

    /** {structId: room} -> its problems */
    private static JsonObject problems(JsonObject d, JsonObject b) throws Fail {
        struct(str(d, "structId"), "3");
        JsonArray out = new JsonArray();
        for (JsonObject p : problemsOf(str(d, "structId"))) {
            out.add(problemInfo(p));
        }
        return list(out);
    }

    /**
     * dataCp {proId: -1 for a new one, structId, position, checkItem, description, level, builder, duty, remark, url1, url2}
     * -> a new problem to rectify (2), or a problem to rectify or sent back now rectified (3) with its new photos
     */
    private static JsonObject editProblem(JsonObject d0, JsonObject b) throws Fail {
        JsonObject d = b.has("dataCp") ? b.getAsJsonObject("dataCp") : new JsonObject();
        String proId = str(d, "proId");
        JsonObject room = struct(str(d, "structId"), "3");
        if (room.has("passed")) {
            throw new Fail(1, "房间为验收已通过，不能再新添加问题！");
        }
        if (name("itemDescs", str(d, "checkItem"), str(d, "description")).isEmpty()
                || name("posItems", str(d, "position"), str(d, "checkItem")).isEmpty()) {
            throw new Fail(1, "请选择部位、检查项和问题描述");
        }
        JsonObject p;
        if ("-1".equals(proId)) {
            p = new JsonObject();
            p.addProperty("proId", Integer.parseInt(Store.nextId("hiProblems", "proId")));
            p.addProperty("createTimeDes", now("yyyy-MM-dd HH:mm"));
            p.addProperty("state", "2");
            Store.all("hiProblems").add(p);
        } else {
            p = problem(proId);
            if (!"2".equals(str(p, "state")) && !"5".equals(str(p, "state"))) {
                throw new Fail(1, "该问题不需要整改");
            }
            p.addProperty("state", "3");
        }
        for (String key : new String[]{"structId", "position", "checkItem", "description", "level", "builder", "duty"}) {
            p.addProperty(key, Integer.parseInt(str(d, key)));
        }
        p.addProperty("remark", str(d, "remark"));
        p.addProperty("url1", str(d, "url1"));
        p.addProperty("url2", str(d, "url2"));
        return data(new JsonObject());
    }

    /** {proId, type 1: a rectified problem passed (4) or sent back (5); type 2: proId is a room whose problems all passed, passed (4)} */
    private static JsonObject problemState(JsonObject d, JsonObject b) throws Fail {
        String state = str(d, "state");
        if ("2".equals(str(d, "type"))) {
            JsonObject room = struct(str(d, "proId"), "3");
            if (!"4".equals(state) || room.has("passed")) {
                throw new Fail(1, "房间已验收通过");
            }
            for (JsonObject p : problemsOf(str(room, "structId"))) {
                if (!"4".equals(str(p, "state"))) {
                    throw new Fail(1, "房间不全是已通过的问题！");
                }
            }
            room.addProperty("passed", true);
            return data(new JsonObject());
        }
        JsonObject p = problem(str(d, "proId"));
        if (!"3".equals(str(p, "state")) || !"4".equals(state) && !"5".equals(state)) {
            throw new Fail(1, "该问题不是待验收状态");
        }
        p.addProperty("state", state);
        return data(new JsonObject());
    }
}
