/* Stand-in for ShareSDK (not served by any registry; sharing to social platforms is not rebuilt): the platform's name. */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
