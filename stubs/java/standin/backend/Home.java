/* Stands in for the app's property-management server (pmcs): the home screen's content, the save-money categories, feedback. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/**
 * One handler per ctrl.json action of the home, personal-centre and settings jobs; see {@link #register()}.
 * Each community's home content is kept in the collections banners, channels, ads, phones and homeConfig (gate, IM
 * service, menu ids, list title), the menu entries in menus; its dynamics are its notices.
 */
public final class Home {

    private Home() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("obtainPolling", Home::banners);
        a.put("obtainStrategys", (d, b) -> list(sorted(ofCell("channels", str(d, "cellId")), "sort")));
        a.put("obtainCellDynamic", Home::dynamics);
        a.put("appointmentServiceConfig", Home::appointmentService);
        a.put("obtainMainConfig", Home::doorConfig);
        a.put("obtainAdPic", Home::ad);
        a.put("obtainCommonTel", Home::phones);
        a.put("getHomepageTataMenu", Home::menu);
        a.put("feedback", Home::feedback);
        a.putIfAbsent("obtainPartnerClass", (d, b) -> list(sorted(new ArrayList<JsonObject>(all("partnerClasses")), "sort")));
    }

    /** How many records a collection holds now (what the app has reported or sent). */
    public static int count(String collection) {
        synchronized (Store.class) {
            return Store.all(collection).size();
        }
    }

    private static JsonObject config(String cellId) throws Fail {
        if (Store.find("communities", "cellid", cellId) == null) {
            throw new Fail(1, "小区不存在");
        }
        JsonObject c = Store.find("homeConfig", "cellid", cellId);
        return c == null ? new JsonObject() : c;
    }

    private static List<JsonObject> all(String collection) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all(collection)) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** The collection's records of this community, without the cellid field. */
    private static List<JsonObject> ofCell(String collection, String cellId) throws Fail {
        config(cellId);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all(collection)) {
            if (str(e.getAsJsonObject(), "cellid").equals(cellId)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("cellid");
                out.add(o);
            }
        }
        return out;
    }

    /** Sorted by the field's text, descending when it starts with '-'. */
    private static JsonArray sorted(List<JsonObject> records, String field) {
        final boolean down = field.startsWith("-");
        final String key = down ? field.substring(1) : field;
        Comparator<JsonObject> order = Comparator.comparing(o -> str(o, key));
        records.sort(down ? order.reversed() : order);
        JsonArray out = new JsonArray();
        for (JsonObject o : records) {
            o.remove("sort");
            out.add(o);
        }
        return out;
    }

    /**
     * {cellId, city} -> list: one strategy whose block list holds the community's banners in order plus a
     * last block carrying page settings (listTitle); data: the community's user count, position, title, bound.
     */
    private static JsonObject banners(JsonObject d, JsonObject b) throws Fail {
        String cellId = str(d, "cellId");
        JsonObject config = config(cellId);
        JsonArray blocks = new JsonArray();
        for (JsonElement e : sorted(ofCell("banners", cellId), "srSort")) {
            JsonObject block = new JsonObject();
            block.add("paramData", e);
            block.add("paramList", new JsonArray());
            blocks.add(block);
        }
        JsonObject title = new JsonObject();
        title.addProperty("paramCode", "listTitle");
        title.addProperty("paramValue", str(config, "listTitle"));
        JsonObject settings = new JsonObject();
        settings.add("paramData", new JsonObject());
        settings.add("paramList", new JsonArray());
        settings.getAsJsonArray("paramList").add(title);
        blocks.add(settings);
        JsonObject blockData = new JsonObject();
        blockData.addProperty("blockStyle", "1");
        blockData.addProperty("strategyId", "banner" + cellId);
        JsonObject column = new JsonObject();
        column.add("blockData", blockData);
        column.add("blockList", blocks);
        JsonObject strategy = new JsonObject();
        strategy.add("subList", new JsonArray());
        strategy.getAsJsonArray("subList").add(column);
        JsonArray strategies = new JsonArray();
        strategies.add(strategy);

        JsonObject cell = Store.find("communities", "cellid", cellId);
        int users = 0;
        for (JsonElement e : Store.all("users")) {
            JsonObject roles = e.getAsJsonObject().getAsJsonObject("roles");
            if (str(e.getAsJsonObject(), "cellid").equals(cellId) || roles != null && roles.has(cellId)) {
                users++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("userCount", String.valueOf(users));
        info.addProperty("longitude", str(cell, "x"));
        info.addProperty("latitude", str(cell, "y"));
        info.addProperty("listTitle", str(config, "listTitle"));
        info.addProperty("bound", str(config, "bound"));
        JsonObject out = list(strategies);
        out.add("data", info);
        return out;
    }

    /** {cellId} -> list of the community's notices, newest first, as dynamic items {itemId, itemTitle, itemContent, dynamicTitle} */
    private static JsonObject dynamics(JsonObject d, JsonObject b) throws Fail {
        List<JsonObject> notices = ofCell("notices", str(d, "cellId"));
        notices.sort(Comparator.comparing((JsonObject n) -> str(n, "addtime"))
                .thenComparing(n -> str(n, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : notices) {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", str(n, "id"));
            item.addProperty("itemTitle", str(n, "noticename"));
            item.addProperty("itemContent", str(n, "noticeabstract"));
            item.addProperty("dynamicTitle", "小区公告");
            out.add(item);
        }
        return list(out);
    }

    /** {cellId, city} -> data {isSupport ("0" = the community's IM booking service is open), serviceImNumber}, list: booking templates */
    private static JsonObject appointmentService(JsonObject d, JsonObject b) throws Fail {
        JsonObject config = config(str(d, "cellId"));
        JsonObject service = new JsonObject();
        service.addProperty("isSupport", str(config, "isSupport").isEmpty() ? "1" : str(config, "isSupport"));
        if (!str(config, "serviceImNumber").isEmpty()) {
            service.addProperty("serviceImNumber", str(config, "serviceImNumber"));
        }
        JsonObject out = data(service);
        out.add("list", config.has("templets") ? config.get("templets") : new JsonArray());
        return out;
    }

    /** {cellId} -> data {isSupportGate ("0" when the community has Bluetooth doors, as the app reads it), managerTel} */
    private static JsonObject doorConfig(JsonObject d, JsonObject b) throws Fail {
        String cellId = str(d, "cellId");
        JsonObject config = config(cellId);
        JsonObject gate = new JsonObject();
        gate.addProperty("isSupportGate", str(config, "isSupportGate").equals("1") ? "0" : "1");
        gate.addProperty("managerTel", str(Store.find("communities", "cellid", cellId), "telnumber"));
        return data(gate);
    }

    /** {cellId, cityId, adTime} -> data: the community's newest splash ad; code 2 when it has none newer than adTime */
    private static JsonObject ad(JsonObject d, JsonObject b) throws Fail {
        JsonArray ads = sorted(ofCell("ads", str(d, "cellId")), "-adTime");
        if (ads.size() == 0 || str(ads.get(0).getAsJsonObject(), "adTime").compareTo(str(d, "adTime")) <= 0) {
            throw new Fail(2, "没有新的广告");
        }
        return data(ads.get(0));
    }

    /** {cellId, cityId, userId} -> list of phone groups {subData {classType}, subList: organisations} of the community */
    private static JsonObject phones(JsonObject d, JsonObject b) throws Fail {
        JsonArray groups = new JsonArray();
        for (JsonElement e : sorted(ofCell("phones", str(d, "cellId")), "classType")) {
            JsonObject org = e.getAsJsonObject();
            String type = str(org, "classType");
            org.remove("classType");
            JsonObject group = groups.size() == 0 ? null : groups.get(groups.size() - 1).getAsJsonObject();
            if (group == null || !str(group.getAsJsonObject("subData"), "classType").equals(type)) {
                group = new JsonObject();
                JsonObject subData = new JsonObject();
                subData.addProperty("classType", type);
                group.add("subData", subData);
                group.add("subList", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("subList").add(org);
        }
        return list(groups);
    }

    /** {cellId} -> data {homemenu: the menu entries the community has opened, in its order, tatamenu: []} */
    private static JsonObject menu(JsonObject d, JsonObject b) throws Fail {
        JsonObject config = config(str(d, "cellId"));
        JsonArray home = new JsonArray();
        if (config.has("menu")) {
            for (JsonElement id : config.getAsJsonArray("menu")) {
                JsonObject item = Store.find("menus", "id", id.getAsString());
                if (item != null) {
                    home.add(item);
                }
            }
        }
        JsonObject menus = new JsonObject();
        menus.add("homemenu", home);
        menus.add("tatamenu", new JsonArray());
        return data(menus);
    }

    /** {userid, contact, content} -> stored with an id and time; data {id} */
    private static JsonObject feedback(JsonObject d, JsonObject b) throws Fail {
        JsonObject f = new JsonObject();
        f.addProperty("id", Store.nextId("feedback", "id"));
        f.addProperty("userid", str(d, "userid"));
        f.addProperty("contact", required(d, "contact", "请填写联系电话"));
        f.addProperty("content", required(d, "content", "请填写改进意见"));
        f.addProperty("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        Store.all("feedback").add(f);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(f, "id"));
        return data(out);
    }
}
