/* Stands in for the app's property-management server (pmcs): city/community choice, accounts, profile, start reports. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

/** One handler per ctrl.json action of the account jobs; see {@link #register()}. */
final class Accounts {

    static final String NO_ROLES = "0000000"; // one flag per role, index 5 = owner
    static final String IMAGE_URL = "http://service.example/pmcs/masterController/loadimg.json?path=";
    /** what the app's UserInfo reads */
    private static final String[] USER_FIELDS = {"userid", "teleno", "username", "sex", "mail", "job", "interest",
            "headimg", "cellid", "defaultcode", "floorcode", "housecode"};
    /** what userdatamodify may change */
    private static final String[] PROFILE_FIELDS = {"username", "sex", "job", "interest", "headimg", "defaultcode",
            "floorcode", "housecode"};
    private static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("getcommunities", Accounts::communitiesByName);
        a.put("getnearareaforten", Accounts::communitiesNear);
        a.put("getroles", Accounts::roles);
        a.put("obtainPushTag", Accounts::pushTags);
        a.put("updatePushTag", Accounts::updatePushTags);
        a.put("sendsms", (d, b) -> sendCode(d, true));
        a.put("sendsmsUpdate", (d, b) -> sendCode(d, false));
        a.put("regist", Accounts::registerUser);
        a.put("login", Accounts::login);
        a.put("editpassword", Accounts::resetPassword);
        a.put("userdataquery", (d, b) -> data(userInfo(user(str(d, "userid")))));
        a.put("userdatamodify", Accounts::modifyProfile);
        a.put("startApk", Accounts::startApk);
    }

    // communities

    /** {city, keywords, pagenum} -> list of the city's communities whose name or address holds the keywords, 10 a page */
    private static JsonObject communitiesByName(JsonObject d, JsonObject b) throws Fail {
        String city = str(d, "city");
        String keywords = str(d, "keywords").trim();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("communities")) {
            JsonObject c = e.getAsJsonObject();
            if ((city.isEmpty() || city.equals(str(c, "city")))
                    && (str(c, "cellname").contains(keywords) || str(c, "celladdr").contains(keywords))) {
                found.add(c);
            }
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page;
        try {
            page = Math.max(1, Integer.parseInt(str(d, "pagenum")));
        } catch (NumberFormatException e) {
            throw new Fail(1, "页码不正确");
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            out.add(cellInfo(found.get(i), pages));
        }
        return list(out);
    }

    /** {city, x: longitude, y: latitude} -> list of the city's ten communities nearest to the point, nearest first */
    private static JsonObject communitiesNear(JsonObject d, JsonObject b) throws Fail {
        final double x;
        final double y;
        try {
            x = Double.parseDouble(str(d, "x"));
            y = Double.parseDouble(str(d, "y"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "坐标不正确");
        }
        String city = str(d, "city");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("communities")) {
            if (city.isEmpty() || city.equals(str(e.getAsJsonObject(), "city"))) {
                found.add(e.getAsJsonObject());
            }
        }
        Collections.sort(found, Comparator.comparingDouble(c -> distance(c, x, y)));
        JsonArray out = new JsonArray();
        for (JsonObject c : found.subList(0, Math.min(10, found.size()))) {
            out.add(cellInfo(c, 1));
        }
        return list(out);
    }

    /** squared distance in metres-like units: a degree of longitude shrinks with the latitude */
    private static double distance(JsonObject c, double x, double y) {
        double dx = (Double.parseDouble(str(c, "x")) - x) * Math.cos(Math.toRadians(y));
        double dy = Double.parseDouble(str(c, "y")) - y;
        return dx * dx + dy * dy;
    }

    private static JsonObject cellInfo(JsonObject c, int pages) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"cellid", "cellname", "cellintroduct", "celladdr", "addtime", "city", "x", "y"}) {
            o.addProperty(key, str(c, key));
        }
        o.addProperty("longitude", Double.parseDouble(str(c, "x")));
        o.addProperty("latitude", Double.parseDouble(str(c, "y")));
        o.addProperty("pagenum", String.valueOf(pages));
        return o;
    }

    private static JsonObject community(String cellid) throws Fail {
        return Store.found("communities", "cellid", cellid, "小区不存在");
    }

    /** {userid, cellid} -> {roles: the user's role flags in that community, telnumber: its property office} */
    private static JsonObject roles(JsonObject d, JsonObject b) throws Fail {
        JsonObject c = community(str(d, "cellid"));
        String userid = str(d, "userid");
        JsonObject out = new JsonObject();
        out.addProperty("roles", userid.isEmpty() ? NO_ROLES : rolesIn(user(userid), str(c, "cellid")));
        out.addProperty("telnumber", str(c, "telnumber"));
        return data(out);
    }

    private static String rolesIn(JsonObject user, String cellid) {
        JsonObject roles = user.getAsJsonObject("roles");
        return roles != null && roles.has(cellid) ? roles.get(cellid).getAsString() : NO_ROLES;
    }

    /** {userId} -> {cityId, isOwnerCell: communities where the user is owner, noOwnerCell: the others with a role} */
    private static JsonObject pushTags(JsonObject d, JsonObject b) throws Fail {
        String userid = str(d, "userId");
        List<String> owner = new ArrayList<String>();
        List<String> other = new ArrayList<String>();
        JsonObject out = new JsonObject();
        out.addProperty("cityId", "");
        if (!userid.isEmpty()) {
            JsonObject u = user(userid);
            JsonObject roles = u.has("roles") ? u.getAsJsonObject("roles") : new JsonObject();
            for (Map.Entry<String, JsonElement> r : roles.entrySet()) {
                (r.getValue().getAsString().charAt(5) == '1' ? owner : other).add(r.getKey());
            }
            JsonObject home = Store.find("communities", "cellid", str(u, "cellid"));
            out.addProperty("cityId", str(home, "city"));
        }
        out.addProperty("isOwnerCell", String.join(",", owner));
        out.addProperty("noOwnerCell", String.join(",", other));
        return data(out);
    }

    /** {userId, cityId, isOwnerCell} -> the user's push tags stored */
    private static JsonObject updatePushTags(JsonObject d, JsonObject b) throws Fail {
        String userid = str(d, "userId");
        if (!userid.isEmpty()) {
            JsonObject tags = new JsonObject();
            tags.addProperty("cityId", str(d, "cityId"));
            tags.addProperty("cells", str(d, "isOwnerCell"));
            user(userid).add("pushTags", tags);
        }
        return data(new JsonObject());
    }

    // accounts

    private static JsonObject user(String userid) throws Fail {
        return Store.found("users", "userid", userid, "用户不存在");
    }

    /** the user as the app's UserInfo reads it, newHeadimg being the avatar's address; no password */
    static JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : USER_FIELDS) {
            if (u.has(key)) {
                o.add(key, u.get(key));
            }
        }
        String headimg = str(u, "headimg");
        o.addProperty("newHeadimg", headimg.isEmpty() || headimg.startsWith("http") ? headimg : IMAGE_URL + headimg);
        return o;
    }

    private static String phone(JsonObject d, String key) throws Fail {
        String phone = required(d, key, "请输入手机号!");
        if (!phone.matches("\\d{11}")) {
            throw new Fail(1, "手机号码格式不正确!");
        }
        return phone;
    }

    /** {teleno, version, signature} -> stores a new 6-digit code for the phone; for registering the phone must be new */
    private static JsonObject sendCode(JsonObject d, boolean forRegister) throws Fail {
        String phone = phone(d, "teleno");
        String signed = "teleno=" + phone + "&version=" + str(d, "version") + str(Store.db, "signSalt");
        if (!md5(signed).equals(str(d, "signature"))) {
            throw new Fail(1, "签名验证失败");
        }
        boolean known = Store.find("users", "teleno", phone) != null;
        if (forRegister && known) {
            throw new Fail(1, "该手机号已注册");
        }
        if (!forRegister && !known) {
            throw new Fail(1, "该手机号尚未注册");
        }
        Store.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return data(new JsonObject());
    }

    /** the code last sent to the phone must match; it is used up */
    private static void useCode(String phone, String code) throws Fail {
        if (code.isEmpty() || !code.equals(Store.codes.get(phone))) {
            throw new Fail(1, "验证码错误");
        }
        Store.codes.remove(phone);
    }

    private static String password(String password) throws Fail {
        if (password.length() < 6 || password.length() > 15) {
            throw new Fail(1, "密码必须为6-15位数字或字母!");
        }
        return password;
    }

    /** {teleno, password, authcode, reltel, cellid} -> the new user */
    private static JsonObject registerUser(JsonObject d, JsonObject b) throws Fail {
        String phone = phone(d, "teleno");
        if (Store.find("users", "teleno", phone) != null) {
            throw new Fail(1, "该手机号已注册");
        }
        String password = password(str(d, "password"));
        String referrer = str(d, "reltel").trim();
        if (!referrer.isEmpty() && Store.find("users", "teleno", referrer) == null) {
            throw new Fail(1, "推荐人不存在");
        }
        useCode(phone, str(d, "authcode"));
        JsonObject u = new JsonObject();
        u.addProperty("userid", Store.nextId("users", "userid"));
        u.addProperty("teleno", phone);
        u.addProperty("password", password);
        u.addProperty("reltel", referrer);
        for (String key : PROFILE_FIELDS) {
            u.addProperty(key, "");
        }
        JsonObject home = Store.find("communities", "cellid", str(d, "cellid"));
        u.addProperty("cellid", home == null ? 0 : Long.parseLong(str(home, "cellid")));
        u.addProperty("defaultcode", str(home, "cellname"));
        u.add("roles", new JsonObject());
        Store.all("users").add(u);
        return data(userInfo(u));
    }

    /** {teleno, password, imei, mobiletype} -> the user, when the password is the stored one */
    private static JsonObject login(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = Store.find("users", "teleno", str(d, "teleno").trim());
        if (u == null) {
            throw new Fail(1, "该用户不存在");
        }
        if (!str(u, "password").equals(str(d, "password"))) {
            throw new Fail(1, "密码错误");
        }
        u.addProperty("imei", str(d, "imei"));
        u.addProperty("mobiletype", str(d, "mobiletype"));
        return data(userInfo(u));
    }

    /** {telNo, newPass, ReNewPass, code} -> the user with the new password */
    private static JsonObject resetPassword(JsonObject d, JsonObject b) throws Fail {
        String phone = phone(d, "telNo");
        JsonObject u = Store.find("users", "teleno", phone);
        if (u == null) {
            throw new Fail(1, "该手机号尚未注册");
        }
        String password = password(str(d, "newPass"));
        if (!password.equals(str(d, "ReNewPass"))) {
            throw new Fail(1, "两次密码必须一致!");
        }
        useCode(phone, str(d, "code"));
        u.addProperty("password", password);
        return data(userInfo(u));
    }

    /** {userid, username, sex, job, interest, headimg, defaultcode, floorcode, housecode, cellid} -> the user changed */
    private static JsonObject modifyProfile(JsonObject d, JsonObject b) throws Fail {
        JsonObject u = user(str(d, "userid"));
        String sex = str(d, "sex");
        if (!sex.matches("[012]")) {
            throw new Fail(1, "性别不正确");
        }
        for (String key : PROFILE_FIELDS) {
            String value = str(d, key);
            u.addProperty(key, "null".equals(value) ? "" : value);
        }
        String cellid = str(d, "cellid");
        if (!cellid.isEmpty() && !"0".equals(cellid)) {
            u.addProperty("cellid", Long.parseLong(str(community(cellid), "cellid")));
        }
        return data(userInfo(u));
    }

    /** {data:{}, datastatic:{enterType, userId, imei, cellId, appVersion, ...}} -> the start recorded; {count} of starts */
    private static JsonObject startApk(JsonObject d, JsonObject b) {
        JsonObject report = b.has("datastatic") && b.get("datastatic").isJsonObject()
                ? b.getAsJsonObject("datastatic").deepCopy() : new JsonObject();
        report.addProperty("time", System.currentTimeMillis());
        JsonArray starts = Store.all("starts");
        starts.add(report);
        JsonObject out = new JsonObject();
        out.addProperty("count", starts.size());
        return data(out);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
