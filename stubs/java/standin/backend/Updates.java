/* Stands in for the app's property-management server (pmcs): app version check and package/patch download, usage-statistics uploads. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.backend.Backend.Fail;

import static standin.backend.Backend.data;
import static standin.backend.Backend.str;

/**
 * The releases are the seed's "appVersions" (version, apk file, and for the newest: functionremark, minversion,
 * patches from older versions made by bsdiff); the statistics strategy is "statsConfig"; uploaded logs go to
 * "operLogs" (events) and "timeLogs" (page times).
 */
public final class Updates {

    static final String DOWNLOAD_URL = "http://update.example/pmcs/masterController/downloadApk.json";

    private Updates() {
    }

    static void register() {
        Backend.ACTIONS.put("update", Updates::check);
        Backend.PATHS.put("downloadApk.json", Updates::download);
        Backend.ACTIONS.put("queryConfigLogInfo", (d, b) -> data(config()));
        Backend.ACTIONS.put("writingOperLog", (d, b) -> store(b, "operLogs", "eventName"));
        Backend.ACTIONS.put("writingTimeLog", (d, b) -> store(b, "timeLogs", "pageName"));
    }

    /** What the app uploaded so far under "operLogs" or "timeLogs", a copy. */
    public static JsonArray uploaded(String log) {
        synchronized (Store.class) {
            return Store.all(log).deepCopy();
        }
    }

    /**
     * {type, version} -> {tag, url, updatetag, functionremark}: tag "0" when version is the newest, "3" (forced)
     * when it is older than the newest's minversion, else "1"; updatetag "1" when a patch from version exists.
     */
    private static JsonObject check(JsonObject d, JsonObject b) throws Fail {
        String version = Backend.required(d, "version", "版本号不能为空");
        JsonObject newest = newest();
        JsonObject out = new JsonObject();
        if (newest == null || compare(version, str(newest, "version")) >= 0) {
            out.addProperty("tag", "0");
            return data(out);
        }
        boolean forced = compare(version, str(newest, "minversion")) < 0;
        out.addProperty("tag", forced ? "3" : "1");
        out.addProperty("url", DOWNLOAD_URL);
        out.addProperty("updatetag", patch(newest, version).isEmpty() ? "0" : "1");
        out.addProperty("functionremark", str(newest, "functionremark"));
        return data(out);
    }

    /** downloadApk.json?sysVersion=v -> the newest's patch from v; with an empty v, the newest's whole package. */
    private static void download(HttpExchange exchange, byte[] request) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String from = "";
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("sysVersion=")) {
                from = URLDecoder.decode(pair.substring(11), "UTF-8");
            }
        }
        String file;
        synchronized (Store.class) {
            JsonObject newest = newest();
            file = newest == null ? "" : from.isEmpty() ? str(newest, "apk") : patch(newest, from);
        }
        if (file.isEmpty()) {
            Backend.reply(exchange, 404, "text/plain", Backend.bytes("no package for version " + from));
        } else {
            Backend.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(file)));
        }
    }

    private static JsonObject newest() {
        JsonObject newest = null;
        for (JsonElement e : Store.all("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (newest == null || compare(str(v, "version"), str(newest, "version")) > 0) {
                newest = v;
            }
        }
        return newest;
    }

    private static String patch(JsonObject release, String from) {
        JsonObject patches = release.getAsJsonObject("patches");
        return patches == null ? "" : str(patches, from);
    }

    /** Dotted versions compared number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {configCode, configTime}: the upload strategy the statistics service is told to use. */
    private static JsonObject config() {
        JsonObject config = Store.db.getAsJsonObject("statsConfig");
        return config == null ? new JsonObject() : config.deepCopy();
    }

    /** body.list of records, each with the key field, appended to the log; -> {count: records stored}. */
    private static JsonObject store(JsonObject body, String log, String key) throws Fail {
        JsonElement list = body.get("list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Fail(1, "没有日志");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), key).isEmpty()) {
                throw new Fail(1, "日志缺少" + key);
            }
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("received", System.currentTimeMillis());
            Store.all(log).add(record);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", list.getAsJsonArray().size());
        return data(out);
    }
}
