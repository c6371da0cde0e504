/*
 * Drives push registration through flags and requests in PushUtils. checkClientId either delivers
 * the stored client id to a waiting listener, or flags that an id is needed and sends a register
 * request. bindAlias and unbindAlias store or clear the login ticket and send subscribe or
 * unsubscribe requests only while push is started. The static listener is shared by both
 * checkClientId overloads, so a listener set while no id exists can be served by a later
 * one-argument call.
 */
package unnamed;

import android.content.Context;

/**
 * Push服务
 */
public class PushRegistry {

    /**
     * Nulled right after it is called, so each listener receives at most one callback.
     */
    private static ClientIdListener clientIdListener;

    public static String appId;
    public static String appKey;

    /**
     * 检查长链接id
     *
     * @param context 上下文
     */
    public static void checkClientId(Context context) {
        if (PushUtils.isPushStart(context)) {
            if (PushUtils.hasClientInfo(context)) {
                // 不需要再次获取长链ID
                PushUtils.setGetClientId(context, false);
                // 如果前面调用过获取用户长连接方法，则立刻调用回调返回数据
                if (clientIdListener != null) {
                    clientIdListener.clientId(PushUtils.getClientId(context));
                    clientIdListener = null;
                }
            } else {
                // 需要更新用户长连接
                PushUtils.setGetClientId(context, true);
                PushUtils.sendRegister(context);
            }
        }
    }

    /**
     * 检查长链接id
     *
     * @param context        上下文
     * @param clientIdListener 监听获取长链接id回调
     */
    public static void checkClientId(Context context, ClientIdListener clientIdListener) {
        // Replaces any listener still waiting from an earlier call, and that earlier listener is
        // then never called.
        PushRegistry.clientIdListener = clientIdListener;
        // When push is not started nothing is sent, and the listener stays stored until a later
        // check finds client info.
        if (PushUtils.isPushStart(context)) {
            if (PushUtils.hasClientInfo(context)) {
                // 不需要再次获取长链ID
                PushUtils.setGetClientId(context, false);
                // 如果前面调用过获取用户长连接方法，则立刻调用回调返回数据
                if (PushRegistry.clientIdListener != null) {
                    PushRegistry.clientIdListener.clientId(PushUtils.getClientId(context));
                    PushRegistry.clientIdListener = null;
                }
            } else {
                // 需要更新用户长连接
                PushUtils.setGetClientId(context, true);
                PushUtils.sendRegister(context);
            }
        }
    }

    /**
     * 登录绑定别名
     *
     * @param context     上下文
     * @param loginTicket 登录票据
     */
    public static void bindAlias(Context context, String loginTicket) {
        PushUtils.setLoginStatus(context, true);
        PushUtils.setLoginTicket(context, loginTicket);
        if (PushUtils.isPushStart(context)) {
            PushUtils.sendPrivateSub(context);
        }
    }

    /**
     * 登出解绑别名
     *
     * @param context 上下文
     */
    public static void unbindAlias(Context context) {
        // The current ticket is saved as the old one before being emptied, so it remains readable
        // through PushUtils after logout.
        PushUtils.setOldTicket(context, PushUtils.getLoginTicket(context));
        PushUtils.setLoginTicket(context, "");
        if (PushUtils.isPushStart(context)) {
            PushUtils.sendPrivateUnsub(context);
        }
    }

    /**
     * 注销推送
     *
     * @param context 上下文
     */
    public static void enablePush(Context context) {
        //设置后台push状态到最初状态
        PushUtils.setClearSession(context, true);
        // 通知推送已经注销
        PushUtils.setPushStart(context, false);
        //关闭推送
        PushUtils.sendStop(context);
    }

    /**
     * 清除登录状态并解绑别名
     *
     * @param context 上下文
     */
    public static void disablePush(Context context) {
        // Only the login flag is cleared here and the ticket is kept, whereas unbindAlias clears
        // the ticket and leaves the login flag unchanged.
        PushUtils.setLoginStatus(context, false);
        if (PushUtils.isPushStart(context)) {
            PushUtils.sendPrivateUnsub(context);
        }
    }
}
