/*
 * Builds the query string for a web token request from the app keys and the mobile mode. The
 * string starts with "?" and has no host.
 */
package unnamed;

/**
 * ClassName:WebUrlBuilder
 */
public class WebUrlBuilder {

    /**
     * 构建Web请求URL
     */
    public static String buildUrl() {

        StringBuilder url = new StringBuilder();

        // When mobileMode is true the result is v=mobile; when false it is v=mobilezx.
        String cName = AppConfig.mobileMode ? "mobile" : "mobilezx";
        url.append("?response_type=token&client_id=" + OblatixApi.getInstance().getAppKey());
        url.append("&redirect_uri=default&scope=xx&state=xxx");
        url.append("&v=").append(cName);
        url.append("&sign=" + LocalInfo.getInstance().getAppKey());
        url.append("&cname=UEMtUEFOTE9ORw==");

        Logger2.debug("Web", "getReqData: " + url.toString());

        return url.toString();
    }
}
