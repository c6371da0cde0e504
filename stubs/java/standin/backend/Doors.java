/* Stands in for the app's property-management server (pmcs): Bluetooth door keys and the door-open records. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hzblzx.miaodou.sdk.common.util.NativeCryptUtil;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.str;

/**
 * Door locks (collection doorLocks: deviceId, cellid, doorTitle, lockName, ssid, serverId, password, mac),
 * the keys handed to users (doorKeys: userid, deviceId, endTime yyyy-MM-dd) and the open records the app
 * uploads (doorRecords). See {@link #register()}.
 */
final class Doors {

    private Doors() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("updateKeysList", Doors::keys);
        a.put("openDoorRecord", Doors::records);
    }

    /**
     * {userId, cellId} -> data {needUpdate: "0" when the keys differ from those this user last got here, else "1"},
     * list of DoorKeyInfo; keyCode is "id&#time&#ssid&#hex(AES(dbKey, serverId))&#hex(AES(dbKey, password))&#mac".
     */
    private static JsonObject keys(JsonObject d, JsonObject b) throws Fail {
        String userid = str(d, "userId");
        String cellid = str(d, "cellId");
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.all("doorKeys")) {
            JsonObject grant = e.getAsJsonObject();
            JsonObject lock = Store.find("doorLocks", "deviceId", str(grant, "deviceId"));
            if (userid.equals(str(grant, "userid")) && lock != null && cellid.equals(str(lock, "cellid"))) {
                JsonObject key = new JsonObject();
                String id = str(lock, "deviceId");
                String dbKey = MDVirtualKey.getDBKey(id);
                key.addProperty("keyCode", id + "&#" + str(grant, "endTime").replace("-", "") + "&#" + str(lock, "ssid")
                        + "&#" + encrypt(dbKey, str(lock, "serverId")) + "&#" + encrypt(dbKey, str(lock, "password"))
                        + "&#" + str(lock, "mac"));
                key.addProperty("lockName", str(lock, "lockName"));
                key.addProperty("community", Backend.str(Store.find("communities", "cellid", cellid), "cellname"));
                key.addProperty("userId", userid);
                key.addProperty("endTime", str(grant, "endTime"));
                key.addProperty("doorTitle", str(lock, "doorTitle"));
                key.addProperty("deviceId", id);
                key.addProperty("deviceCode", str(lock, "ssid"));
                list.add(key);
            }
        }
        // what each user last got in each community, to tell the app whether its cached keys are stale
        JsonObject delivered = Store.db.has("doorKeysDelivered") ? Store.db.getAsJsonObject("doorKeysDelivered") : new JsonObject();
        Store.db.add("doorKeysDelivered", delivered);
        String slot = userid + "@" + cellid;
        boolean same = delivered.has(slot) && delivered.get(slot).getAsString().equals(list.toString());
        delivered.addProperty(slot, list.toString());
        JsonObject flag = new JsonObject();
        flag.addProperty("needUpdate", same ? "1" : "0");
        JsonObject out = data(flag);
        out.add("list", list);
        return out;
    }

    private static String encrypt(String key, String text) throws Fail {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : NativeCryptUtil.aes(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new Fail(1, "钥匙生成失败");
        }
    }

    /**
     * list of open records, as the door screen keeps them {deviceId, userId, operateTime, errorCode, deviceType,
     * operateStatus 0 ok / 1 failed} or as the door SDK logs them {keyId, userId, community, address, resultType
     * 0 opened / 1 failed / 2 refused, useTime, statusCode, openTime} -> data {count}; all are refused when one
     * names no known lock.
     */
    private static JsonObject records(JsonObject d, JsonObject b) throws Fail {
        JsonArray in = b.has("list") && b.get("list").isJsonArray() ? b.getAsJsonArray("list") : new JsonArray();
        JsonArray accepted = new JsonArray();
        for (JsonElement e : in) {
            if (!e.isJsonObject()) {
                continue; // the door screen sends [null] when it has nothing kept
            }
            JsonObject r = e.getAsJsonObject();
            String device = r.has("keyId") ? str(r, "keyId") : str(r, "deviceId");
            if (Store.find("doorLocks", "deviceId", device) == null) {
                throw new Fail(1, "门禁不存在: " + device);
            }
            JsonObject record = r.deepCopy();
            record.addProperty("deviceId", device);
            record.addProperty("opened", r.has("keyId") ? str(r, "resultType").equals("0") : str(r, "operateStatus").equals("0"));
            accepted.add(record);
        }
        Store.all("doorRecords").addAll(accepted);
        JsonObject out = new JsonObject();
        out.addProperty("count", accepted.size());
        return data(out);
    }
}
