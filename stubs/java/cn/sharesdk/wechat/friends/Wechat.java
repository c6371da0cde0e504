/* Stand-in for ShareSDK (not served by any registry; sharing to social platforms is not rebuilt): the platform's name. */
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
