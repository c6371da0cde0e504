/* Stands in for the app's property-management server (pmcs): file uploads (uploadFile.json) and image loads (loadimg.json). */
package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stores multipart files in memory and serves them back by the path it answered. */
final class Uploads {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Uploads() {
    }

    static void register() {
        Backend.PATHS.put("uploadFile.json", Uploads::upload);
        Backend.PATHS.put("loadimg.json", Uploads::load);
    }

    /**
     * multipart/form-data with files file1, file2, ... -> {"head":{resultcode:0},"body":{"data":{"url1":path,...}}},
     * one urlN per file part in the order sent; a path loads through loadimg.json?path=...
     */
    private static void upload(HttpExchange exchange, byte[] request) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = BOUNDARY.matcher(type == null ? "" : type);
        JsonObject head = new JsonObject();
        JsonObject data = new JsonObject();
        if (!m.find()) {
            head.addProperty("resultcode", 1);
            head.addProperty("errormsg", "不是文件上传");
        } else {
            // ISO-8859-1 keeps every byte as one char, so the parts cut out of the text are the bytes sent
            String text = new String(request, StandardCharsets.ISO_8859_1);
            String[] parts = text.split("(\r\n)?--" + Pattern.quote(m.group(1)));
            int n = 0;
            synchronized (Store.class) {
                for (String part : parts) {
                    int split = part.indexOf("\r\n\r\n");
                    Matcher name = FILENAME.matcher(split < 0 ? "" : part.substring(0, split));
                    if (name.find()) {
                        String file = name.group(1);
                        String ext = file.lastIndexOf('.') < 0 ? ".jpg" : file.substring(file.lastIndexOf('.'));
                        String path = "img" + (Store.files.size() + 1) + ext;
                        Store.files.put(path, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
                        data.addProperty("url" + (++n), path);
                    }
                }
            }
            head.addProperty("resultcode", n > 0 ? 0 : 1);
            head.addProperty("errormsg", n > 0 ? "OK!" : "没有文件");
        }
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        answer.add("body", Backend.data(data));
        Backend.reply(exchange, 200, "application/json", Backend.bytes(answer.toString()));
    }

    /** loadimg.json?path=p -> the file stored under p; "mini_"+p (the thumbnail the app asks for) gives the same file */
    private static void load(HttpExchange exchange, byte[] request) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String path = "";
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("path=")) {
                path = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        byte[] file;
        synchronized (Store.class) {
            file = Store.files.get(path);
            if (file == null && path.startsWith("mini_")) {
                file = Store.files.get(path.substring(5));
            }
        }
        if (file == null) {
            Backend.reply(exchange, 404, "text/plain", Backend.bytes("no such image: " + path));
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            Backend.reply(exchange, 200, type == null ? "application/octet-stream" : type, file);
        }
    }
}
