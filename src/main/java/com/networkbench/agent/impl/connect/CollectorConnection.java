/*
 * Registers the app with the collector and uploads batched action, error and resource data to it.
 * connectToCollector builds a JSON body from the saved device id, a device description and the app
 * identifiers. If no collector host is set yet, it resolves one first. On a success reply it turns
 * the returned config into a ConnectionState, stores it and announces it to listeners.
 * uploadInternal connects first whenever the state is DISCONNECTED, then sendData packs records,
 * CPU and memory figures and network details into one upload keyed by the state's token. A
 * DeviceIdException from either step clears the saved "did" preference and is rethrown as
 * StateException.
 */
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
    /**
     * Static and rewritten by every constructor call, so it always reflects the configuration of
     * the most recently built instance.
     */
    public static String userAgent;
    private static final Logger LOG = LoggerFactory.getLogger();

    /**
     * Static and shared by all instances, so constructing a new connection replaces the config
     * that connectToCollector and buildUserAgent read for every instance.
     */
    private static ConnectionConfig config;
    /**
     * Starts DISCONNECTED, which isConnected treats as the only not-connected value. All reads and
     * writes except getToken and sendData go through the monitor of this.
     */
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private Context context;
    /**
     * When non-null, currentAgentInfo builds agent info from this provider's name and version
     * instead of returning agentInfo.
     */
    private InstrumentationProvider instrumentation;

    private static final String AGENT_NAME = "NBSAgent";
    private static final String PLATFORM = "Android";
    private static final String KEY_SD = "sd";

    private static final String KEY_CPU = "cpu";
    private static final String KEY_CPU_USER = "cpu_user";
    private static final String KEY_CPU_SYS = "cpu_sys";
    private static final String KEY_MEM = "mem";

    /**
     * These three are copied once at construction and used by buildAppInfo, while
     * connectToCollector reads the same values through config's getters at connect time.
     */
    private final String appToken;
    private final String appVersion;
    private final String appId;
    private AgentInfo agentInfo;

    // 监听器
    private ArrayList<ConnectionListener> listeners = new ArrayList();

    public CollectorConnection(Context ctx, ConnectionConfig connectionConfig) {
        context = ctx;
        config = connectionConfig;
        appToken = connectionConfig.getAppToken();
        appVersion = connectionConfig.getAppVersion();
        appId = connectionConfig.getAppId();
        // Holds the connection size name lower-cased under "size", or stays empty when the config
        // gives no size.
        HashMap extras = new HashMap();
        ConnectionSize size = connectionConfig.getConnectionSize();
        if (size != null) {
            extras.put("size", size.name().toLowerCase());
        }

        agentInfo = new AgentInfo("Android", connectionConfig.getOsVersion(),
                connectionConfig.getDeviceModel(), connectionConfig.getManufacturer(),
                "NBSAgent", NBSAgent.getVersion(),
                connectionConfig.getLocale(), extras);
        // Must run after config is assigned above, because buildUserAgent reads the static config.
        userAgent = buildUserAgent();
    }

    // 重置信息
    public void resetState() {
        synchronized (this) {
            this.state = ConnectionState.DISCONNECTED;
        }
    }

    public void addListener(ConnectionListener listener) {
        // The listener list is guarded by its own monitor, not by this, so registering listeners
        // never waits on a connect in progress.
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public void setState(ConnectionState newState) {
        synchronized (this) {
            this.state = newState;
        }
    }

    /**
     * Always contacts the collector, even when already connected, unlike uploadInternal which
     * connects only from DISCONNECTED.
     */
    public void connect() throws DisabledException, StateException, ConnectException {
        connectToCollector();
    }

    // 上传数据的信息
    public void upload(double unused, Collection<ActionRecord> actionRecords,
                       Collection<ErrorRecord> errorRecords) {
        // With sampled false, sendData posts an empty JSON object when both collections are empty,
        // writes no "sd" value, and adds to AgentManager.requestCount instead of reporting it.
        uploadInternal(unused, actionRecords, errorRecords, 0.0D, false);
    }

    public void uploadSampled(double unused, Collection<ActionRecord> actionRecords,
                              Collection<ErrorRecord> errorRecords, double sd) {
        // With sampled true, sendData always builds the full body, even for empty collections, and
        // reports "sd" and the accumulated request count.
        uploadInternal(unused, actionRecords, errorRecords, sd, true);
    }

    // 设置埋点
    public void setInstrumentation(InstrumentationProvider provider) {
        synchronized (this) {
            this.instrumentation = provider;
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
    private void uploadInternal(double unused, Collection<ActionRecord> actionRecords,
                                Collection<ErrorRecord> errorRecords, double sd,
                                boolean sampled) {
        // Checked exceptions from connectToCollector escape through @SneakyThrows even though this
        // method declares none.
        if (!isConnected()) {
            connectToCollector();
        }

        try {
            sendData(actionRecords, errorRecords, sd, sampled);
        } catch (DeviceIdException e) {
            // Removing the stored id makes the next connect send an empty "did", the same handling
            // connectToCollector applies.
            SharedPreferences prefs = context.getSharedPreferences(
                    AgentManager.getPrefsName(context.getPackageName()), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("did", null);
            editor.commit();
            throw new StateException(e.getMessage());
        }
    }

    public boolean isConnected() {
        synchronized (this) {
            return this.state != ConnectionState.DISCONNECTED;
        }
    }

    /**
     * The return inside try still runs the finally block, so after listeners are told, the state
     * is reset and the agent is optionally stopped, even if a listener throws. When already
     * disconnected, nothing happens.
     */
    public void disconnect(boolean stopAgent) {
        synchronized (this) {
            if (isConnected()) {
                try {
                    notifyDisconnected();
                    return;
                } finally {
                    resetState();
                    if (stopAgent) {
                        NBSAgent.stopAgent();
                    }
                }
            }
        }
    }

    String getToken() {
        // Reads state without the monitor, unlike getState.
        return this.state.getToken();
    }

    public BaseInfo getAgentInfo() {
        return this.agentInfo;
    }

    // 得到上报信息
    private void resolveCollectorHost(Context context)
            throws TransportException, JSONException {
        // Asks the redirect service for the collector host. Only a "success" status updates the
        // shared static collectorHost; any other status leaves it unchanged.
        CollectorTransport transport = CollectorTransport.getInstance(context);
        String uri = "https://redirect.example/getMobileRedirectHost";

        String host = transport.request(context, 1, uri, null);
        JSONObject response = new JSONObject(host);
        if (response.getString("status").equals("success")) {
            String result = response.getString("result");
            CollectorTransport.collectorHost = MessageFormat.format("{0}://{1}", new Object[]{CollectorTransport.isSecure() ? "https" : "http",
                    result});
        }
    }

    // 得到屏幕大小
    private double getScreenDiagonal() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel counts divided by dots per inch give inches. For example, 1080 px at 400 xdpi is
        // 2.7 and 1920 px at 400 ydpi is 4.8, so the diagonal is sqrt(7.29 + 23.04), about 5.51.
        double widthInches = metrics.widthPixels / metrics.xdpi;
        double heightInches = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(Math.pow(widthInches, 2.0D) + Math.pow(heightInches, 2.0D));
    }

    // 连接url
    private void connectToCollector() throws DisabledException, StateException, ConnectException {
        // The timing started below is recorded as a connect metric only when no exception leaves
        // the try block first.
        StatsBuilder statsBuilder = new StatsBuilder();
        String collect = null;
        String prefsName = AgentManager.getPrefsName(context.getPackageName());
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Builds app info and current agent info; a JSONException from either ends the connect
            // as a ConnectException.
            new JSONArray(
                    Arrays.asList(new JSONArray[]{buildAppInfo(),
                            currentAgentInfo().toJson(),}));
            statsBuilder.start();
            JSONObject body = new JSONObject();
            // A missing or empty saved device id is sent as an empty string.
            String s = prefs.getString("did", null);
            if (!StringUtils2.isEmpty(s)) {
                body.put("did", s);
            } else {
                body.put("did", "");
            }
            JSONObject sizeJson = new JSONObject();
            ConnectionSize size = config.getConnectionSize();
            if (size != null) {
                // Sends the enum ordinal here, whereas the constructor stores the lower-cased
                // name, so the number depends on the enum's declaration order.
                sizeJson.put("size", size.ordinal());
            }
            // Positional array: screen diagonal as a decimal string, model, manufacturer,
            // platform, OS version, agent name and agent version. The size object is then appended
            // as the eighth element, and it is an empty object when no size is configured.
            JSONArray dev = new JSONArray(
                    Arrays.asList(new String[]{getScreenDiagonal() + "",
                            config.getDeviceModel(),
                            config.getManufacturer(),
                            "Android",
                            config.getOsVersion(),
                            "agent-android",
                            NBSAgent.getVersion()}));

            dev.put(sizeJson);
            body.put("dev", dev);

            // Positional order is app id, token, version, then package name.
            JSONArray app = new JSONArray(
                    Arrays.asList(new String[]{config.getAppId(),
                            config.getAppToken(),
                            config.getAppVersion(),
                            config.getPackageName()}));

            body.put("app", app);
            // collectorHost is static, so host resolution happens only while it is empty; once
            // set, later connects from any instance reuse it.
            if (StringUtils2.isEmpty(CollectorTransport.collectorHost)) {
                resolveCollectorHost(context);
            }
            // If resolution left the host empty, no init request is sent, collect stays null, and
            // the method later returns without changing state or throwing.
            if (!StringUtils2.isEmpty(CollectorTransport.collectorHost)) {
                collect = CollectorTransport.getInstance(context).request(context,
                        CollectorTransport.RequestType.initMobileApp, null,
                        body.toString());
                Log.i("NBSAgent", "connect success!");
            }
            StatsManager.getInstance().recordMetric("Supportability/MobileAgent/Collector/Connect",
                    statsBuilder.build());
        } catch (JSONException e) {
            throw new ConnectException(e);
        } catch (TransportException e) {
            e.printStackTrace();
            throw new ConnectException(e);
        } catch (DeviceIdException e) {
            // Clearing the stored id means the next attempt sends an empty "did" instead of the
            // one the collector refused.
            editor.putString("did", null);
            editor.commit();
            throw new StateException(e.getMessage());
        }
        // A null reply, which happens when no host was available, ends the connect silently with
        // the state untouched.
        if (collect != null) {
            // Parsing, the state swap and listener notification all run under this monitor, so
            // getState callers never see a half-applied config.
            synchronized (this) {
                String token = null;
                String did = null;
                // On the enabled path these placeholders are all overwritten from cfg, and every
                // other path throws before a ConnectionState is built, so only the three rule
                // lists can reach the state as null.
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
                    JSONObject response = new JSONObject(collect);
                    if (response.getString("status").equals("success")) {
                        JSONObject result = response.getJSONObject("result");
                        token = result.getString("token");
                        did = result.getString("did");
                        // The returned id is saved before the enabled check, so even a disabled
                        // reply updates the stored device id.
                        editor.putString("did", did);
                        editor.commit();

                        int enabled = result.getInt("enabled");
                        AgentManager.getInstance().setEnabled(enabled);
                        if (AgentManager.getInstance().isEnabled()) {

                            JSONObject cfg = result.getJSONObject("cfg");

                            // Each typed getter throws JSONException when its key is missing,
                            // which the handler below turns into ConnectException after resetting
                            // state.
                            interval = cfg.getLong("interval");
                            intervalOnIdle = cfg.getLong("intervalOnIdle");
                            actions = cfg.getLong("actions");
                            actionAge = cfg.getLong("actionAge");
                            enableErrTrace = cfg.getBoolean("enableErrTrace");
                            errs = cfg.getInt("errs");
                            errsRspSize = cfg.getInt("errRspSize");
                            stackDepth = cfg.getInt("stackDepth");
                            urlFilterMode = cfg.getInt("urlFilterMode");
                            // The urlRules key is required only when urlFilterMode is non-zero. An
                            // empty array leaves urlRules null.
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

                            // Only key presence is checked here. Within each entry, "url" is
                            // required, while "get", "post" and "headers" keep their defaults when
                            // absent.
                            if (cfg.has("urlParams")) {
                                JSONArray ja = cfg.getJSONArray("urlParams");
                                if (ja != null) {
                                    for (int pos = 0; pos < ja.length(); pos++) {
                                        JSONObject object = (JSONObject) ja.get(pos);
                                        ConnectionState.UrlParam param = new ConnectionState.UrlParam();
                                        param.url = object.getString("url");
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
                                // The timeout, in minutes, is clamped to 0 through 10080, which is
                                // one week (60 * 24 * 7). For example, 20000 becomes 10080 and -5
                                // becomes 0.
                                timeout = result.getInt("disabledTimeout");
                                if (timeout < 0) {
                                    timeout = 0;
                                } else if (timeout > 60L * 24L * 7L) {
                                    timeout = 60 * 24 * 7;
                                }
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date());
                                // Calendar field 12 is Calendar.MINUTE, so the stored value is the
                                // absolute end of the disabled period in epoch milliseconds. If
                                // "disabledTimeout" is missing, nothing is stored but
                                // DisabledException is still thrown.
                                calendar.add(12, timeout);
                                editor.putLong("disabledTimeout",
                                        calendar.getTimeInMillis());
                                editor.commit();
                            } catch (JSONException e) {
                            }
                            throw new DisabledException();
                        }
                    }
                } catch (JSONException e) {
                    // Any malformed or missing field in the reply leaves the connection
                    // DISCONNECTED, so the next upload tries to connect again.
                    resetState();
                    LOG.error("Error while unpacking JSON response during connect");
                    throw new ConnectException(e);
                }
                // token is only set when status is "success", so any other status ends up here as a
                // missing token.
                if (token == null) {
                    resetState();
                    throw new ConnectException("Missing or invalid data token");
                }
                // This check does not reset state, so whatever state existed before the call is
                // kept.
                if (actions < 0L) {
                    throw new ConnectException("Invalid max transaction count of " + actions);
                }
                long maxActionAge;

                // Keeps actionAge only within 1 through 600. For example, 0 or 900 become 600,
                // while 120 stays 120.
                if ((actionAge <= 0L) || (actionAge > 600L)) {
                    maxActionAge = 600L;
                } else {
                    maxActionAge = actionAge;
                }
                AgentManager.getInstance().setAppToken(token);
                // The new state is published before listeners run, and notifyConnected is called
                // while still holding this monitor, so callbacks execute on the connecting thread
                // inside the lock.
                setState(new ConnectionState(token, did, interval, intervalOnIdle, maxActionAge,
                        actions, stackDepth, errsRspSize, enableErrTrace, errs, urlFilterMode, urlRules, ignoredErrRules, urlParams));
                notifyConnected(getState());
                // Integer conversion truncates, so 1700000000123 ms is stored as 1700000000 s.
                AgentManager.getInstance().setLastConnectTime(
                        TimeUnit.SECONDS.convert(System.currentTimeMillis(),
                                TimeUnit.MILLISECONDS));
            }
        }
    }

    // 发送数据到服务器
    private void sendData(Collection<ActionRecord> actionRecords,
                          Collection<ErrorRecord> errorRecords, double sd,
                          boolean sampled) throws ConnectException {
        // Takes a snapshot for the limits and checks below, while the token and interval further
        // down are read from this.state directly.
        ConnectionState currentState = getState();
        // Null is reachable only through setState(null). In that case nothing is uploaded and the
        // call returns normally.
        if (currentState == null) {
            LOG.error("Connection state is unexpectedly null! Aborting.");
        } else if ((actionRecords.size() == 0) && (errorRecords.size() == 0)
                && (!sampled)) {

            // With nothing to report and no sampling, an empty JSON object is still posted under
            // the current token.
            JSONObject empty = new JSONObject();
            CollectorTransport.getInstance(context).request(
                    context,
                    CollectorTransport.RequestType.uploadMobileData,
                    state.getToken(),
                    empty.toString());

        } else {
            JSONArray actions = new JSONArray();
            int timedCount = 0;
            int failedCount = 0;
            int actionCount = 0;
            // Sorts in place through an ArrayList cast, so callers must pass an ArrayList, and the
            // caller's collection is reordered.
            Collections.sort((ArrayList) actionRecords, ReportComparators.ACTION_ORDER);

            // Null entries are skipped and do not count. Up to getMaxActions records go into the
            // payload, and the rest are handed to NBSAgent.addAction. For example, with a maximum
            // of 2 and records A, B and C, A and B are sent and C is handed back.
            for (ActionRecord actionRecord : actionRecords) {
                if (actionRecord != null) {
                    actionCount++;
                    if (actionCount <= currentState.getMaxActions()) {
                        if (actionRecord.getDuration() != 0) {
                            timedCount++;
                        } else if (actionRecord.getStatusCode() >= 400) {
                            failedCount++;
                        }
                        actions.put(new JSONArray(actionRecord.toList()));
                    } else {
                        NBSAgent.addAction(actionRecord);
                    }
                }
            }

            // Error records have no cap; every non-null one is sent.
            JSONArray errs = new JSONArray();
            for (ErrorRecord errorRecord : errorRecords) {
                if (errorRecord != null) {
                    errs.put(new JSONArray(errorRecord.toList()));
                }
            }

            JSONObject metrics = new JSONObject();
            try {
                metrics.put(KEY_MEM, ResourceMonitor.getMemoryUsage(this.context));
                // A null result reports zeros for all three fields. Otherwise it reports user
                // time, system time and their sum, so user 30 and sys 12 give cpu 42.
                int[] cpuTimes = ResourceMonitor.getCpuTimes();
                if (cpuTimes == null) {
                    metrics.put(KEY_CPU_USER, 0);
                    metrics.put(KEY_CPU_SYS, 0);
                    metrics.put(KEY_CPU, 0);
                } else {
                    metrics.put(KEY_CPU_USER, cpuTimes[0]);
                    metrics.put(KEY_CPU_SYS, cpuTimes[1]);
                    metrics.put(KEY_CPU, cpuTimes[0] + cpuTimes[1]);
                }

                long reqCount;
                // reqCount is the smaller of the collection size and getMaxActions, and the size
                // includes null entries. For example, a size of 5 with a maximum of 3 gives 3.
                if (actionRecords.size() > currentState.getMaxActions()) {
                    reqCount = currentState.getMaxActions();
                } else {
                    reqCount = actionRecords.size();
                }

                // Unsampled uploads add their action and error counts to
                // AgentManager.requestCount, and a sampled upload reports that total plus its own
                // actions, then zeroes it. For example, an unsampled upload with 3 actions and 2
                // errors leaves 5, and a later sampled upload with 4 actions reports req 9.
                if (sampled) {
                    metrics.put(KEY_SD, sd);
                    metrics.put("req", reqCount + AgentManager.requestCount);
                    AgentManager.requestCount = 0;
                } else {
                    AgentManager.requestCount = (int) (reqCount + errorRecords.size() + AgentManager.requestCount);
                }
            } catch (JSONException e) {
                throw new ConnectException(e);
            }

            JSONArray dev = new JSONArray();
            // When NetworkInfo2 reports type 1, the device identifier is sent as an empty string.
            if (NetworkInfo2.getNetworkType(this.context) == 1) {
                dev.put("");
            } else {
                dev.put(NBSAgent.getDeviceIdentifier());
            }
            // Positional dev layout: identifier, network type, carrier name, latitude and
            // longitude, with 0, 0 standing in when no location is known.
            dev.put(NetworkInfo2.getNetworkType(this.context));
            dev.put(NetworkInfo2.getCarrierName(this.context));
            Location location = AgentManager.getInstance().getLocation();
            if (location != null) {
                try {
                    dev.put(location.getLatitude());
                    dev.put(location.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                dev.put(0);
                dev.put(0);
            }
            // JSONExceptions here are only printed, so the upload below still runs with whatever
            // fields were added.
            JSONObject body = new JSONObject();
            try {
                body.put("interval", this.state.getInterval());
                body.put("dev", dev);
                body.put("actions", actions);
                body.put("metrics", metrics);
                body.put("errs", errs);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CollectorTransport.getInstance(context).request(
                    this.context,
                    CollectorTransport.RequestType.uploadMobileData,
                    this.state.getToken(),
                    body.toString());
        }
    }

    /**
     * 通知连接监听
     *
     * @param connectionState
     */
    private void notifyConnected(ConnectionState connectionState) {
        // Iterates over a copy, so listeners may add or remove listeners during the callback
        // without disturbing the loop, and the list's monitor is not held while callbacks run.
        ConnectionEvent event = new ConnectionEvent(this,
                connectionState);
        Iterator iterator = copyListeners().iterator();
        while (iterator.hasNext()) {
            ConnectionListener listener = (ConnectionListener) iterator.next();
            listener.onConnected(event);
        }
    }

    // 通知断开监听
    private void notifyDisconnected() {
        ConnectionEvent event = new ConnectionEvent(this);
        Iterator iterator = copyListeners().iterator();
        while (iterator.hasNext()) {
            ConnectionListener listener = (ConnectionListener) iterator.next();
            listener.onDisconnected(event);
        }

    }

    // 拷贝监听器列表
    private List<ConnectionListener> copyListeners() {
        synchronized (this.listeners) {
            // The copy is taken under the list's monitor so it matches a single consistent moment,
            // even while other threads call addListener or removeListener.
            ArrayList copy = new ArrayList(this.listeners);
            return copy;
        }
    }

    // 封装appInfo
    private JSONArray buildAppInfo() {
        // Order here is token, version, then id, which differs from the id, token, version order
        // of the "app" array sent on connect.
        JSONArray appInfo = new JSONArray(Arrays.asList(new String[]{this.appToken,
                this.appVersion, this.appId}));
        return appInfo;
    }

    private AgentInfo currentAgentInfo() throws JSONException {
        synchronized (this) {
            // Synchronized so it reads instrumentation consistently with setInstrumentation.
            if (this.instrumentation != null) {
                return AgentInfo.create(this.instrumentation.getAgentName(), this.instrumentation.getAgentVersion());
            }
            return this.agentInfo;
        }
    }

    /**
     * Fills the user-agent template with the agent version, the platform and the OS version. If
     * reading the config throws, the OS version falls back to "unknown".
     */
    private static String buildUserAgent() {
        String osVersion = "unknown";
        try {
            osVersion = config.getOsVersion();
        } catch (Exception e) {
        }
        return MessageFormat.format("NBS Newlens Agent/{0} ({1} {2})",
                new Object[]{NBSAgent.getVersion(), PLATFORM, osVersion});
    }
}
