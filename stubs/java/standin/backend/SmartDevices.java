/* Stands in for the app's property-management server (pmcs): smart devices (cameras), their sharing, the camera DDNS server and the camera platform. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.str;

/**
 * Collections: deviceTypes (typeCode, typeName, imgUrl), devices (id, userid, deviceName, deviceType,
 * deviceUid, deviceDdns, remark), deviceShares (deviceId, type 1 private / 2 community / 3 everyone,
 * telNo, remark, cellId), futureMarkets (cellid, type, param_list), ddnsDevices (the cameras' DDNS server:
 * ddns, status, linkTypeId, factoryTypeId, deviceTypeId, linkInfo, passwd), ipcams (the camera platform's
 * cameras of a phone: serial, id, title, ddns, ...; alarm status and schedule) and ipcamAlarms (ddns, time,
 * content). Device requests are signed like AppUtils.signParams: md5 of the sorted key=value pairs + salt.
 */
final class SmartDevices {

    private static final String[] SHARE_NAMES = { "未共享", "私密共享", "小区共享", "全部共享" };

    private SmartDevices() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("getIdvDevice", SmartDevices::devices);
        a.put("deleteIdvDevice", SmartDevices::delete);
        a.put("editIdvDevice", SmartDevices::edit);
        a.put("getIdvDeviceType", (d, b) -> list(Store.all("deviceTypes")));
        a.put("getFutureMarketConfig", SmartDevices::market);
        a.put("getDeviceBindingCount", SmartDevices::bindingCount);
        a.put("getShareDeviceInfo", SmartDevices::shares);
        a.put("shareDevice", SmartDevices::share);
        a.put("cancleShareDevice", SmartDevices::cancelShare);
        Backend.PATHS.put("Device!toGetDevice.action", SmartDevices::ddns);
        for (String action : new String[] { "getVideoList", "getAlarmConfig", "setAlarmConfig", "getAlarmList", "clearAlarmList" }) {
            Backend.PATHS.put(action + ".json", (exchange, request) -> platform(action, exchange));
        }
    }

    /** Refuses a request whose signature doesn't match the named fields of data. */
    private static void checkSigned(JsonObject d, String... keys) throws Fail {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (String k : keys) {
            sorted.put(k, str(d, k));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!Accounts.md5(text + str(Store.db, "signSalt")).equals(str(d, "signature"))) {
            throw new Fail(1, "签名错误");
        }
    }

    private static JsonObject device(String id) throws Fail {
        return Store.found("devices", "id", id, "设备不存在");
    }

    /** The kind of sharing of a device: 0 none, else the type of its shares (one kind at a time). */
    private static int shareType(String deviceId) {
        JsonObject s = Store.find("deviceShares", "deviceId", deviceId);
        return s == null ? 0 : Integer.parseInt(str(s, "type"));
    }

    /** The device as DeviceInfo3: its fields plus typeName, imgurl, shareType and shareTypeName. */
    private static JsonObject info(JsonObject dev) {
        JsonObject o = dev.deepCopy();
        JsonObject type = Store.find("deviceTypes", "typeCode", str(dev, "deviceType"));
        o.addProperty("typeName", str(type, "typeName"));
        o.addProperty("imgurl", str(type, "imgUrl"));
        int share = shareType(str(dev, "id"));
        o.addProperty("shareType", String.valueOf(share));
        o.addProperty("shareTypeName", SHARE_NAMES[share]);
        return o;
    }

    /** {userid, cellId} -> data {deviceList: the user's devices, sharedDeviceList: others' devices shared with the user} */
    private static JsonObject devices(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "userid", "cellId");
        String userid = str(d, "userid");
        String phone = str(Store.find("users", "userid", userid), "teleno");
        JsonArray mine = new JsonArray();
        JsonArray shared = new JsonArray();
        for (JsonElement e : Store.all("devices")) {
            JsonObject dev = e.getAsJsonObject();
            if (userid.equals(str(dev, "userid"))) {
                mine.add(info(dev));
                continue;
            }
            for (JsonElement s : Store.all("deviceShares")) {
                JsonObject share = s.getAsJsonObject();
                String type = str(share, "type");
                if (str(share, "deviceId").equals(str(dev, "id")) && ("3".equals(type)
                        || "2".equals(type) && str(d, "cellId").equals(str(share, "cellId"))
                        || "1".equals(type) && !phone.isEmpty() && phone.equals(str(share, "telNo")))) {
                    shared.add(info(dev));
                    break;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("deviceList", mine);
        out.add("sharedDeviceList", shared);
        return data(out);
    }

    /** {id} -> removes the device and its shares */
    private static JsonObject delete(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "id");
        Store.all("devices").remove(device(str(d, "id")));
        removeShares(str(d, "id"), null);
        return data(new JsonObject());
    }

    /**
     * {id, userid, deviceName, deviceType, deviceUid, deviceDdns, remark} -> data {id}; an empty id registers
     * the device for the user (refused when another account holds its uid), else renames the user's device.
     */
    private static JsonObject edit(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "id", "deviceName", "deviceType", "userid", "deviceUid", "deviceDdns", "remark");
        String name = Backend.required(d, "deviceName", "设备名称不能为空");
        JsonObject dev;
        if (str(d, "id").isEmpty()) {
            dev = Store.find("devices", "deviceUid", Backend.required(d, "deviceUid", "设备UID不能为空"));
            if (dev != null && !str(dev, "userid").equals(str(d, "userid"))) {
                throw new Fail(1, "该设备已被其他账号绑定");
            }
            if (dev == null) {
                dev = new JsonObject();
                dev.addProperty("id", Store.nextId("devices", "id"));
                for (String k : new String[] { "userid", "deviceType", "deviceUid", "deviceDdns", "remark" }) {
                    dev.addProperty(k, str(d, k));
                }
                Store.all("devices").add(dev);
            }
        } else {
            dev = device(str(d, "id"));
            if (!str(dev, "userid").equals(str(d, "userid"))) {
                throw new Fail(1, "无权修改该设备");
            }
        }
        dev.addProperty("deviceName", name);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(dev, "id"));
        return data(out);
    }

    /** {user_id, cell_id} -> data {type, param_list} of the community's smart-home mall */
    private static JsonObject market(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "user_id", "cell_id");
        JsonObject m = Store.find("futureMarkets", "cellid", str(d, "cell_id"));
        if (m == null) {
            throw new Fail(1, "该小区暂无智能家居商城");
        }
        return data(m);
    }

    /** {userId, cellId, deviceUid} -> data {number: how many other accounts hold the uid} */
    private static JsonObject bindingCount(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "userId", "cellId", "deviceUid");
        int n = 0;
        for (JsonElement e : Store.all("devices")) {
            JsonObject dev = e.getAsJsonObject();
            if (str(dev, "deviceUid").equals(str(d, "deviceUid")) && !str(dev, "userid").equals(str(d, "userId"))) {
                n++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("number", String.valueOf(n));
        return data(out);
    }

    /** One share as ShareDeviceInfo {name, pic, telNo, type}; a private share is named by its remark or the user. */
    private static JsonObject shareInfo(JsonObject share) {
        JsonObject o = new JsonObject();
        String type = str(share, "type");
        String name = str(share, "remark");
        if ("1".equals(type) && name.isEmpty()) {
            name = str(Store.find("users", "teleno", str(share, "telNo")), "username");
        } else if ("2".equals(type)) {
            name = str(Store.find("communities", "cellid", str(share, "cellId")), "cellname");
        } else if ("3".equals(type)) {
            name = "所有人";
        }
        o.addProperty("name", name);
        JsonObject user = Store.find("users", "teleno", str(share, "telNo"));
        o.addProperty("pic", str(user, "headimg"));
        o.addProperty("telNo", str(share, "telNo"));
        o.addProperty("type", type);
        return o;
    }

    /** {id} -> list of the device's shares */
    private static JsonObject shares(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "id");
        device(str(d, "id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("deviceShares")) {
            if (str(e.getAsJsonObject(), "deviceId").equals(str(d, "id"))) {
                out.add(shareInfo(e.getAsJsonObject()));
            }
        }
        return list(out);
    }

    /**
     * {id, type, telNo, remark, userId, cellId} -> data: the new share. Type 1 adds (or renames) one phone and
     * ends a community/everyone share; types 2 and 3 replace all shares of the device.
     */
    private static JsonObject share(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "id", "type", "telNo", "remark", "userId", "cellId");
        String id = str(d, "id");
        JsonObject dev = device(id);
        if (!str(dev, "userid").equals(str(d, "userId"))) {
            throw new Fail(1, "只能共享自己的设备");
        }
        String type = str(d, "type");
        JsonObject share = new JsonObject();
        share.addProperty("deviceId", id);
        share.addProperty("type", type);
        if ("1".equals(type)) {
            String phone = str(d, "telNo").trim();
            if (!phone.matches("1\\d{10}")) {
                throw new Fail(1, "手机号码格式不正确");
            }
            if (phone.equals(str(Store.find("users", "userid", str(d, "userId")), "teleno"))) {
                throw new Fail(1, "不能共享给自己");
            }
            removeShares(id, "2");
            removeShares(id, "3");
            JsonObject old = null;
            for (JsonElement e : Store.all("deviceShares")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "deviceId").equals(id) && str(s, "telNo").equals(phone)) {
                    old = s;
                }
            }
            if (old != null) {
                share = old;
            } else {
                Store.all("deviceShares").add(share);
            }
            share.addProperty("telNo", phone);
            share.addProperty("remark", str(d, "remark"));
        } else if ("2".equals(type) || "3".equals(type)) {
            String cell = "2".equals(type) ? Backend.required(d, "cellId", "请先选择小区") : "";
            removeShares(id, null);
            share.addProperty("cellId", cell);
            Store.all("deviceShares").add(share);
        } else {
            throw new Fail(1, "共享类型错误");
        }
        return data(shareInfo(share));
    }

    /** {id, telNo} -> ends the device's sharing with that phone, or all its sharing when telNo is empty */
    private static JsonObject cancelShare(JsonObject d, JsonObject b) throws Fail {
        checkSigned(d, "id", "telNo");
        device(str(d, "id"));
        String phone = str(d, "telNo");
        int before = Store.all("deviceShares").size();
        for (Iterator<JsonElement> it = Store.all("deviceShares").iterator(); it.hasNext(); ) {
            JsonObject s = it.next().getAsJsonObject();
            if (str(s, "deviceId").equals(str(d, "id")) && (phone.isEmpty() || phone.equals(str(s, "telNo")))) {
                it.remove();
            }
        }
        if (Store.all("deviceShares").size() == before) {
            throw new Fail(1, "该设备没有这项共享");
        }
        return data(new JsonObject());
    }

    private static void removeShares(String deviceId, String type) {
        for (Iterator<JsonElement> it = Store.all("deviceShares").iterator(); it.hasNext(); ) {
            JsonObject s = it.next().getAsJsonObject();
            if (str(s, "deviceId").equals(deviceId) && (type == null || type.equals(str(s, "type")))) {
                it.remove();
            }
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** The cameras' DDNS server: GET ?bean.ddns=<sn> -> {result "1", device: DeviceLinkInfo} or {result "0"} when unknown. */
    private static void ddns(HttpExchange exchange, byte[] request) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (Store.class) {
            JsonObject dev = Store.find("ddnsDevices", "ddns", String.valueOf(query(exchange).get("bean.ddns")));
            out.addProperty("result", dev == null ? "0" : "1");
            if (dev != null) {
                out.add("device", dev.deepCopy());
            }
        }
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }

    /** The camera platform (com.selvenex.ipcam.Util): GET <action>.json; answers carry result 0, or 1 with a message. */
    private static void platform(String action, HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        JsonObject out = new JsonObject();
        synchronized (Store.class) {
            String domain = String.valueOf(q.get("domain"));
            JsonObject cam = null;
            for (JsonElement e : Store.all("ipcams")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "serial").equals(q.get("serial")) && (domain.isEmpty() || domain.equals(str(c, "ddns")))
                        || q.get("serial") == null && domain.equals(str(c, "ddns"))) {
                    cam = c;
                    break;
                }
            }
            if ("getVideoList".equals(action)) {
                JsonArray cams = new JsonArray();
                for (JsonElement e : Store.all("ipcams")) {
                    if (str(e.getAsJsonObject(), "serial").equals(q.get("serial"))) {
                        cams.add(e);
                    }
                }
                out.add("list", cams);
            } else if (cam == null) {
                out.addProperty("result", 1);
                out.addProperty("msg", "没有该摄像头");
            } else if ("getAlarmConfig".equals(action)) {
                out.addProperty("status", cam.has("alarmStatus") ? cam.get("alarmStatus").getAsInt() : 0);
                out.addProperty("schedule", str(cam, "schedule"));
            } else if ("setAlarmConfig".equals(action)) {
                String schedule = String.valueOf(q.get("schedule"));
                if (!schedule.matches("(-?\\d+,){20}-?\\d+,?")) { // AlarmConfig: 3 ints of 4-bit hour slots a weekday
                    out.addProperty("result", 1);
                    out.addProperty("msg", "告警时间格式错误");
                } else {
                    cam.addProperty("alarmStatus", Integer.parseInt(String.valueOf(q.get("status"))));
                    cam.addProperty("schedule", schedule);
                }
            } else if ("getAlarmList".equals(action)) {
                JsonArray all = new JsonArray();
                for (JsonElement e : Store.all("ipcamAlarms")) {
                    if (str(e.getAsJsonObject(), "ddns").equals(domain)) {
                        all.add(e);
                    }
                }
                int page = Integer.parseInt(q.getOrDefault("page", "1")), size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
                JsonArray rows = new JsonArray();
                for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
                    rows.add(all.get(all.size() - 1 - i)); // newest first
                }
                out.add("list", rows);
                out.addProperty("total", all.size());
            } else if ("clearAlarmList".equals(action)) {
                for (Iterator<JsonElement> it = Store.all("ipcamAlarms").iterator(); it.hasNext(); ) {
                    if (str(it.next().getAsJsonObject(), "ddns").equals(domain)) {
                        it.remove();
                    }
                }
            }
            if (!out.has("result")) {
                out.addProperty("result", 0);
            }
        }
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }
}
