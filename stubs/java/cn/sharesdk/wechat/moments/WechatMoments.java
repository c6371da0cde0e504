/* Stand-in for ShareSDK (not served by any registry; sharing to social platforms is not rebuilt): the platform's name. */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
