/* Stands in for the app's property-management server (pmcs): the local business directory (/api/app/...) and the life-services grid. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.str;

/**
 * The /api/app/ paths of the business directory: raw JSON posts (or multipart forms, for the listings and
 * their pictures) answered flat, {"resultCode":"0000","resultDesc":..,"page":..,"total":..,...}, as the
 * app's CommonResponse subclasses read them. Collections: businesses, businessReviews, businessPictures,
 * businessCollects, businessCorrections, lifeServices.
 */
final class Businesses {

    static final String OK = "0000";
    private static final int PAGE_SIZE = 10;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    /** what a listing's form may set */
    private static final String[] LISTING_FIELDS = {"bName", "firstLevel", "secondLevel", "address", "latitude",
            "longitude", "phone", "businessHours", "businessScope", "cityId"};

    private interface JsonPath {
        JsonObject handle(JsonObject request) throws Fail;
    }

    private interface FormPath {
        JsonObject handle(Map<String, String> fields, List<byte[]> files) throws Fail;
    }

    private Businesses() {
    }

    static void register() {
        json("getPhoneNumber", Businesses::search);
        json("getCommunityReview", Businesses::detail);
        shared("review", q -> !"3".equals(str(object(q, "review"), "reviewType")), Businesses::review);
        shared("addCollect", q -> "1".equals(str(object(q, "collect"), "collectType")), Businesses::collect);
        json("callPhone", Businesses::call);
        json("getCompanyPicture", Businesses::pictures);
        json("addCorrectionInfo", Businesses::correction);
        json("getUserCommpanyInfo", Businesses::mine);
        json("deleteCompany", Businesses::delete);
        form("addPhoneNumber", Businesses::add);
        form("modifyPhoneNumber", Businesses::modify);
        form("addCompanyPicture", Businesses::addPictures);
        Backend.ACTIONS.put("userLifeService", (d, b) -> {
            JsonObject out = Backend.list(Store.all("lifeServices").deepCopy());
            out.add("data", new JsonObject());
            return out;
        });
    }

    private static void json(String path, JsonPath handler) {
        Backend.PATHS.put(path, (exchange, request) -> answer(exchange, () ->
                handler.handle(JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject())));
    }

    /** a path the circle also answers (reviews of posts, type 3; collects of other types): only businesses' requests come here */
    private static void shared(String path, java.util.function.Predicate<JsonObject> mine, JsonPath handler) {
        Backend.PathHandler other = Backend.PATHS.get(path);
        json(path, handler);
        Backend.PathHandler business = Backend.PATHS.get(path);
        Backend.PATHS.put(path, (exchange, request) -> {
            JsonElement q = JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
            (other == null || q.isJsonObject() && mine.test(q.getAsJsonObject()) ? business : other).handle(exchange, request);
        });
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static void form(String path, FormPath handler) {
        Backend.PATHS.put(path, (exchange, request) -> {
            Map<String, String> fields = new HashMap<String, String>();
            List<byte[]> files = new ArrayList<byte[]>();
            parts(exchange.getRequestHeaders().getFirst("Content-Type"), request, fields, files);
            answer(exchange, () -> handler.handle(fields, files));
        });
    }

    private interface Work {
        JsonObject run() throws Fail;
    }

    private static void answer(HttpExchange exchange, Work work) throws IOException {
        JsonObject out;
        try {
            synchronized (Store.class) {
                out = work.run();
            }
            out.addProperty("resultCode", OK);
            out.addProperty("resultDesc", "成功");
        } catch (Fail f) {
            out = new JsonObject();
            out.addProperty("resultCode", String.format("%04d", f.code));
            out.addProperty("resultDesc", f.getMessage());
        }
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }

    /** multipart/form-data: text parts into fields, file parts (those with a filename) into files */
    private static void parts(String type, byte[] request, Map<String, String> fields, List<byte[]> files) {
        Matcher m = BOUNDARY.matcher(type == null ? "" : type);
        if (!m.find()) {
            return;
        }
        String text = new String(request, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : text.split("(\r\n)?--" + Pattern.quote(m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head);
            if (FILENAME.matcher(head).find()) {
                files.add(content);
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    // the directory

    private static JsonObject business(String bId) throws Fail {
        return Store.found("businesses", "bId", bId, "商户不存在");
    }

    /** the business as BusinessInfo reads it, with its score, counts and its distance from the community */
    static JsonObject info(JsonObject b, String communityCode) {
        JsonObject o = b.deepCopy();
        o.remove("deals");
        int reviews = 0;
        int scored = 0;
        double sum = 0;
        for (JsonElement e : Store.all("businessReviews")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "bId").equals(str(b, "bId"))) {
                reviews++;
                if (!str(r, "score").isEmpty()) {
                    scored++;
                    sum += Double.parseDouble(str(r, "score"));
                }
            }
        }
        o.addProperty("reviewCount", reviews);
        o.addProperty("score", scored == 0 ? 0 : Math.round(sum / scored * 10) / 10.0);
        o.addProperty("isGroupon", has(b, "1"));
        o.addProperty("isCoupon", has(b, "2"));
        JsonObject cell = Store.find("communities", "cellid", communityCode);
        if (cell != null && b.has("latitude")) {
            double metres = metres(Double.parseDouble(str(cell, "y")), Double.parseDouble(str(cell, "x")),
                    b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
            o.addProperty("distance", metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000));
        }
        return o;
    }

    private static boolean has(JsonObject b, String dealType) {
        for (JsonElement d : b.has("deals") ? b.getAsJsonArray("deals") : new JsonArray()) {
            if (str(d.getAsJsonObject(), "dataType").equals(dealType)) {
                return true;
            }
        }
        return false;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static int page(JsonObject request) throws Fail {
        try {
            String p = str(request, "page");
            return p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
        } catch (NumberFormatException e) {
            throw new Fail(1, "页码不正确");
        }
    }

    /** out.key = the page'th ten of items, with page and total (the number of pages) */
    private static JsonObject paged(String key, List<JsonObject> items, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            list.add(items.get(i));
        }
        JsonObject out = new JsonObject();
        out.add(key, list);
        out.addProperty("page", page);
        out.addProperty("total", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return out;
    }

    /**
     * {bName | typeset.secondLevel, communityCode, page, cityId} -> the city's businesses whose name holds bName or
     * of that category, nearest first; {isQueryHot:1} -> the ten most called and reviewed
     */
    private static JsonObject search(JsonObject q) throws Fail {
        String name = str(q, "bName").trim();
        String second = q.has("typeset") ? str(q.getAsJsonObject("typeset"), "secondLevel") : "";
        String cityId = str(q, "cityId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("businesses")) {
            JsonObject b = e.getAsJsonObject();
            if ((cityId.isEmpty() || cityId.equals(str(b, "cityId"))) && str(b, "bName").contains(name)
                    && (second.isEmpty() || second.equals(str(b, "secondLevel")))) {
                found.add(info(b, str(q, "communityCode")));
            }
        }
        if (str(q, "isQueryHot").startsWith("1")) {
            found.sort(Comparator.comparingInt((JsonObject b) -> -b.get("callSum").getAsInt() - b.get("reviewCount").getAsInt()));
            return paged("companyList", found.subList(0, Math.min(PAGE_SIZE, found.size())), 1);
        }
        found.sort(Comparator.comparingDouble(b -> b.has("distance") ? metresOf(str(b, "distance")) : Double.MAX_VALUE));
        return paged("companyList", found, page(q));
    }

    private static double metresOf(String distance) {
        return distance.endsWith("km") ? Double.parseDouble(distance.replace("km", "")) * 1000
                : Double.parseDouble(distance.replace("m", ""));
    }

    /** {bId, userId, communityCode, page} -> the business, its deals, impressions, whether the user collected it, a page of reviews (newest first) */
    private static JsonObject detail(JsonObject q) throws Fail {
        JsonObject b = business(str(q, "bId"));
        List<JsonObject> reviews = new ArrayList<JsonObject>();
        Map<String, Integer> impressions = new HashMap<String, Integer>();
        for (JsonElement e : Store.all("businessReviews")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "bId").equals(str(b, "bId"))) {
                JsonObject item = r.deepCopy();
                JsonObject user = new JsonObject();
                JsonObject u = Store.find("users", "userid", str(r, "reviewUserId"));
                user.addProperty("userName", u == null ? "匿名" : str(u, "username"));
                item.add("user", user);
                reviews.add(0, item);
                for (JsonElement a : r.has("appraises") ? r.getAsJsonArray("appraises") : new JsonArray()) {
                    impressions.merge(a.getAsString(), 1, Integer::sum);
                }
            }
        }
        JsonObject out = paged("reviewList", reviews, page(q));
        out.add("commpany", info(b, str(q, "communityCode")));
        out.add("otoList", b.has("deals") ? b.get("deals") : new JsonArray());
        JsonArray appraises = new JsonArray();
        for (JsonElement e : Store.all("businessAppraises")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("total", impressions.getOrDefault(str(a, "id"), 0));
            appraises.add(a);
        }
        out.add("appraiseCount", appraises);
        out.addProperty("isCollection", collected(str(q, "userId"), str(b, "bId")) != null);
        return out;
    }

    /** CommentRequest {userId, score, review:{bId, review, reviewType, quoteUserId, reviewTime}, appraiseList} -> the review stored */
    private static JsonObject review(JsonObject q) throws Fail {
        JsonObject review = q.has("review") ? q.getAsJsonObject("review") : new JsonObject();
        business(str(review, "bId"));
        Backend.required(review, "review", "评论内容不能为空");
        if (str(q, "userId").isEmpty()) {
            throw new Fail(2, "请先登录");
        }
        JsonObject r = new JsonObject();
        r.addProperty("uuid", Store.nextId("businessReviews", "uuid"));
        for (String key : new String[]{"bId", "review", "reviewType", "quoteUserId", "reviewTime"}) {
            r.addProperty(key, str(review, key));
        }
        r.addProperty("reviewUserId", str(q, "userId"));
        JsonObject quoted = Store.find("users", "userid", str(review, "quoteUserId"));
        r.addProperty("quoteUserName", quoted == null ? "" : str(quoted, "username"));
        if (!str(q, "score").isEmpty()) {
            r.addProperty("score", str(q, "score"));
        }
        JsonArray appraises = new JsonArray();
        for (JsonElement a : q.has("appraiseList") ? q.getAsJsonArray("appraiseList") : new JsonArray()) {
            appraises.add(str(a.getAsJsonObject(), "appraiseId"));
        }
        r.add("appraises", appraises);
        Store.all("businessReviews").add(r);
        return new JsonObject();
    }

    private static JsonObject collected(String userId, String bId) {
        for (JsonElement e : Store.all("businessCollects")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(userId) && str(c, "collectId").equals(bId)) {
                return c;
            }
        }
        return null;
    }

    /** {userId, isAdd "1"/"0", collect:{collectId, collectType}} -> the user's collection changed */
    private static JsonObject collect(JsonObject q) throws Fail {
        String userId = Backend.required(q, "userId", "请先登录");
        JsonObject c = q.has("collect") ? q.getAsJsonObject("collect") : new JsonObject();
        String bId = str(c, "collectId");
        business(bId);
        JsonObject mine = collected(userId, bId);
        if (str(q, "isAdd").equals("1")) {
            if (mine != null) {
                throw new Fail(3, "已收藏");
            }
            JsonObject add = new JsonObject();
            add.addProperty("userId", userId);
            add.addProperty("collectId", bId);
            add.addProperty("collectType", str(c, "collectType"));
            Store.all("businessCollects").add(add);
        } else if (mine == null || !Store.all("businessCollects").remove(mine)) {
            throw new Fail(3, "未收藏");
        }
        return new JsonObject();
    }

    /** {bid} -> the business's call count raised */
    private static JsonObject call(JsonObject q) throws Fail {
        JsonObject b = business(str(q, "bid"));
        b.addProperty("callSum", b.get("callSum").getAsInt() + 1);
        return new JsonObject();
    }

    /** stores the file as Uploads does and gives its loadimg.json path */
    private static String store(byte[] file) {
        String path = "img" + (Store.files.size() + 1) + ".jpg";
        Store.files.put(path, file);
        return path;
    }

    private static JsonObject picture(String bId, String userId, String path) {
        JsonObject p = new JsonObject();
        p.addProperty("pictureId", Store.nextId("businessPictures", "pictureId"));
        p.addProperty("companyId", bId);
        p.addProperty("userId", userId);
        p.addProperty("pictureUrl", path);
        p.addProperty("newPictureUrl", Accounts.IMAGE_URL + path);
        p.addProperty("newPictureSmallUrl", Accounts.IMAGE_URL + "mini_" + path);
        p.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Store.all("businessPictures").add(p);
        return p;
    }

    /** form {userId, bId} + files -> the pictures stored in the business's album */
    private static JsonObject addPictures(Map<String, String> f, List<byte[]> files) throws Fail {
        business(f.getOrDefault("bId", ""));
        if (f.getOrDefault("userId", "").isEmpty()) {
            throw new Fail(2, "请先登录");
        }
        if (files.isEmpty()) {
            throw new Fail(1, "请选择图片");
        }
        for (byte[] file : files) {
            picture(f.get("bId"), f.get("userId"), store(file));
        }
        return new JsonObject();
    }

    /** {companyId} -> the business's album, newest first */
    private static JsonObject pictures(JsonObject q) throws Fail {
        String bId = str(business(str(q, "companyId")), "bId");
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.all("businessPictures")) {
            if (str(e.getAsJsonObject(), "companyId").equals(bId)) {
                list.add(e);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("pictureList", newest);
        return out;
    }

    /** {tfFCorrection:{bId, userId, description}, detailList:[{correctionId}]} -> the report stored */
    private static JsonObject correction(JsonObject q) throws Fail {
        JsonObject c = q.has("tfFCorrection") ? q.getAsJsonObject("tfFCorrection").deepCopy() : new JsonObject();
        business(str(c, "bId"));
        Backend.required(c, "description", "请填写错误描述");
        if (!q.has("detailList") || q.getAsJsonArray("detailList").size() == 0) {
            throw new Fail(1, "请选择错误类型");
        }
        c.add("detailList", q.get("detailList"));
        Store.all("businessCorrections").add(c);
        return new JsonObject();
    }

    /** form {userId, bName, firstLevel, secondLevel, address, latitude, longitude, phone, businessHours, businessScope, cityId} + one picture -> a new listing */
    private static JsonObject add(Map<String, String> f, List<byte[]> files) throws Fail {
        for (String key : new String[]{"userId", "bName", "secondLevel", "address", "phone", "cityId"}) {
            if (f.getOrDefault(key, "").trim().isEmpty()) {
                throw new Fail(1, "请填写完整信息");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("bId", Store.nextId("businesses", "bId"));
        b.addProperty("createUserId", f.get("userId"));
        b.addProperty("callSum", 0);
        Store.all("businesses").add(b);
        setFields(b, f, files);
        return new JsonObject();
    }

    /** form {userId, bId, the changed fields, oldPictureId + a picture} -> the creator's listing changed */
    private static JsonObject modify(Map<String, String> f, List<byte[]> files) throws Fail {
        JsonObject b = business(f.getOrDefault("bId", ""));
        if (!str(b, "createUserId").equals(f.get("userId"))) {
            throw new Fail(4, "只能修改自己添加的商户");
        }
        setFields(b, f, files);
        return new JsonObject();
    }

    private static void setFields(JsonObject b, Map<String, String> f, List<byte[]> files) throws Fail {
        for (String key : LISTING_FIELDS) {
            String value = f.get(key);
            if (value == null) {
                continue;
            }
            if (key.equals("latitude") || key.equals("longitude")) {
                try {
                    b.addProperty(key, Double.parseDouble(value));
                } catch (NumberFormatException e) {
                    throw new Fail(1, "坐标不正确");
                }
            } else {
                b.addProperty(key, value);
            }
        }
        if (!files.isEmpty()) {
            JsonObject p = picture(str(b, "bId"), str(b, "createUserId"), store(files.get(0)));
            b.addProperty("picId", str(p, "pictureId"));
            b.addProperty("picUrl", "pmcs/masterController/loadimg.json?path=" + str(p, "pictureUrl"));
            b.addProperty("pictureUrl", str(p, "newPictureUrl"));
            b.addProperty("pictureSmallUrl", str(p, "newPictureSmallUrl"));
        }
    }

    /** {userId, page} -> the businesses the user added, 10 a page */
    private static JsonObject mine(JsonObject q) throws Fail {
        String userId = Backend.required(q, "userId", "请先登录");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("businesses")) {
            if (str(e.getAsJsonObject(), "createUserId").equals(userId)) {
                found.add(info(e.getAsJsonObject(), ""));
            }
        }
        return paged("companyInfos", found, page(q));
    }

    /** {userId, companyIdList: JSON text of the ids} -> those of the user's businesses removed */
    private static JsonObject delete(JsonObject q) throws Fail {
        String userId = Backend.required(q, "userId", "请先登录");
        JsonArray ids = JsonParser.parseString(str(q, "companyIdList")).getAsJsonArray();
        for (JsonElement id : ids) {
            if (!str(business(id.getAsString()), "createUserId").equals(userId)) {
                throw new Fail(4, "只能删除自己添加的商户");
            }
        }
        for (JsonElement id : ids) {
            Store.all("businesses").remove(business(id.getAsString()));
            for (String collection : new String[]{"businessReviews", "businessCollects"}) {
                for (Iterator<JsonElement> it = Store.all(collection).iterator(); it.hasNext(); ) {
                    JsonObject r = it.next().getAsJsonObject();
                    if (id.getAsString().equals(str(r, "bId")) || id.getAsString().equals(str(r, "collectId"))) {
                        it.remove();
                    }
                }
            }
        }
        return new JsonObject();
    }
}
