/* Stands in for the app's servers (api/app and pmcs): the neighbours' circle, its second-hand market and the community inn. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The api/app paths answer a JSON object with resultCode ("0000" = ok, else resultDesc tells why), page
 * and total (pages). Collections: circlePosts, circleTypes and circleClassifies (per secondLevel),
 * circleReviews (bId, reviewType "3" for posts), circleLikes, circleReads (comments seen in the feed),
 * circleCollects (userId, collectId, collectType), circleBlackList (userId, cellId); stations (the inn's daily
 * picks, paramType "1", and activity notices, "2", grouped by batchId), stationCollects, stationComplaints.
 */
final class Circle {

    static final int PAGE_SIZE = 10;
    static final int BATCHES_PER_PAGE = 5;
    private static final String IMAGE_URL = "http://service.example/pmcs/masterController/loadimg.json?path=";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** One api/app path: gets the posted JSON, fills the answer (resultCode is set by the caller). */
    interface Api {
        void handle(JsonObject in, JsonObject out) throws Backend.Fail;
    }

    private Circle() {
    }

    static void register() {
        api("getCircleDetail", Circle::circles);
        api("getCircleFilter", Circle::filter);
        api("modifyCircleLikesInfo", Circle::flag);
        api("isInBlackList", (in, out) -> out.addProperty("flag",
                blackListed(Backend.str(in, "userId"), Backend.str(in, "cellId")) ? "1" : "0"));
        api("getMyCircleList", Circle::myCircles);
        api("addCollect", Circle::collect);
        api("review", Circle::review);
        api("deleteCircle", Circle::delete);
        Backend.PATHS.put("addCircleInfo", Circle::post);
        Backend.ACTIONS.put("obtainStationList", Circle::stations);
        Backend.ACTIONS.put("dailyGreatestCollect", Circle::stationCollect);
        Backend.ACTIONS.put("dailyGreatestComplaint", (data, body) -> {
            String userId = Backend.required(data, "userId", "请先登录");
            String content = Backend.required(data, "complaintContent", "举报内容为空");
            JsonObject item = station(Backend.str(data, "contentId"));
            JsonObject complaint = new JsonObject();
            complaint.addProperty("userId", userId);
            complaint.addProperty("contentId", Backend.str(item, "contentId"));
            complaint.addProperty("complaintContent", content);
            Store.all("stationComplaints").add(complaint);
            return new JsonObject();
        });
    }

    private static void api(String path, Api api) {
        Backend.PATHS.put(path, (exchange, request) -> {
            JsonObject out = new JsonObject();
            try {
                JsonElement in = JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
                synchronized (Store.class) {
                    api.handle(in.isJsonObject() ? in.getAsJsonObject() : new JsonObject(), out);
                }
                out.addProperty("resultCode", "0000");
                out.addProperty("resultDesc", "成功");
            } catch (Backend.Fail f) {
                out.addProperty("resultCode", "0001");
                out.addProperty("resultDesc", f.getMessage());
            }
            Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
        });
    }

    // ---- posts

    /** With a circleId: that post with one page of its comments; else a page of posts that match the filters. */
    private static void circles(JsonObject in, JsonObject out) throws Backend.Fail {
        String userId = Backend.str(in, "userId");
        int page = Math.max(1, intOf(Backend.str(in, "page")));
        String circleId = Backend.str(in, "circleId");
        JsonArray list = new JsonArray();
        if (!circleId.isEmpty()) {
            JsonObject post = post(circleId);
            List<JsonObject> reviews = reviews(circleId);
            JsonObject item = item(post, userId);
            item.add("reviewList", page(reviews, page, PAGE_SIZE));
            list.add(item);
            paging(out, page, reviews.size(), PAGE_SIZE);
        } else {
            Set<String> types = ids(Backend.str(in, "type"));
            Set<String> classifies = ids(Backend.str(in, "classify"));
            String level = Backend.str(in, "secondLevel");
            String community = Backend.str(in, "communityCode");
            String words = Backend.str(in, "circleTitle").trim();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : Store.all("circlePosts")) {
                JsonObject p = e.getAsJsonObject();
                if ((level.isEmpty() || level.equals(Backend.str(p, "secondLevel")))
                        && (community.isEmpty() || community.equals(Backend.str(p, "communityCode")))
                        && (types.isEmpty() || types.contains(Backend.str(p, "type")))
                        && (classifies.isEmpty() || classifies.contains(Backend.str(p, "classify")))
                        && (words.isEmpty() || Backend.str(p, "title").contains(words) || Backend.str(p, "content").contains(words))) {
                    found.add(p);
                }
            }
            // top posts first, then the newest
            found.sort((a, b) -> {
                int top = Backend.str(b, "isTop").compareTo(Backend.str(a, "isTop"));
                return top != 0 ? top : Long.compare(intOf(Backend.str(b, "circleId")), intOf(Backend.str(a, "circleId")));
            });
            for (JsonElement e : page(found, page, PAGE_SIZE)) {
                list.add(item(e.getAsJsonObject(), userId));
            }
            paging(out, page, found.size(), PAGE_SIZE);
        }
        out.add("detailList", list);
    }

    /** My feed: the posts I wrote or commented on, newest first; deal "1" while others' comments are unread. */
    private static void myCircles(JsonObject in, JsonObject out) throws Backend.Fail {
        String userId = Backend.required(in, "userId", "请先登录");
        int page = Math.max(1, intOf(Backend.str(in, "page")));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("circlePosts")) {
            JsonObject p = e.getAsJsonObject();
            String id = Backend.str(p, "circleId");
            boolean commented = false;
            for (JsonObject r : reviews(id)) {
                commented |= userId.equals(Backend.str(r, "reviewUserId"));
            }
            if (userId.equals(Backend.str(p, "userId")) || commented) {
                mine.add(0, p);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : page(mine, page, PAGE_SIZE)) {
            JsonObject item = item(e.getAsJsonObject(), userId);
            String id = Backend.str(e.getAsJsonObject(), "circleId");
            item.addProperty("deal", othersReviews(id, userId) > seen(id, userId) ? "1" : "0");
            list.add(item);
        }
        paging(out, page, mine.size(), PAGE_SIZE);
        out.add("detailList", list);
    }

    /** flag 1 like, 2 unlike, 3 forwarded (shared), 4 the feed's comments read. */
    private static void flag(JsonObject in, JsonObject out) throws Backend.Fail {
        String userId = Backend.required(in, "userId", "请先登录");
        JsonObject post = post(Backend.str(in, "circleId"));
        String circleId = Backend.str(post, "circleId");
        JsonArray likes = Store.all("circleLikes");
        JsonObject like = like(circleId, userId);
        switch (Backend.str(in, "flag")) {
            case "1":
                if (like != null) {
                    throw new Backend.Fail(1, "已点赞");
                }
                like = new JsonObject();
                like.addProperty("circleId", circleId);
                like.addProperty("userId", userId);
                likes.add(like);
                break;
            case "2":
                if (like == null) {
                    throw new Backend.Fail(1, "尚未点赞");
                }
                likes.remove(like);
                break;
            case "3":
                post.addProperty("forwardCount", intOf(Backend.str(post, "forwardCount")) + 1);
                break;
            case "4":
                JsonObject read = Store.find("circleReads", "circleId", circleId, "userId", userId);
                if (read == null) {
                    read = new JsonObject();
                    read.addProperty("circleId", circleId);
                    read.addProperty("userId", userId);
                    Store.all("circleReads").add(read);
                }
                read.addProperty("seen", othersReviews(circleId, userId));
                break;
            default:
                throw new Backend.Fail(1, "操作类型错误");
        }
    }

    /** A comment on a post (reviewType 3) or on anything else the app reviews, by bId. */
    private static void review(JsonObject in, JsonObject out) throws Backend.Fail {
        String userId = Backend.required(in, "userId", "请先登录");
        JsonObject given = in.has("review") && in.get("review").isJsonObject() ? in.getAsJsonObject("review") : new JsonObject();
        String text = Backend.required(given, "review", "评论内容为空");
        String bId = Backend.required(given, "bId", "评论对象为空");
        if ("3".equals(Backend.str(given, "reviewType"))) {
            post(bId);
        }
        JsonObject review = new JsonObject();
        review.addProperty("uuid", Store.nextId("circleReviews", "uuid"));
        review.addProperty("bId", bId);
        review.addProperty("reviewType", Backend.str(given, "reviewType"));
        review.addProperty("review", text);
        review.addProperty("reviewUserId", userId);
        review.addProperty("quoteUserId", Backend.str(given, "quoteUserId"));
        review.addProperty("reviewTime", Backend.now());
        Store.all("circleReviews").add(review);
    }

    private static void collect(JsonObject in, JsonObject out) throws Backend.Fail {
        String userId = Backend.required(in, "userId", "请先登录");
        JsonObject given = in.has("collect") && in.get("collect").isJsonObject() ? in.getAsJsonObject("collect") : new JsonObject();
        String id = Backend.required(given, "collectId", "收藏对象为空");
        String type = Backend.str(given, "collectType");
        if ("2".equals(type)) {
            post(id);
        }
        JsonObject old = collected(userId, id, type);
        if ("1".equals(Backend.str(in, "isAdd"))) {
            if (old == null) {
                JsonObject c = new JsonObject();
                c.addProperty("userId", userId);
                c.addProperty("collectId", id);
                c.addProperty("collectType", type);
                Store.all("circleCollects").add(c);
            }
        } else if (old == null) {
            throw new Backend.Fail(1, "尚未收藏");
        } else {
            Store.all("circleCollects").remove(old);
        }
    }

    /** circleIdList holds the JSON text of the ids; only the author deletes a post. */
    private static void delete(JsonObject in, JsonObject out) throws Backend.Fail {
        String userId = Backend.required(in, "userId", "请先登录");
        List<JsonObject> gone = new ArrayList<JsonObject>();
        for (JsonElement id : JsonParser.parseString(Backend.required(in, "circleIdList", "请选择帖子")).getAsJsonArray()) {
            JsonObject post = post(id.getAsString());
            if (!userId.equals(Backend.str(post, "userId"))) {
                throw new Backend.Fail(1, "只能删除自己的帖子");
            }
            gone.add(post);
        }
        for (JsonObject post : gone) {
            Store.all("circlePosts").remove(post);
        }
    }

    private static void filter(JsonObject in, JsonObject out) throws Backend.Fail {
        String level = Backend.required(in, "secondLevel", "分类为空");
        out.add("typeList", byLevel("circleTypes", level));
        out.add("classifyList", byLevel("circleClassifies", level));
    }

    /** addCircleInfo: multipart text fields and photos; the photos are kept like uploadFile.json keeps them. */
    private static void post(HttpExchange exchange, byte[] request) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = BOUNDARY.matcher(type == null ? "" : type);
        JsonObject out = new JsonObject();
        JsonObject fields = new JsonObject();
        List<String> pictures = new ArrayList<String>();
        synchronized (Store.class) {
            if (m.find()) {
                String text = new String(request, StandardCharsets.ISO_8859_1);
                for (String part : text.split("(\r\n)?--" + Pattern.quote(m.group(1)))) {
                    int split = part.indexOf("\r\n\r\n");
                    String headers = split < 0 ? "" : part.substring(0, split);
                    Matcher file = FILENAME.matcher(headers);
                    Matcher name = NAME.matcher(headers);
                    if (file.find()) {
                        String ext = file.group(1).lastIndexOf('.') < 0 ? ".jpg" : file.group(1).substring(file.group(1).lastIndexOf('.'));
                        String path = "img" + (Store.files.size() + 1) + ext;
                        Store.files.put(path, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
                        pictures.add(IMAGE_URL + path);
                    } else if (name.find()) {
                        fields.addProperty(name.group(1),
                                new String(part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            }
            try {
                out.addProperty("circleId", store(fields, pictures));
                out.addProperty("resultCode", "0000");
                out.addProperty("resultDesc", "成功");
            } catch (Backend.Fail f) {
                out.addProperty("resultCode", "0001");
                out.addProperty("resultDesc", f.getMessage());
            }
        }
        Backend.reply(exchange, 200, "application/json", Backend.bytes(out.toString()));
    }

    private static String store(JsonObject f, List<String> pictures) throws Backend.Fail {
        String userId = Backend.required(f, "userId", "请先登录");
        String level = Backend.required(f, "secondLevel", "分类为空");
        if (blackListed(userId, Backend.str(f, "communityCode"))) {
            throw new Backend.Fail(1, "您已被禁止发帖");
        }
        JsonObject p = new JsonObject();
        p.addProperty("circleId", Store.nextId("circlePosts", "circleId"));
        p.addProperty("userId", userId);
        p.addProperty("nickName", Backend.str(f, "nickname"));
        p.addProperty("communityCode", Backend.str(f, "communityCode"));
        p.addProperty("secondLevel", level);
        p.addProperty("type", Backend.str(f, "type"));
        p.addProperty("classify", Backend.str(f, "classify"));
        p.addProperty("title", Backend.required(f, "title", "标题为空"));
        p.addProperty("content", Backend.required(f, "content", "内容为空"));
        p.addProperty("createTime", Backend.now());
        p.addProperty("forwardCount", 0);
        String properties = Backend.str(f, "propertyList");
        p.add("propertyList", properties.isEmpty() || properties.equals("null") ? new JsonArray() : JsonParser.parseString(properties));
        JsonArray pics = new JsonArray();
        for (String pic : pictures) {
            pics.add(pic);
        }
        p.add("pictures", pics);
        Store.all("circlePosts").add(p);
        return Backend.str(p, "circleId");
    }

    /** A post as the app's ChatItem reads it, counted for this user. */
    private static JsonObject item(JsonObject p, String userId) {
        String id = Backend.str(p, "circleId");
        JsonObject item = new JsonObject();
        for (String key : Arrays.asList("circleId", "title", "content", "nickName", "createTime", "isTop", "isRecommend", "isEssence", "isOfficial")) {
            item.addProperty(key, Backend.str(p, key));
        }
        JsonObject type = null;
        for (JsonElement e : byLevel("circleTypes", Backend.str(p, "secondLevel"))) {
            if (Backend.str(e.getAsJsonObject(), "typeId").equals(Backend.str(p, "type"))) {
                type = e.getAsJsonObject();
            }
        }
        if (type != null) {
            item.addProperty("type", Backend.str(type, "typeName"));
            item.add("typeInfo", type);
        }
        JsonObject user = Store.find("users", "userid", Backend.str(p, "userId"));
        JsonObject author = new JsonObject();
        author.addProperty("userName", user == null ? Backend.str(p, "nickName") : Backend.str(user, "username"));
        author.addProperty("newHeading", Backend.str(user, "headimg"));
        item.add("author", author);
        List<String> pics = new ArrayList<String>();
        for (JsonElement e : p.has("pictures") ? p.getAsJsonArray("pictures") : new JsonArray()) {
            pics.add(e.getAsString());
        }
        item.addProperty("newPictureUrl", String.join(";", pics));
        item.addProperty("newPictureSmallUrl", String.join(";", pics));
        int likes = 0;
        for (JsonElement e : Store.all("circleLikes")) {
            likes += id.equals(Backend.str(e.getAsJsonObject(), "circleId")) ? 1 : 0;
        }
        item.addProperty("reviewCount", String.valueOf(reviews(id).size()));
        item.addProperty("likesCount", String.valueOf(likes));
        item.addProperty("forwardCount", String.valueOf(intOf(Backend.str(p, "forwardCount"))));
        item.addProperty("isLike", like(id, userId) != null ? "1" : "0");
        item.addProperty("isCollection", collected(userId, id, "2") != null);
        item.add("propertyList", p.has("propertyList") ? p.get("propertyList") : new JsonArray());
        item.add("reviewList", new JsonArray());
        return item;
    }

    /** The post's comments, newest first, as the app's ReviewItem reads them. */
    private static List<JsonObject> reviews(String circleId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Store.all("circleReviews")) {
            JsonObject r = e.getAsJsonObject();
            if (circleId.equals(Backend.str(r, "bId")) && "3".equals(Backend.str(r, "reviewType"))) {
                JsonObject review = r.deepCopy();
                JsonObject user = Store.find("users", "userid", Backend.str(r, "reviewUserId"));
                JsonObject shown = new JsonObject();
                shown.addProperty("userName", Backend.str(user, "username"));
                shown.addProperty("newHeading", Backend.str(user, "headimg"));
                review.add("user", shown);
                JsonObject quoted = Store.find("users", "userid", Backend.str(r, "quoteUserId"));
                if (quoted != null) {
                    review.addProperty("quoteUserName", Backend.str(quoted, "username"));
                }
                list.add(0, review);
            }
        }
        return list;
    }

    private static int othersReviews(String circleId, String userId) {
        int n = 0;
        for (JsonObject r : reviews(circleId)) {
            n += userId.equals(Backend.str(r, "reviewUserId")) ? 0 : 1;
        }
        return n;
    }

    private static int seen(String circleId, String userId) {
        JsonObject r = Store.find("circleReads", "circleId", circleId, "userId", userId);
        return r == null ? 0 : intOf(Backend.str(r, "seen"));
    }

    private static JsonObject post(String circleId) throws Backend.Fail {
        return Store.found("circlePosts", "circleId", circleId.isEmpty() ? null : circleId, "帖子不存在");
    }

    private static JsonObject like(String circleId, String userId) {
        return Store.find("circleLikes", "circleId", circleId, "userId", userId);
    }

    private static JsonObject collected(String userId, String id, String type) {
        for (JsonElement e : Store.all("circleCollects")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(Backend.str(c, "userId")) && id.equals(Backend.str(c, "collectId"))
                    && type.equals(Backend.str(c, "collectType"))) {
                return c;
            }
        }
        return null;
    }

    private static boolean blackListed(String userId, String cellId) {
        return Store.find("circleBlackList", "userId", userId, "cellId", cellId) != null;
    }

    private static JsonArray byLevel(String collection, String level) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.all(collection)) {
            if (level.equals(Backend.str(e.getAsJsonObject(), "secondLevel"))) {
                list.add(e.deepCopy());
            }
        }
        return list;
    }

    // ---- the community inn

    /** The batches of one kind (paramType) for the community, newest first, each with its items flagged for the user. */
    private static JsonObject stations(JsonObject data, JsonObject body) throws Backend.Fail {
        String cellId = Backend.required(data, "cellId", "请选择小区");
        String kind = Backend.required(data, "paramType", "类型为空");
        String userId = Backend.str(data, "userId");
        List<String> batchIds = new ArrayList<String>();
        for (JsonElement e : Store.all("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (cellId.equals(Backend.str(s, "cellId")) && kind.equals(Backend.str(s, "paramType"))
                    && !batchIds.contains(Backend.str(s, "batchId"))) {
                batchIds.add(Backend.str(s, "batchId"));
            }
        }
        batchIds.sort((a, b) -> b.compareTo(a));
        JsonArray list = new JsonArray();
        for (JsonElement id : page(batchIds, Math.max(1, intOf(Backend.str(data, "pageNum"))), BATCHES_PER_PAGE)) {
            JsonObject batch = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("batchId", id.getAsString());
            batch.add("subData", info);
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.all("stations")) {
                JsonObject s = e.getAsJsonObject();
                if (id.getAsString().equals(Backend.str(s, "batchId")) && cellId.equals(Backend.str(s, "cellId"))
                        && kind.equals(Backend.str(s, "paramType"))) {
                    JsonObject item = s.deepCopy();
                    // as the app reads them: collectFlag "0" collected, complaintFlag "0" not yet reported
                    item.addProperty("collectFlag", stationCollected(userId, Backend.str(s, "contentId")) != null ? "0" : "1");
                    boolean reported = false;
                    for (JsonElement c : Store.all("stationComplaints")) {
                        reported |= userId.equals(Backend.str(c.getAsJsonObject(), "userId"))
                                && Backend.str(s, "contentId").equals(Backend.str(c.getAsJsonObject(), "contentId"));
                    }
                    item.addProperty("complaintFlag", reported ? "1" : "0");
                    items.add(item);
                }
            }
            batch.add("subList", items);
            list.add(batch);
        }
        return Backend.list(list);
    }

    /** collectFlag is the state before the tap: "0" collects, "1" takes the collection back. */
    private static JsonObject stationCollect(JsonObject data, JsonObject body) throws Backend.Fail {
        String userId = Backend.required(data, "userId", "请先登录");
        String contentId = Backend.str(station(Backend.str(data, "contentId")), "contentId");
        JsonObject old = stationCollected(userId, contentId);
        if ("0".equals(Backend.str(data, "collectFlag"))) {
            if (old != null) {
                throw new Backend.Fail(1, "已收藏");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("contentId", contentId);
            c.addProperty("collectType", Backend.str(data, "collectType"));
            Store.all("stationCollects").add(c);
        } else if (old == null) {
            throw new Backend.Fail(1, "尚未收藏");
        } else {
            Store.all("stationCollects").remove(old);
        }
        return new JsonObject();
    }

    private static JsonObject station(String contentId) throws Backend.Fail {
        return Store.found("stations", "contentId", contentId.isEmpty() ? null : contentId, "内容不存在");
    }

    private static JsonObject stationCollected(String userId, String contentId) {
        return Store.find("stationCollects", "userId", userId, "contentId", contentId);
    }

    // ---- helpers

    private static JsonArray page(List<?> all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Object o = all.get(i);
            if (o instanceof JsonElement) {
                out.add((JsonElement) o);
            } else {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    private static void paging(JsonObject out, int page, int count, int size) {
        out.addProperty("page", page);
        out.addProperty("total", Math.max(1, (count + size - 1) / size));
    }

    private static Set<String> ids(String text) {
        Set<String> ids = new HashSet<String>();
        for (String id : text.split(";")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
