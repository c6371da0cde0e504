package unnamed;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Sets up the customer-service chat when the app starts: registers the chat state (CallSettings)
 * and, when a user of the app is logged in but the chat is not, logs the chat in again with that
 * user's account (user id, md5 of the user id), as the home screen does.
 */
public class ImInitializer {

    private static final String TAG = "ImInitializer";

    public static void init(Application app) {
        CallSettings settings = CallSettings.getInstance();
        String userId = AppUtils.getUserId(app);
        if (TextUtils.isEmpty(userId) || settings.isLogined()) {
            return;
        }
        EMChatManager.getInstance().login(userId, AppUtils2.md5(userId), new EMCallBack() {
            @Override
            public void onSuccess() {
                EMChatManager.getInstance().loadAllConversations();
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
