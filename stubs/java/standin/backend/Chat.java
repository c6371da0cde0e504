/*
 * Stands in for the chat servers, which can't be had: the property server's chat-user registration
 * (regisitEmchartUser) and the Easemob IM server that the SDK stand-in (stubs/java/com/easemob) talks to
 * with em* actions. Chat accounts, sessions and messages live in the store (imAccounts, imSessions,
 * imMessages), so two accounts can talk.
 */
package standin.backend;

import static standin.backend.Backend.data;
import static standin.backend.Backend.list;
import static standin.backend.Backend.required;
import static standin.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import standin.backend.Backend.Fail;

/** The chat actions; error codes are the SDK's (-1001 not logged in, -1002 no such user, -1005 wrong user or password). */
public final class Chat {

    private Chat() {
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        a.put("regisitEmchartUser", Chat::registerUser);
        a.put("emLogin", Chat::login);
        a.put("emSend", (d, b) -> data(store(me(d), d, "")));
        a.put("emMessages", Chat::messages);
        a.put("emSync", Chat::sync);
        a.put("emRead", Chat::read);
    }

    /** {userId} -> the app user's chat account: user name = user id, password = md5(user id) */
    private static JsonObject registerUser(JsonObject d, JsonObject b) throws Fail {
        String userId = required(d, "userId", "用户编号为空");
        if (Store.find("users", "userid", userId) == null) {
            throw new Fail(1, "用户不存在");
        }
        if (Store.find("imAccounts", "username", userId) != null) {
            throw new Fail(1, "聊天用户已注册");
        }
        JsonObject account = new JsonObject();
        account.addProperty("username", userId);
        account.addProperty("password", Accounts.md5(userId));
        Store.all("imAccounts").add(account);
        return data(new JsonObject());
    }

    /** {username, password} -> data {token} of a new session */
    private static JsonObject login(JsonObject d, JsonObject b) throws Fail {
        JsonObject account = Store.find("imAccounts", "username", str(d, "username"));
        if (account == null || !str(account, "password").equals(str(d, "password"))) {
            throw new Fail(-1005, "用户名或密码错误");
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("username", str(account, "username"));
        Store.all("imSessions").add(session);
        return data(session);
    }

    /** The user of the session named by token. */
    private static String me(JsonObject d) throws Fail {
        JsonObject session = Store.find("imSessions", "token", str(d, "token"));
        if (session == null) {
            throw new Fail(-1001, "未登录");
        }
        return str(session, "username");
    }

    /** Stores a message {to, msgId, text, time} from the user; call = "voice"/"video" makes it a call invitation. */
    private static JsonObject store(String from, JsonObject d, String call) throws Fail {
        String to = str(d, "to");
        if (Store.find("imAccounts", "username", to) == null) {
            throw new Fail(-1002, "用户不存在: " + to);
        }
        JsonObject m = new JsonObject();
        m.addProperty("seq", Store.nextId("imMessages", "seq"));
        m.addProperty("msgId", str(d, "msgId").isEmpty() ? UUID.randomUUID().toString() : str(d, "msgId"));
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("text", str(d, "text"));
        m.addProperty("time", d.has("time") ? d.get("time").getAsLong() : System.currentTimeMillis());
        m.addProperty("call", call);
        m.addProperty("read", false);
        m.addProperty("delivered", false);
        Store.all("imMessages").add(m);
        return m;
    }

    /** {token, peer ("" = all)} -> list: the user's messages with peer, oldest first */
    private static JsonObject messages(JsonObject d, JsonObject b) throws Fail {
        String me = me(d);
        String peer = str(d, "peer");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            boolean mine = str(m, "from").equals(me) || str(m, "to").equals(me);
            String other = str(m, "from").equals(me) ? str(m, "to") : str(m, "from");
            if (mine && str(m, "call").isEmpty() && (peer.isEmpty() || peer.equals(other))) {
                out.add(m);
            }
        }
        return list(out);
    }

    /** {token} -> list: what reached the user since the last sync (messages and call invitations), now delivered */
    private static JsonObject sync(JsonObject d, JsonObject b) throws Fail {
        String me = me(d);
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.all("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "to").equals(me) && !m.get("delivered").getAsBoolean()) {
                m.addProperty("delivered", true);
                out.add(m);
            }
        }
        return list(out);
    }

    /** {token, peer, msgId ("" = all)} -> data {count}: the peer's messages to the user marked read */
    private static JsonObject read(JsonObject d, JsonObject b) throws Fail {
        String me = me(d);
        int count = 0;
        for (JsonElement e : Store.all("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "to").equals(me) && str(m, "from").equals(str(d, "peer")) && !m.get("read").getAsBoolean()
                    && (str(d, "msgId").isEmpty() || str(d, "msgId").equals(str(m, "msgId")))) {
                m.addProperty("read", true);
                count++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        return data(out);
    }

    /** Another device: the account from (which must exist) sends text, or calls when call is "voice"/"video". */
    public static void sendFrom(String from, String to, String text, String call) throws Fail {
        synchronized (Store.class) {
            if (Store.find("imAccounts", "username", from) == null) {
                throw new Fail(-1002, "用户不存在: " + from);
            }
            JsonObject d = new JsonObject();
            d.addProperty("to", to);
            d.addProperty("text", text);
            store(from, d, call);
        }
    }
}
