package com.networkbench.agent.impl.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.networkbench.agent.impl.AgentManager;
import com.networkbench.agent.impl.NBSAgent;
import com.networkbench.agent.impl.ReportComparators;
import com.networkbench.agent.impl.logging.Logger;
import com.networkbench.agent.impl.logging.LoggerFactory;
import com.networkbench.agent.impl.stats.StatsBuilder;
import com.networkbench.agent.impl.stats.StatsManager;
import com.networkbench.agent.impl.util.CollectorTransport;
import com.networkbench.agent.impl.util.ResourceMonitor;
import com.networkbench.agent.impl.util.NetworkInfo2;
import com.networkbench.agent.impl.util.StringUtils2;
import com.networkbench.agent.impl.util.TransportException;
import com.networkbench.agent.impl.instrumentation.InstrumentationProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控信息链接获取
 *
 */

public class CollectorConnection {
    public static String userAgent;
    private static final Logger LOG = LoggerFactory.getLogger();

    /**
     * Static and shared, so each new instance replaces it for every other instance. buildUserAgent
     * reads it from here.
     */
    private static ConnectionConfig config;
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private Context context;
    private InstrumentationProvider instrumentation;

    private static final String AGENT_NAME = "NBSAgent";
    private static final String PLATFORM = "Android";
    private static final String KEY_SD = "sd";

    private static final String KEY_CPU = "cpu";
    private static final String KEY_CPU_USER = "cpu_user";
    private static final String KEY_CPU_SYS = "cpu_sys";
    private static final String KEY_MEM = "mem";

    private final String appToken;
    private final String appVersion;
    private final String appId;
    private AgentInfo agentInfo;

    // 监听器
    private ArrayList<ConnectionListener> listeners = new ArrayList();

    public CollectorConnection(Context paramContext, ConnectionConfig paramConnectionConfig) {
        context = paramContext;
        config = paramConnectionConfig;
        appToken = paramConnectionConfig.getAppToken();
        appVersion = paramConnectionConfig.getAppVersion();
        appId = paramConnectionConfig.getAppId();
        HashMap localHashMap = new HashMap();
        ConnectionSize localConnectionSize = paramConnectionConfig.getConnectionSize();
        if (localConnectionSize != null) {
            // Stored lowercase in AgentInfo. The connect request sends the ordinal instead.
            localHashMap.put("size", localConnectionSize.name().toLowerCase());
        }

        agentInfo = new AgentInfo("Android", paramConnectionConfig.getOsVersion(),
                paramConnectionConfig.getDeviceModel(), paramConnectionConfig.getManufacturer(),
                "NBSAgent", NBSAgent.getVersion(),
                paramConnectionConfig.getLocale(), localHashMap);
        // This must come after config is assigned, because buildUserAgent reads the static config.
        userAgent = buildUserAgent();
    }

    // 重置信息
    public void resetState() {
        synchronized (this) {
            this.state = ConnectionState.DISCONNECTED;
        }
    }

    public void addListener(ConnectionListener paramConnectionListener) {
        synchronized (this.listeners) {
            this.listeners.add(paramConnectionListener);
        }
    }

    public void removeListener(ConnectionListener paramConnectionListener) {
        synchronized (this.listeners) {
            this.listeners.remove(paramConnectionListener);
        }
    }

    public void setState(ConnectionState paramConnectionState) {
        synchronized (this) {
            this.state = paramConnectionState;
        }
    }

    public void connect() throws DisabledException, StateException, ConnectException {
        connectToCollector();
    }

    // 上传数据的信息
    public void upload(double paramDouble, Collection<ActionRecord> paramCollection,
                       Collection<ErrorRecord> paramCollection1) {
        uploadInternal(paramDouble, paramCollection, paramCollection1, 0.0D, false);
    }

    public void uploadSampled(double paramDouble1, Collection<ActionRecord> paramCollection,
                              Collection<ErrorRecord> paramCollection1, double paramDouble2) {
        uploadInternal(paramDouble1, paramCollection, paramCollection1, paramDouble2, true);
    }

    // 设置埋点
    public void setInstrumentation(InstrumentationProvider paramInstrumentationProvider) {
        synchronized (this) {
            this.instrumentation = paramInstrumentationProvider;
        }
    }

    // 返回当前的状态
    public ConnectionState getState() {
        synchronized (this) {
            return this.state;
        }
    }

    // 上传信息
    @SneakyThrows
    private void uploadInternal(double paramDouble1, Collection<ActionRecord> paramCollection,
                                Collection<ErrorRecord> paramCollection1, double paramDouble2,
                                boolean paramBoolean) {
        // Connects first when disconnected. If that connect fails quietly, sendData still runs
        // with the disconnected state's token.
        if (!isConnected()) {
            connectToCollector();
        }

        try {
            sendData(paramCollection, paramCollection1, paramDouble2, paramBoolean);
        } catch (DeviceIdException localDeviceIdException) {
            SharedPreferences localSharedPreferences = context.getSharedPreferences(
                    AgentManager.getPrefsName(context.getPackageName()), Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putString("did", null);
            localEditor.commit();
            throw new StateException(localDeviceIdException.getMessage());
        }
    }

    public boolean isConnected() {
        synchronized (this) {
            // Any state other than DISCONNECTED counts as connected.
            return this.state != ConnectionState.DISCONNECTED;
        }
    }

    /**
     * Listeners are notified only when connected. The finally block resets the state, and
     * optionally stops the agent, even if a listener throws. The return inside try still runs it.
     */
    public void disconnect(boolean paramBoolean) {
        synchronized (this) {
            if (isConnected()) {
                try {
                    notifyDisconnected();
                    return;
                } finally {
                    resetState();
                    if (paramBoolean) {
                        NBSAgent.stopAgent();
                    }
                }
            }
        }
    }

    String getToken() {
        return this.state.getToken();
    }

    public BaseInfo getAgentInfo() {
        return this.agentInfo;
    }

    // 得到上报信息
    private void resolveCollectorHost(Context context)
            throws TransportException, JSONException {
        CollectorTransport localCollectorTransport = CollectorTransport.getInstance(context);
        String uri = "https://redirect.example/getMobileRedirectHost";

        // The host is set only on a "success" status. Otherwise collectorHost stays empty and
        // connectToCollector skips the init request.
        String host = localCollectorTransport.request(context, 1, uri, null);
        JSONObject localJSONObject = new JSONObject(host);
        if (localJSONObject.getString("status").equals("success")) {
            String str = localJSONObject.getString("result");
            CollectorTransport.collectorHost = MessageFormat.format("{0}://{1}", new Object[]{CollectorTransport.isSecure() ? "https" : "http",
                    str});
        }
    }

    // 得到屏幕大小
    private double getScreenDiagonal() {
        DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
        // Pixels divided by dpi give inches per side. Example: 1080/480 = 2.25 and 1920/480 = 4.0,
        // so the diagonal is sqrt(5.0625 + 16), about 4.59.
        double d1 = localDisplayMetrics.widthPixels / localDisplayMetrics.xdpi;
        double d2 = localDisplayMetrics.heightPixels / localDisplayMetrics.ydpi;
        return Math.sqrt(Math.pow(d1, 2.0D) + Math.pow(d2, 2.0D));
    }

    // 连接url
    private void connectToCollector() throws DisabledException, StateException, ConnectException {
        StatsBuilder localStatsBuilder = new StatsBuilder();
        String collect = null;
        String str = AgentManager.getPrefsName(context.getPackageName());
        SharedPreferences localSharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        try {
            new JSONArray(
                    Arrays.asList(new JSONArray[]{buildAppInfo(),
                            currentAgentInfo().toJson(),}));
            localStatsBuilder.start();
            JSONObject localJSONObject1 = new JSONObject();
            String s = localSharedPreferences.getString("did", null);
            // With no stored id, "did" is sent as an empty string rather than left out.
            if (!StringUtils2.isEmpty(s)) {
                localJSONObject1.put("did", s);
            } else {
                localJSONObject1.put("did", "");
            }
            JSONObject localJSONObject2 = new JSONObject();
            ConnectionSize localConnectionSize = config.getConnectionSize();
            if (localConnectionSize != null) {
                localJSONObject2.put("size", localConnectionSize.ordinal());
            }
            JSONArray localJSONArray1 = new JSONArray(
                    Arrays.asList(new String[]{getScreenDiagonal() + "",
                            config.getDeviceModel(),
                            config.getManufacturer(),
                            "Android",
                            config.getOsVersion(),
                            "agent-android",
                            NBSAgent.getVersion()}));

            // The size object is appended as the eighth element, after the seven strings.
            localJSONArray1.put(localJSONObject2);
            localJSONObject1.put("dev", localJSONArray1);

            JSONArray localJSONArray2 = new JSONArray(
                    Arrays.asList(new String[]{config.getAppId(),
                            config.getAppToken(),
                            config.getAppVersion(),
                            config.getPackageName()}));

            localJSONObject1.put("app", localJSONArray2);
            // The collector host is static, so it is resolved once and then reused by every
            // instance.
            if (StringUtils2.isEmpty(CollectorTransport.collectorHost)) {
                resolveCollectorHost(context);
            }
            if (!StringUtils2.isEmpty(CollectorTransport.collectorHost)) {
                collect = CollectorTransport.getInstance(context).request(context,
                        CollectorTransport.RequestType.initMobileApp, null,
                        localJSONObject1.toString());
                Log.i("NBSAgent", "connect success!");
            }
            StatsManager.getInstance().recordMetric("Supportability/MobileAgent/Collector/Connect",
                    localStatsBuilder.build());
        } catch (JSONException localJSONException1) {
            throw new ConnectException(localJSONException1);
        } catch (TransportException localTransportException) {
            localTransportException.printStackTrace();
            throw new ConnectException(localTransportException);
        } catch (DeviceIdException localDeviceIdException) {
            localEditor.putString("did", null);
            localEditor.commit();
            throw new StateException(localDeviceIdException.getMessage());
        }
        // The whole response is parsed under this object's lock, so setting the state and
        // notifying listeners cannot interleave with setState, resetState or isConnected.
        if (collect != null) {
            synchronized (this) {
                String str2 = null;
                String did = null;
                long interval = -1L;
                long intervalOnIdle = -1L;
                long actions = -1L;
                long actionAge = -1L;
                boolean enableErrTrace = false;
                int errs = -1;
                int errsRspSize = -1;
                int stackDepth = -1;
                int urlFilterMode = 0;
                ArrayList<ConnectionState.UrlRule> urlRules = null;
                ArrayList<ConnectionState.ErrorRule> ignoredErrRules = null;
                ArrayList<ConnectionState.UrlParam> urlParams = null;

                try {
                    JSONObject localJSONObject3 = new JSONObject(collect);
                    if (localJSONObject3.getString("status").equals("success")) {
                        JSONObject localJSONObject4 = localJSONObject3.getJSONObject("result");
                        str2 = localJSONObject4.getString("token");
                        did = localJSONObject4.getString("did");
                        // The device id is saved before the enabled check, so a disabled device
                        // still keeps the id the server issued.
                        localEditor.putString("did", did);
                        localEditor.commit();

                        int enabled = localJSONObject4.getInt("enabled");
                        AgentManager.getInstance().setEnabled(enabled);
                        if (AgentManager.getInstance().isEnabled()) {

                            JSONObject cfg = localJSONObject4.getJSONObject("cfg");

                            interval = cfg.getLong("interval");
                            intervalOnIdle = cfg.getLong("intervalOnIdle");
                            actions = cfg.getLong("actions");
                            actionAge = cfg.getLong("actionAge");
                            enableErrTrace = cfg.getBoolean("enableErrTrace");
                            errs = cfg.getInt("errs");
                            errsRspSize = cfg.getInt("errRspSize");
                            stackDepth = cfg.getInt("stackDepth");
                            urlFilterMode = cfg.getInt("urlFilterMode");
                            // URL rules are read only for a non-zero filter mode. Otherwise
                            // urlRules stays null.
                            if (urlFilterMode != 0) {
                                JSONArray jsonUrlRules = cfg.getJSONArray("urlRules");
                                for (int pos = 0; pos < jsonUrlRules.length(); pos++) {
                                    JSONObject obj = jsonUrlRules.getJSONObject(pos);
                                    int matchMode = obj.getInt("matchMode");
                                    String rule = obj.getString("rule");
                                    ConnectionState.UrlRule iur = new ConnectionState.UrlRule();
                                    iur.matchMode = matchMode;
                                    iur.rule = rule;
                                    if (urlRules == null) {
                                        urlRules = new ArrayList<ConnectionState.UrlRule>();
                                    }
                                    urlRules.add(iur);
                                }
                            }
                            //过虑错排除的
                            if (cfg.has("ignoredErrRules") && !cfg.isNull("ignoredErrRules")) {
                                JSONArray ja = cfg.getJSONArray("ignoredErrRules");

                                if (ja != null) {
                                    for (int pos = 0; pos < ja.length(); pos++) {
                                        JSONObject object = (JSONObject) ja.get(pos);
                                        int matchMode = object.getInt("matchMode");
                                        String rule = object.getString("rule");
                                        String errs_tmp = object.getString("errs");
                                        ConnectionState.ErrorRule er = new ConnectionState.ErrorRule();
                                        er.matchMode = matchMode;
                                        er.rule = rule;
                                        er.errs = errs_tmp;
                                        if (ignoredErrRules == null) {
                                            ignoredErrRules = new ArrayList<ConnectionState.ErrorRule>();
                                        }
                                        ignoredErrRules.add(er);
                                    }
                                }
                            }

                            if (cfg.has("urlParams")) {
                                JSONArray ja = cfg.getJSONArray("urlParams");
                                if (ja != null) {
                                    for (int pos = 0; pos < ja.length(); pos++) {
                                        JSONObject object = (JSONObject) ja.get(pos);
                                        ConnectionState.UrlParam param = new ConnectionState.UrlParam();
                                        param.url = object.getString("url");
                                        // get, post and headers are optional. When absent, they
                                        // keep the UrlParam defaults.
                                        if (object.has("get"))
                                            param.get = object.getString("get");

                                        if (object.has("post"))
                                            param.post = object.getString("post");

                                        if (object.has("headers"))
                                            param.headers = object.getString("headers");

                                        if (urlParams == null) {
                                            urlParams = new ArrayList<ConnectionState.UrlParam>();
                                        }
                                        urlParams.add(param);
                                    }
                                }
                            }
                        } else {
                            // 被禁用时记录禁用截止时间
                            int timeout;
                            try {
                                timeout = localJSONObject4.getInt("disabledTimeout");
                                // Clamps the disable period to between 0 and 10080 minutes (60 *
                                // 24 * 7, one week). For example, -5 becomes 0 and 20000 becomes
                                // 10080.
                                if (timeout < 0) {
                                    timeout = 0;
                                } else if (timeout > 60L * 24L * 7L) {
                                    timeout = 60 * 24 * 7;
                                }
                                Calendar localCalendar = Calendar.getInstance();
                                localCalendar.setTime(new Date());
                                // Field 12 is Calendar.MINUTE, so the stored value is an absolute
                                // deadline in epoch milliseconds, not a duration.
                                localCalendar.add(12, timeout);
                                localEditor.putLong("disabledTimeout",
                                        localCalendar.getTimeInMillis());
                                localEditor.commit();
                            } catch (JSONException e) {
                            }
                            throw new DisabledException();
                        }
                    }
                } catch (JSONException localJSONException4) {
                    // A malformed response drops back to DISCONNECTED before failing the connect.
                    resetState();
                    LOG.error("Error while unpacking JSON response during connect");
                    throw new ConnectException(localJSONException4);
                }
                // str2 is only set when status is "success", so any other status ends up here as a
                // missing token.
                if (str2 == null) {
                    resetState();
                    throw new ConnectException("Missing or invalid data token");
                }
                // This check does not reset the state, unlike the token check above.
                if (actions < 0L) {
                    throw new ConnectException("Invalid max transaction count of " + actions);
                }
                long maxActionAge;

                // Action age must fall in (0, 600]. Otherwise 600 is used: 0 becomes 600, 900
                // becomes 600, and 300 stays 300.
                if ((actionAge <= 0L) || (actionAge > 600L)) {
                    maxActionAge = 600L;
                } else {
                    maxActionAge = actionAge;
                }
                // The token is handed to AgentManager before the new state is set and listeners
                // run, so listeners already see it.
                AgentManager.getInstance().setAppToken(str2);
                setState(new ConnectionState(str2, did, interval, intervalOnIdle, maxActionAge,
                        actions, stackDepth, errsRspSize, enableErrTrace, errs, urlFilterMode, urlRules, ignoredErrRules, urlParams));
                notifyConnected(getState());
                // Stored in whole seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
                AgentManager.getInstance().setLastConnectTime(
                        TimeUnit.SECONDS.convert(System.currentTimeMillis(),
                                TimeUnit.MILLISECONDS));
            }
        }
    }

    // 发送数据到服务器
    private void sendData(Collection<ActionRecord> paramCollection,
                          Collection<ErrorRecord> paramCollection1, double paramDouble,
                          boolean paramBoolean) throws ConnectException {
        ConnectionState localConnectionState = getState();
        if (localConnectionState == null) {
            LOG.error("Connection state is unexpectedly null! Aborting.");
        } else if ((paramCollection.size() == 0) && (paramCollection1.size() == 0)
                && (!paramBoolean)) {

            JSONObject empty = new JSONObject();
            CollectorTransport.getInstance(context).request(
                    context,
                    CollectorTransport.RequestType.uploadMobileData,
                    state.getToken(),
                    empty.toString());

        } else {
            JSONArray localJSONArray1 = new JSONArray();
            int i = 0;
            int j = 0;
            int k = 0;
            // Sorts the caller's collection in place. It must be an ArrayList, or the cast throws
            // ClassCastException.
            Collections.sort((ArrayList) paramCollection, ReportComparators.ACTION_ORDER);

            for (ActionRecord localActionRecord : paramCollection) {
                if (localActionRecord != null) {
                    k++;
                    // Only the first getMaxActions() non-null records are serialized. The rest are
                    // handed to NBSAgent.addAction instead of being sent.
                    if (k <= localConnectionState.getMaxActions()) {
                        if (localActionRecord.getDuration() != 0) {
                            i++;
                        } else if (localActionRecord.getStatusCode() >= 400) {
                            j++;
                        }
                        localJSONArray1.put(new JSONArray(localActionRecord.toList()));
                    } else {
                        NBSAgent.addAction(localActionRecord);
                    }
                }
            }

            JSONArray localJSONArray2 = new JSONArray();
            for (ErrorRecord localErrorRecord : paramCollection1) {
                if (localErrorRecord != null) {
                    localJSONArray2.put(new JSONArray(localErrorRecord.toList()));
                }
            }

            JSONObject localJSONObject = new JSONObject();
            try {
                localJSONObject.put(KEY_MEM, ResourceMonitor.getMemoryUsage(this.context));
                int[] arrayOfInt = ResourceMonitor.getCpuTimes();
                // When CPU times are unavailable, all three values are 0. Otherwise cpu is user
                // plus system.
                if (arrayOfInt == null) {
                    localJSONObject.put(KEY_CPU_USER, 0);
                    localJSONObject.put(KEY_CPU_SYS, 0);
                    localJSONObject.put(KEY_CPU, 0);
                } else {
                    localJSONObject.put(KEY_CPU_USER, arrayOfInt[0]);
                    localJSONObject.put(KEY_CPU_SYS, arrayOfInt[1]);
                    localJSONObject.put(KEY_CPU, arrayOfInt[0] + arrayOfInt[1]);
                }

                long reqCount;
                // The reported count is capped at getMaxActions(). The size includes null entries.
                if (paramCollection.size() > localConnectionState.getMaxActions()) {
                    reqCount = localConnectionState.getMaxActions();
                } else {
                    reqCount = paramCollection.size();
                }

                // A sampled upload reports its own count plus everything accumulated since the
                // last sampled upload, then clears the total. An unsampled upload only adds to it.
                // Example: two unsampled uploads of 5 actions and 1 error each leave 12, and a
                // sampled upload of 3 actions then reports req 15.
                if (paramBoolean) {
                    localJSONObject.put(KEY_SD, paramDouble);
                    localJSONObject.put("req", reqCount + AgentManager.requestCount);
                    AgentManager.requestCount = 0;
                } else {
                    AgentManager.requestCount = (int) (reqCount + paramCollection1.size() + AgentManager.requestCount);
                }
            } catch (JSONException localJSONException2) {
                throw new ConnectException(localJSONException2);
            }

            JSONArray localJSONArray3 = new JSONArray();
            // The dev array order is fixed: identifier, network type, carrier, latitude,
            // longitude. When the network type is 1, the identifier slot is sent empty.
            if (NetworkInfo2.getNetworkType(this.context) == 1) {
                localJSONArray3.put("");
            } else {
                localJSONArray3.put(NBSAgent.getDeviceIdentifier());
            }
            localJSONArray3.put(NetworkInfo2.getNetworkType(this.context));
            localJSONArray3.put(NetworkInfo2.getCarrierName(this.context));
            Location localLocation = AgentManager.getInstance().getLocation();
            if (localLocation != null) {
                try {
                    localJSONArray3.put(localLocation.getLatitude());
                    localJSONArray3.put(localLocation.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no known location, both coordinates are sent as 0 so the array keeps its
                // length.
                localJSONArray3.put(0);
                localJSONArray3.put(0);
            }
            JSONObject localJSONObject2 = new JSONObject();
            try {
                localJSONObject2.put("interval", this.state.getInterval());
                localJSONObject2.put("dev", localJSONArray3);
                localJSONObject2.put("actions", localJSONArray1);
                localJSONObject2.put("metrics", localJSONObject);
                localJSONObject2.put("errs", localJSONArray2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CollectorTransport.getInstance(context).request(
                    this.context,
                    CollectorTransport.RequestType.uploadMobileData,
                    this.state.getToken(),
                    localJSONObject2.toString());
        }
    }

    /**
     * 通知连接监听
     *
     * @param paramConnectionState
     */
    private void notifyConnected(ConnectionState paramConnectionState) {
        ConnectionEvent localConnectionEvent = new ConnectionEvent(this,
                paramConnectionState);
        // Iterates a copy, so listeners may add or remove listeners during the callback without a
        // ConcurrentModificationException. The listeners lock is not held while calling out.
        Iterator localIterator = copyListeners().iterator();
        while (localIterator.hasNext()) {
            ConnectionListener listener = (ConnectionListener) localIterator.next();
            listener.onConnected(localConnectionEvent);
        }
    }

    // 通知断开监听
    private void notifyDisconnected() {
        ConnectionEvent localConnectionEvent = new ConnectionEvent(this);
        Iterator iterator = copyListeners().iterator();
        while (iterator.hasNext()) {
            ConnectionListener localConnectionListener = (ConnectionListener) iterator.next();
            localConnectionListener.onDisconnected(localConnectionEvent);
        }

    }

    // 拷贝监听器列表
    private List<ConnectionListener> copyListeners() {
        synchronized (this.listeners) {
            ArrayList localArrayList = new ArrayList(this.listeners);
            return localArrayList;
        }
    }

    // 封装appInfo
    private JSONArray buildAppInfo() {
        JSONArray localJSONArray = new JSONArray(Arrays.asList(new String[]{this.appToken,
                this.appVersion, this.appId}));
        return localJSONArray;
    }

    private AgentInfo currentAgentInfo() throws JSONException {
        synchronized (this) {
            // A set instrumentation provider overrides the agent info built in the constructor.
            if (this.instrumentation != null) {
                return AgentInfo.create(this.instrumentation.getAgentName(), this.instrumentation.getAgentVersion());
            }
            return this.agentInfo;
        }
    }

    private static String buildUserAgent() {
        // Falls back to "unknown" if reading the OS version throws. The result looks like "NBS
        // Newlens Agent/<version> (Android <os>)".
        String osVersion = "unknown";
        try {
            osVersion = config.getOsVersion();
        } catch (Exception e) {
        }
        return MessageFormat.format("NBS Newlens Agent/{0} ({1} {2})",
                new Object[]{NBSAgent.getVersion(), PLATFORM, osVersion});
    }
}
