/*
 * Carries the parameters shared by every request model, each tagged with @FieldName for the name
 * it is sent under. Field initializers read the LocalInfo and ApiEnvironment singletons when the
 * object is created, so a request keeps those values even if the singletons change later.
 * Subclasses add their own fields on top.
 */
package unnamed;

import android.os.Build;

public class BaseRequest {

    @FieldName(name = "clientType")
    private String clientType = String.valueOf(13);
    @FieldName(name = "featureCode")
    private String featureCode = LocalInfo.getInstance().getAppKey();
    @FieldName(name = "osVersion")
    private String osVersion = Build.VERSION.RELEASE;
    @FieldName(name = "appKey")
    private String appKey = ApiEnvironment.getInstance().getAppKey();
    @FieldName(name = "accessToken")
    private String accessToken = LocalInfo.getInstance().getAccessToken();
    @FieldName(name = "netType")
    private String netType = ApiEnvironment.getInstance().getAppId();
    @FieldName(name = "sdkVersion")
    private String sdkVersion = "v.4.2.0.20161019";
    @FieldName(name = "appID")
    private String appId = LocalInfo.getInstance().getCasUrl();
    @FieldName(name = "appName")
    private String appName = LocalInfo.getInstance().getCasUrlSecure();

    public BaseRequest() {
        // Runs after the field initializers, so in test mode the constant "1.0.0" replaces the
        // device's release string.
        if (TestFlags.testMode) {
            osVersion = "1.0.0";
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientType() {
        return clientType;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getNetType() {
        return netType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }
}
