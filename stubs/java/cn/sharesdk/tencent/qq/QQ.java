/* Stand-in for ShareSDK (not served by any registry; sharing to social platforms is not rebuilt): the platform's name. */
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
