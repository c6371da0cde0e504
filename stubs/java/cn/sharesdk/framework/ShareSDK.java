/* Stand-in for ShareSDK (not served by any registry; sharing to social platforms is not rebuilt): hands out the platform of a name. */
package cn.sharesdk.framework;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
