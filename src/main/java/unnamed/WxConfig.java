package unnamed;

/**
 * WeChat app id, set by the payment screens before they register with WeChat.
 */
public class WxConfig {
    public static String appId;
}
