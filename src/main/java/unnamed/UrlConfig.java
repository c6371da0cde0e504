/*
 * Builds two static lookups once per process: a version query fragment taken from the app's
 * version name, and a SparseArray mapping integer codes to URLs or host names. Each code combines
 * a zone value in the upper 16 bits with an environment value in the low bits. init creates the
 * single instance, and its constructor fills both lookups. The constructor also rewrites several
 * public codeZone fields, so their values differ before and after init.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlConfig
{
    /**
     * Null until the constructor runs; afterwards it starts with "&version=" and may carry a
     * three-part version.
     */
    public static String versionParam;
    public static int sentinel = 32723;

    /**
     * 来源参数
     */
    public static String fromParam = "&from=android";

    /**
     * 地址数组
     */
    private static SparseArray<String> hostUrls;

    public static int codeUnset = 0xFFFF0000;

    /**
     * 一区
     */
    public static int codeZone1 = 0x00010000;
    /**
     * 二区
     */
    public static int codeZone2 = 0x00020000;
    /**
     * 三区
     */
    public static int codeZone3 = 0x00030000;
    /**
     * 四区
     */
    public static int codeZone4 = 0x00040000;
    /**
     * 五区
     */
    public static int codeZone5 = 0x00050000;

    /**
     * 六区
     */
    public static int codeZone6 = 0x00060000;
    /**
     * 七区
     */
    public static int codeZone7 = 0x00070000;
    /**
     * 八区
     */
    public static int codeZone8 = 0x00080000;
    /**
     * 九区
     */
    public static int codeZone9 = 0x00090000;
    /**
     * 十区
     */
    public static int codeZone10 = 0x000A0000;
    /**
     * 十一区
     */
    public static int codeZone11 = 0x000B0000;

    /**
     * 服务器环境
     */
    private static int unsetValue = -1;
    /**
     * Environment values 0 to 3 occupy the low four bits of a key, so ORing one into a zone code
     * yields a distinct key per environment, e.g. codeZone9 | pbValue is 0x00090002.
     */
    private static int testValue = 3;
    private static int test1Value = 0;
    /**
     * 测试2环境
     */
    private static int test2Value = 1;
    /**
     * 预发布环境
     */
    private static int pbValue = 2;
    /**
     * ORed into a zone code as the last entry of several zones, giving low bits 0xF, which none of
     * the environment values 0 to 3 produce.
     */
    private static final int COMMON_MASK = 0X0000000F;

    private static UrlConfig instance = null;

    /**
     * init
     */
    public static void init(Context context)
    {
        // Each call replaces the instance, but the constructor's null checks keep the statics from
        // being rebuilt.
        instance = new UrlConfig(context);
    }

    /**
     * 构造函数
     */
    private UrlConfig(Context context)
    {
        if (null == versionParam)
        {
            versionParam = "&version=";

            String releaseVersion = CookieUtil.getVersionName(context);
            String regex = "^(\\d+\\.\\d+\\.\\d+)\\..*$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(releaseVersion);

            if (matcher.find())
            {
                String currentVersion = matcher.group(1);
                versionParam = versionParam + currentVersion;
            }
        }
        // Building the table only once also keeps the |= updates below from being applied twice to
        // the zone fields.
        if (null == hostUrls)
        {
            hostUrls = new SparseArray<String>();
            // 注意：各区最后一项使用 |=，区号字段本身会随之改变
            // 1区的域名
            hostUrls.append(codeZone1, "http://m.vendor.example/help/");
            // 2区的域名，设备接入流程
            hostUrls.append(codeZone2, "http://m.vendor.example/help/deviceConnect.html");
            // 3区的域名
            hostUrls.append(codeZone3 | test1Value, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            // SparseArray.append is optimized for keys above every existing key; adding 0x00030003
            // and then 0x00030001 out of order still works, because append falls back to a sorted
            // insert.
            hostUrls.append(codeZone3 | testValue, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            hostUrls.append(codeZone3 | test2Value, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            hostUrls.append(codeZone3 | pbValue, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            // The |= stores 0x0003000F back into codeZone3, so after init that field holds the key
            // of this last entry rather than the bare zone.
            hostUrls.append(codeZone3 |= COMMON_MASK, "https://www.vendor.example/index.php/passport-app.html");
            // 4区的域名
            hostUrls.append(codeZone4 | test1Value, "http://www.vendor-global.example");
            // Zone 4 uses 0xF00 instead of the mask, so codeZone4 becomes 0x00040F00, and this
            // zone has no entries for testValue, test2Value or pbValue.
            hostUrls.append(codeZone4 |= 0xf00, "http://www.vendor.example");
            // 5区的域名
            hostUrls.append(codeZone5, "http://i.vendor.example");
            // 6区的域名
            hostUrls.append(codeZone6, "http://yun.vendor.example/mobileCloud/index.html");
            // 7区的域名
            hostUrls.append(codeZone7, "http://pbapp.vendor.example");
            // 8区的域名
            hostUrls.append(codeZone8 | test1Value, "http://pbyun.vendor.example/test/mobile/comment.html");
            hostUrls.append(codeZone8 | testValue, "http://pbyun.vendor.example/mobile/comment.html");
            hostUrls.append(codeZone8 | test2Value, "http://pbyun.vendor.example/test2/mobile/comment.html");
            hostUrls.append(codeZone8 | pbValue, "http://pbyun.vendor.example/pb/mobile/comment.html");
            hostUrls.append(codeZone8 |= COMMON_MASK, "http://yun.vendor.example/mobile/comment.html");
            // 9区的域名
            hostUrls.append(codeZone9 | test1Value, "https://testauth.vendor.example");
            hostUrls.append(codeZone9 | testValue, "https://test1auth.vendor.example");
            hostUrls.append(codeZone9 | test2Value, "https://test2auth.vendor.example");
            hostUrls.append(codeZone9 | pbValue, "https://pbauth.vendor.example");
            hostUrls.append(codeZone9 |= COMMON_MASK, "https://auth.vendor.example");
            // 10区的域名
            hostUrls.append(codeZone10 | test1Value, "test.vendor-legacy.example");
            hostUrls.append(codeZone10 | testValue, "test1.vendor.example");
            hostUrls.append(codeZone10 | test2Value, "test2.vendor.example");
            hostUrls.append(codeZone10 | pbValue, "pbportal.vendor.example");
            // Zone 10 stores bare host names without a scheme, unlike the other zones.
            hostUrls.append(codeZone10 |= COMMON_MASK, "wuhancloud.vendor.example");

            // 11区域名
            hostUrls.append(codeZone11 | test1Value, "http://test1static.vendor.example/ad/baidu_ad.html");
            hostUrls.append(codeZone11 | testValue, "http://test1static.vendor.example/ad/baidu_ad.html");
            hostUrls.append(codeZone11 | test2Value, "http://test1static.vendor.example/ad/baidu_ad.html");
            hostUrls.append(codeZone11 | pbValue, "http://statics.vendor.example/ad/baidu_ad.html");
            // After this line, codeZone3, 4, 8, 9, 10 and 11 all hold their modified values, while
            // zones 1, 2, 5, 6 and 7 each keep one entry under their unmodified code.
            hostUrls.append(codeZone11 |= COMMON_MASK, "http://statics.vendor.example/ad/baidu_ad.html");
        }
    }
}
