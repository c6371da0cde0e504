package unnamed;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.belnevio.easemob.chat.receiver.CallReceiver;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * Sets up the customer-service chat when the app starts: gives the SDK the app, registers the chat
 * state (CallSettings) and the receiver of incoming calls (CallReceiver) and, when a user of the
 * app is logged in but the chat is not, logs the chat in again with that user's account (user id,
 * md5 of the user id), as the home screen does.
 */
public class ImInitializer {

    private static final String TAG = "ImInitializer";

    public static void init(Application app) {
        EMChat.getInstance().init(app);
        app.registerReceiver(new CallReceiver(),
                new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
        CallSettings settings = CallSettings.getInstance();
        String userId = AppUtils.getUserId(app);
        if (TextUtils.isEmpty(userId) || settings.isLogined()) {
            return;
        }
        EMChatManager.getInstance().login(userId, AppUtils2.md5(userId), new EMCallBack() {
            @Override
            public void onSuccess() {
                EMChatManager.getInstance().loadAllConversations();
                DemoDatabaseHelper.getInstance(app).getWritableDatabase();
            }

            @Override
            public void onError(int code, String message) {
                Log.w(TAG, "chat login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
