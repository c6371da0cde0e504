/*
 * Holds app credentials, the persisted session token and the push and PTZ controllers, and issues
 * calls to the API server through one RestfulClient. A changed access token is stored, every cache
 * is cleared, and background threads refresh server info, the user name and the push subscription;
 * logout does the reverse. Each request method builds a request object, posts it with an API path
 * and a parser, and casts the parsed result. Short-lived call tokens are fetched as a batch and
 * handed out one at a time until they are used up or a day has passed.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.videogo.main.AppManager;
import com.videogo.main.EZPTZController;
import com.videogo.main.EZPushController;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.main.StreamServerData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OblatixApi {

    /**
     * Returned by getInstance; requestPushTicket and stopPush read configuration through it rather
     * than through this.
     */
    private static OblatixApi instance = null;
    private static Application appContext = null;
    /**
     * Backing store for the access token, user name and protocol status.
     */
    private LocalInfo preferenceStore;
    private AppManager appManager;
    private SessionCache sessionCache;
    private String appKey; // 应用ID
    private String appSecret; // 应用密钥
    private String appId;
    private RestfulClient httpClient;
    private int webViewType;
    /**
     * Batch filled by requestUserToken; getToken removes tokens from its front.
     */
    private List<String> tokenList;
    /**
     * Millisecond time of the last batch request; 0 means the expiry check is off.
     */
    private long tokenTime;
    private String apiHost;
    public static EzPlatform.PlatformType platformType = EzPlatform.PlatformType.EZPlatformTypeNULL;
    private EZPTZController ptzController;
    private EZPushController pushController;

    public static OblatixApi getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * An empty token is only logged and is still stored if it differs; an unchanged token does
     * nothing, so repeated calls do not restart the init threads.
     */
    public void setAccessToken(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            LogUtil.d("OblatixAPI", "accessToken is null");
        }
        String orgToken = this.preferenceStore.getAccessToken();
        if (!TextUtils.equals(orgToken, accessToken)) {
            this.preferenceStore.setAccessToken(accessToken);
            clearAllCache();
            startInitTasks();
        }
    }

    public void setProtocolType(int status) {
        this.preferenceStore.setStatus(status);
    }

    /**
     * Writes the same stored slot as setAccessToken but skips the cache clearing and init tasks.
     */
    public void setSessionId(String sessionId) {
        this.preferenceStore.setAccessToken(sessionId);
    }


    /**
     * Two independent threads with no ordering between them; an ApiException in either is only
     * printed.
     */
    private void startInitTasks() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // keeps the catch clause valid for the checked exception
                    if (false) {
                        throw (ApiException) null;
                    }
                    appManager.getServerInfo();

                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    // keeps the catch clause valid for the checked exception
                    if (false) {
                        throw (ApiException) null;
                    }
                    // The user name is fetched and stored before the push subscription starts.
                    requestUserName();
                    if (pushController != null) {
                        pushController.getTicketAndSubscribe();
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public String getAccessToken() {
        return preferenceStore.getAccessToken();
    }

    public String getUserName() {
        // Returns the store's area-domain value (or its default), not the name written by
        // requestUserName.
        return preferenceStore.getAreaDomainOrDefault();
    }

    public String getEmptyString() {
        return preferenceStore.getEmptyString();
    }

    public String getApiHost() {
        return apiHost;
    }

    /**
     * Reuses the web view type from the previous openWebView call.
     */
    public void openLoginPage() {
        openWebView(true, webViewType);
    }

    /**
     * The type is remembered for openLoginPage; logout runs concurrently with the activity launch.
     */
    public void openWebView(boolean clearSession, int type) {
        this.webViewType = type;
        if (clearSession) {
            // The stored token is blanked by the logout thread, after the remote logout and
            // push unsubscribe have used it.
            new Thread() {
                @Override
                public void run() {
                    logoutAndClearSession();
                }
            }.start();
        }

        Intent intent = new Intent(appContext, EzvizWebViewActivity.class);
        // Required because the activity is started from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Param", type);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0);
        appContext.startActivity(intent);
    }


    /**
     * Order matters: remote logout and push unsubscribe run first while the token and user name
     * are still stored, then both are blanked and caches cleared.
     */
    public void logoutAndClearSession() {
        try {
            // keeps the catch clause valid for the checked exception
            if (false) {
                throw (ApiException) null;
            }
            logoutRemote();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (pushController != null) {
            pushController.unSubcribePrivateTopic(preferenceStore.getAccessToken(), preferenceStore.getUserName());
        }
        preferenceStore.setAccessToken("");
        preferenceStore.setUserName("");

        clearAllCache();
    }

    /**
     * Also drops the PTZ controller and reinitialises DevPwdUtil, so state from the previous
     * session does not carry over.
     */
    private void clearAllCache() {
        clearTokenCache();
        LocalCacheManager.clearAll(appContext);
        DeviceInfoManager.getInstance().clearCache();
        DataManager.getInstance().clearCache();
        sessionCache.clear();
        sessionCache.reset();
        sessionCache.release();
        ptzController = null;
        appManager.clearAllStreamServer();
        appManager.clearServerInfo();
        DevPwdUtil.init(appContext);
    }

    /**
     * 请求服务器信息
     */
    public StreamConfig requestServerInfo() {
        BaseRequest baseRequest = new BaseRequest();
        PlainRequest httpRequest = new PlainRequest();


        StreamConfig retValue = (StreamConfig) httpClient.postModel(httpRequest.withParam(baseRequest), "/api/server/info", new StunServerParser());

        return retValue;
    }

    public StreamServerData requestCloudInfo(int cameraNo) {
        PageRequest param = new PageRequest();
        // A camera number of -1 is sent as page size 0; any other value is passed unchanged, e.g.
        // 3 gives 3.
        param.setPageSize(cameraNo == -1 ? 0 : cameraNo);
        IspRequest httpRequest = new IspRequest();

        StreamServerData retValue = (StreamServerData) httpClient.postModel(httpRequest.withParam(param), "/api/cloud/get", new CloudInfoParser());

        return retValue;
    }

    /**
     * 获取调用接口的令牌
     */
    public void requestUserToken() {

        // Stamped before the request, so the 24-hour window starts even if the request returns
        // nothing.
        tokenTime = System.currentTimeMillis();
        ChannelRequest param = new ChannelRequest();
        param.setChannelNo(10);
        TokenCountRequest request = new TokenCountRequest();
        // Replaces any previous batch.
        tokenList = (List<String>) httpClient.postModel(request.withParam(param), "/api/user/token", new TokenParser());

    }

    /**
     * 获取调用接口的Token
     */
    public String getToken() {
        String token = null;
        // A stamp more than 86,400,000 ms away in either direction clears the batch, and this call
        // returns null even if tokens remained. For example, a batch fetched 25 hours ago yields
        // null. Otherwise the front token is removed, so each token is handed out once, and a null
        // or empty list gives null.
        if (tokenTime > 0 && Math.abs(tokenTime - System.currentTimeMillis()) > 86400000) { //24 时
            clearTokenCache();
        } else if (tokenList != null && tokenList.size() > 0) {
            token = tokenList.remove(0);
        }
        return token;
    }

    /**
     * 清空token
     */
    public void clearTokenCache() {
        if (tokenList != null) {
            tokenList.clear();
        }
        // Resetting to 0 disables the expiry check until the next requestUserToken.
        tokenTime = 0;
    }

    /**
     * 获得用户名
     */
    public String requestUserName() {
        BaseRequest request = new BaseRequest();
        UserNameRequest httpRequest = new UserNameRequest();


        String userName = (String) httpClient.postModel(httpRequest.withParam(request), "/api/user/getUserName", new UserNameParser());

        // A case-insensitive change of name makes the push controller switch accounts before the
        // new name is stored.
        if (!userName.equalsIgnoreCase(preferenceStore.getUserName()) ) {
            if (pushController != null) pushController.switchAccount();
        }

        preferenceStore.setUserName(userName);
        return userName;
    }

    /**
     * 退出登录
     */
    public boolean logoutRemote() {
        BaseRequest httpRequest = new BaseRequest();

        Boolean retValue = (Boolean) httpClient.postModel(httpRequest, "/api/user/logout", new BooleanParser());

        // A null parse result counts as false.
        return retValue != null ? retValue.booleanValue() : false;
    }


    /**
     * Each call first fetches configuration over the network, then form-posts to the configured
     * push address, or to the built-in URL when configuration is null. The result is the ticket
     * string, which is empty if the key is absent.
     */
    public String requestPushTicket(String clientId, String token) {
        SessionParams params = new SessionParams();
        params.setAppKey(appKey);
        params.setClientId(clientId);
        params.setClientType("1");
        params.setSessionId(preferenceStore.getAccessToken());
        // The caller's token goes into the username parameter and the stored access token becomes
        // the session id.
        params.setUsername(token);
        params.setToken("haha");

        String url = "https://push.ys7.com/api/push/start";
        SdkConfiguration info = OblatixApi.getInstance().getConfiguration();
        if (info != null) {
            url = info.getPushAuthAddr() + "/api/push/start";
        }


        Object obj = httpClient.postFormAbsolute(params.toNameValuePairs(), url, new BaseResultParser() {
            @Override
            public Object parse(String body) throws ApiException {
                try {
                    JSONObject jData = new JSONObject(body);
                    int status = jData.optInt("status");
                    // Any status other than 200, like unparseable JSON, is turned into an
                    // ApiException with the same error info.
                    if (status != 200) {
                        ErrorInfo errorInfo = ErrorFactory.createError(2, 400030);
                        throw new ApiException("JSON解析错误", errorInfo);
                    }
                    return jData.optString("ticket");
                } catch (JSONException e) {
                    ErrorInfo errorInfo = ErrorFactory.createError(2, 400030);
                    throw new ApiException("JSON解析错误", errorInfo);
                }
            }
        });

        if (obj != null) {
            String ret = (String) obj;
            return ret;
        } else {
            return null;
        }
    }

    public int stopPush(String clientId, String token, String ticket) {
        SessionParams params = new SessionParams();
        params.setAppKey(appKey);
        params.setClientId(clientId);
        params.setClientType("1");
        // Here the ticket, not the access token, fills the session id parameter.
        params.setSessionId(ticket);
        params.setUsername(token);
        params.setToken("haha");

        String url = "https://push.ys7.com/api/push/stop";
        SdkConfiguration info = OblatixApi.getInstance().getConfiguration();
        if (info != null) {
            url = info.getPushAuthAddr() + "/api/push/stop";
        }


        Object obj = httpClient.postFormAbsolute(params.toNameValuePairs(), url, new BaseResultParser() {
            @Override
            public Object parse(String body) throws ApiException {
                try {
                    JSONObject jData = new JSONObject(body);
                    int status = jData.optInt("status");
                    if (status != 200) {
                        ErrorInfo errorInfo = ErrorFactory.createError(2, 400030);
                        throw new ApiException("JSON解析错误", errorInfo);
                    }
                    return status;
                } catch (JSONException e) {
                    ErrorInfo errorInfo = ErrorFactory.createError(2, 400030);
                    throw new ApiException("JSON解析错误", errorInfo);
                }
            }
        });

        // Gives 200 when the parser returned 200 and -1 for any other integer.
        int ret = ((Integer) obj).intValue() == 200 ? ((Integer) obj).intValue() : -1;

        return ret;

    }

    public SdkConfiguration getConfiguration() {
        LogUtil.e("OblatixAPI", "Enter getConfiguration: ");
        // The empty anonymous BaseRequest subclass sends only the base request's parameters.
        Object obj  = httpClient.postModel(new BaseRequest() {}, "/api/config/info", new BaseResultParser() {
            @Override
            public Object parse(String body) throws JSONException {
                // Parsing proceeds only for successful bodies; getJSONObject throws if "result" is
                // missing, while a missing "data" yields null.
                if (this.isSuccess(body)) {
                    JSONObject root = new JSONObject(body);

                    JSONObject jData = root.getJSONObject("result").optJSONObject("data");

                    if (jData != null) {
                        SdkConfiguration config = new SdkConfiguration();
                        AnnotationJsonMapper.fillFromJson(jData, config);

                        // The nested limit block is filled by a separate call and attached to the
                        // configuration.
                        JSONObject jLimitInfo = jData.optJSONObject("streamLimitInfo");
                        if (jLimitInfo != null) {
                            SdkConfiguration.StreamLimitInfo limitInfo = new SdkConfiguration.StreamLimitInfo();
                            AnnotationJsonMapper.fillFromJson(jLimitInfo, limitInfo);
                            config.setStreamLimitInfo(limitInfo);
                        }

                        return config;
                    }
                }


                return null;
            }
        });


        if (obj != null) {
            SdkConfiguration ret =(SdkConfiguration) obj;
            LogUtil.e("OblatixAPI", "getConfiguration: ret " + ret);
            return ret;
        } else {
            return null;
        }
    }

    public DeviceInfo2 getDeviceDetail(final String serial, final int cameraNo) {
        // The anonymous subclass adds FieldName-annotated fields that toFormFields would emit as
        // deviceSerial, cameraNo and version "2.0".
        Object obj  = httpClient.postModel(new BaseRequest() {
            @FieldName(name = "deviceSerial")
            private String deviceSerial = serial;
            @FieldName(name="cameraNo")
            private int cameraNoField = cameraNo;
            @FieldName(name="version")
            private String version = "2.0";
        }, "/api/device/detail", new BaseResultParser() {
            @Override
            public Object parse(String body) throws JSONException {
                DeviceInfo2 deviceInfo = null;
                if (this.isSuccess(body)) {
                    JSONObject root = new JSONObject(body);

                    JSONObject jData = root.getJSONObject("result").optJSONObject("data");

                    if (jData != null) {
                        JSONObject jDeviceInfo = jData.optJSONObject("device");
                        if (jDeviceInfo != null) {
                            deviceInfo = new DeviceInfo2();
                            AnnotationJsonMapper.fillFromJson(jDeviceInfo, deviceInfo);

                            // A parent device, when present, is filled the same way and attached
                            // to the child device.
                            JSONObject jParentInfo = jDeviceInfo.optJSONObject("belongDevice");
                            if (jParentInfo != null) {
                                DeviceInfo2 parentInfo = new DeviceInfo2();
                                AnnotationJsonMapper.fillFromJson(jParentInfo, parentInfo);
                                deviceInfo.setBelongDevice(parentInfo);
                            }
                        }

                        // Camera data is attached only when a device object was parsed, so a body
                        // with a camera but no device yields null.
                        if (deviceInfo != null) {
                            JSONObject jCameraInfo = jData.optJSONObject("camera");
                            if (jCameraInfo != null) {
                                CameraInfo2 cameraInfo = new CameraInfo2();
                                AnnotationJsonMapper.fillFromJson(jCameraInfo, cameraInfo);
                                deviceInfo.setCameraInfoEx(cameraInfo);
                            }
                        }
                    }
                }


                return deviceInfo;
            }
        });


        if (obj != null) {
            DeviceInfo2 ret =(DeviceInfo2) obj;
            return ret;
        } else {
            return null;
        }
    }
}
