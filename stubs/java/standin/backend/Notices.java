/* Stands in for the app's property-management server (pmcs): notices, push history, complaints, consulting, common questions. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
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
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/** One handler per ctrl.json action of the notice, message, complaint and consulting jobs; see {@link #register()}. */
final class Notices {

    private static final int PAGE_SIZE = 10;
    static final String PAGE_URL = "http://portal.example/pmcs/htmController/ctrl.htm?action=";
    private static final String[] STATE_NAMES = {"待受理", "受理中", "已处理", "已评价"};

    private Notices() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("notice", Notices::cellNotices);
        a.put("innerAnnouncement", Notices::announcements);
        a.put("selectPushMeg", Notices::pushMessages);
        a.put("obtainComplainType", (d, b) -> list(Store.all("complainTypes")));
        a.put("complaint", Notices::complain);
        a.put("complaintQuery", Notices::complaints);
        a.put("complaintReal", Notices::rateComplaint);
        a.put("obtainConsult", Notices::consults);
        a.put("submitConsult", Notices::ask);
        a.put("obtainQuestionCommon", Notices::questions);
        Backend.PATHS.put("ctrl.htm", Notices::webPage);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static int page(JsonObject d, String key) throws Fail {
        try {
            return Math.max(1, Integer.parseInt(str(d, key).isEmpty() ? "1" : str(d, key)));
        } catch (NumberFormatException e) {
            throw new Fail(1, "页码不正确");
        }
    }

    private static JsonArray slice(List<JsonObject> found, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            out.add(found.get(i).deepCopy());
        }
        return out;
    }

    private static long number(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject user(String userid) throws Fail {
        return Store.found("users", "userid", userid, "请先登录");
    }

    // community notices

    /** {cellid, pagenum, minid} -> the cell's notices, newest first, 10 a page; with minid only those older than it */
    private static JsonObject cellNotices(JsonObject d, JsonObject b) throws Fail {
        String cellid = required(d, "cellid", "请选择小区");
        String minid = str(d, "minid");
        long min = number(d, "minid");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (cellid.equals(str(n, "cellid")) && (minid.isEmpty() || number(n, "id") < min)) {
                found.add(n);
            }
        }
        if (!minid.isEmpty() && found.isEmpty()) {
            throw new Fail(1, "没有更多公告"); // the app shows its last-page note on an error answer
        }
        found.sort((x, y) -> Long.compare(number(y, "id"), number(x, "id")));
        return list(slice(found, minid.isEmpty() ? page(d, "pagenum") : 1));
    }

    /** ctrl.htm?action=noticedetailHTML&id=.. (counts a read) or innerAnnouncementHTML&announcementId=..: the page */
    private static void webPage(HttpExchange exchange, byte[] request) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject found;
        String title;
        synchronized (Store.class) {
            if ("noticedetailHTML".equals(q.get("action"))) {
                found = Store.find("notices", "id", String.valueOf(q.get("id")));
                if (found != null) {
                    found.addProperty("readcount", String.valueOf(number(found, "readcount") + 1));
                }
                title = "noticename";
            } else {
                found = Store.find("announcements", "announcementId", String.valueOf(q.get("announcementId")));
                title = "announcementTitle";
            }
        }
        if (found == null) {
            Backend.reply(exchange, 404, "text/html; charset=utf-8", Backend.bytes("<html><body>公告不存在</body></html>"));
        } else {
            Backend.reply(exchange, 200, "text/html; charset=utf-8", Backend.bytes("<html><body><h3>" + str(found, title)
                    + "</h3><p>" + str(found, "content") + "</p></body></html>"));
        }
    }

    /** {userId, cellId, createTime} -> {data:{announcementUrl}, list: the cell's internal notices newer than createTime, newest first} */
    private static JsonObject announcements(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = user(str(d, "userId"));
        String cellId = required(d, "cellId", "请选择小区");
        JsonObject roles = u.getAsJsonObject("roles");
        String flags = roles != null && roles.has(cellId) ? roles.get(cellId).getAsString() + "0000000" : "0000000";
        if (!flags.substring(0, 4).contains("1") && flags.charAt(6) != '1') { // staff roles: 0-3 and 6
            throw new Fail(1, "无权限操作");
        }
        String after = str(d, "createTime");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("announcements")) {
            JsonObject n = e.getAsJsonObject();
            if (cellId.equals(str(n, "cellId")) && str(n, "createTime").compareTo(after) > 0) {
                found.add(n);
            }
        }
        found.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject n : found) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"announcementId", "announcementTitle", "createTime"}) {
                o.addProperty(key, str(n, key));
            }
            o.addProperty("state", "0");
            out.add(o);
        }
        JsonObject url = new JsonObject();
        url.addProperty("announcementUrl", PAGE_URL + "innerAnnouncementHTML&userId=" + str(d, "userId"));
        JsonObject body = data(url);
        body.add("list", out);
        return body;
    }

    // push history

    /** {userId, cellId, page, signature} -> the user's push messages in that cell, newest first, 10 a page */
    private static JsonObject pushMessages(JsonObject d, JsonObject b) throws Fail {
        String userId = str(d, "userId");
        String cellId = str(d, "cellId");
        String signed = "cellId=" + cellId + "&userId=" + userId + str(Store.db, "signSalt");
        if (!Accounts.md5(signed).equals(str(d, "signature"))) {
            throw new Fail(1, "签名错误");
        }
        user(userId);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("pushMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(str(m, "userId")) && cellId.equals(str(m, "cellId"))) {
                found.add(m);
            }
        }
        found.sort((x, y) -> str(y, "date").compareTo(str(x, "date")));
        return list(slice(found, page(d, "page")));
    }

    // complaints

    /** {userId, complaintName, complaintInner, tel, cellId, complainTypeCode, complainTypeName, complainPic1/2} -> stored, state 0 */
    private static JsonObject complain(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = user(str(d, "userId"));
        String content = required(d, "complaintInner", "内容不能为空！");
        String cellId = required(d, "cellId", "请选择小区");
        JsonObject type = Store.find("complainTypes", "complainTypeCode", str(d, "complainTypeCode"));
        if (type == null) {
            throw new Fail(1, "请选择投诉类型");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.nextId("complaints", "id"));
        c.addProperty("userId", str(u, "userid"));
        c.addProperty("tel", str(u, "teleno"));
        c.addProperty("cellId", cellId);
        c.addProperty("complainTypeCode", str(type, "complainTypeCode"));
        c.addProperty("complainTypeName", str(type, "complainTypeName"));
        c.addProperty("complainContent", content);
        c.addProperty("complaintTime", now());
        c.addProperty("state", "0");
        for (String pic : new String[]{"complainPic1", "complainPic2"}) {
            if (!str(d, pic).isEmpty()) {
                c.addProperty(pic, str(d, pic));
            }
        }
        Store.all("complaints").add(c);
        return new JsonObject();
    }

    /** {telNo, pageNum, cellId} -> that phone's complaints in the cell, newest first, 10 a page, with state names and picture urls */
    private static JsonObject complaints(JsonObject d, JsonObject b) throws Fail {
        String tel = required(d, "telNo", "请先登录");
        String cellId = str(d, "cellId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("complaints")) {
            JsonObject c = e.getAsJsonObject();
            if (tel.equals(str(c, "tel")) && cellId.equals(str(c, "cellId"))) {
                found.add(c);
            }
        }
        found.sort((x, y) -> Long.compare(number(y, "id"), number(x, "id")));
        JsonArray out = slice(found, page(d, "pageNum"));
        for (JsonElement e : out) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("stateName", STATE_NAMES[(int) number(c, "state")]);
            JsonArray pictures = new JsonArray();
            for (String pic : new String[]{"complainPic1", "complainPic2"}) {
                if (c.has(pic)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("entireUrl", Accounts.IMAGE_URL + c.remove(pic).getAsString());
                    p.addProperty("entireSmallUrl", p.get("entireUrl").getAsString());
                    pictures.add(p);
                }
            }
            c.add("pictureUrlList", pictures);
        }
        return list(out);
    }

    /** {id, visitScore 1..5, visitContent} -> a handled complaint (state 2) takes the rating and becomes state 3 */
    private static JsonObject rateComplaint(JsonObject d, JsonObject b) throws Fail {
        JsonObject c = Store.find("complaints", "id", str(d, "id"));
        if (c == null) {
            throw new Fail(1, "投诉不存在");
        }
        if (!"2".equals(str(c, "state"))) {
            throw new Fail(1, "投诉处理完成后才能评价");
        }
        long score = number(d, "visitScore");
        if (score < 1 || score > 5) {
            throw new Fail(1, "请选择满意度");
        }
        c.addProperty("visitScore", String.valueOf(score));
        c.addProperty("visitContent", str(d, "visitContent"));
        c.addProperty("visitTime", now());
        c.addProperty("state", "3");
        return new JsonObject();
    }

    // consulting

    /** {userId, cellId, indbTime, pageNum} -> the conversation, 10 entries, oldest first: the newest page, or those before indbTime */
    private static JsonObject consults(JsonObject d, JsonObject b) throws Fail {
        String userId = str(user(str(d, "userId")), "userid");
        String cellId = str(d, "cellId");
        String before = str(d, "indbTime");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("consults")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(str(c, "userId")) && cellId.equals(str(c, "cellId"))
                    && (before.isEmpty() || str(c, "indbTime").compareTo(before) < 0)) {
                found.add(c);
            }
        }
        found.sort((x, y) -> str(y, "indbTime").compareTo(str(x, "indbTime")));
        JsonArray newest = slice(found, before.isEmpty() ? page(d, "pageNum") : 1);
        JsonArray out = new JsonArray();
        for (int i = newest.size() - 1; i >= 0; i--) {
            JsonObject c = newest.get(i).getAsJsonObject();
            String time = str(c, "indbTime");
            c.addProperty("indbTime_new", time.substring(0, 10) + "\n" + time.substring(11, 16)); // day, then hour
            out.add(c);
        }
        return list(out);
    }

    /** {userId, cellId, content, flag, tel} -> stored as the owner's question (flag 0) */
    private static JsonObject ask(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = user(str(d, "userId"));
        JsonObject c = new JsonObject();
        c.addProperty("userId", str(u, "userid"));
        c.addProperty("cellId", required(d, "cellId", "请选择小区"));
        c.addProperty("content", required(d, "content", "输入不能为空"));
        c.addProperty("flag", "0");
        c.addProperty("indbTime", now());
        Store.all("consults").add(c);
        return new JsonObject();
    }

    /** {questionTitle, cellId, pageNum} -> the questions whose title holds the words, by sort code, 10 a page */
    private static JsonObject questions(JsonObject d, JsonObject b) throws Fail {
        String words = str(d, "questionTitle").trim();
        String cellId = str(d, "cellId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("questions")) {
            JsonObject q = e.getAsJsonObject();
            if ((str(q, "cellId").isEmpty() || cellId.equals(str(q, "cellId"))) && str(q, "questionTitle").contains(words)) {
                found.add(q);
            }
        }
        found.sort((x, y) -> str(x, "sortCode").equals(str(y, "sortCode"))
                ? Long.compare(number(x, "questionId"), number(y, "questionId"))
                : Long.compare(number(x, "sortCode"), number(y, "sortCode")));
        return list(slice(found, page(d, "pageNum")));
    }
}
