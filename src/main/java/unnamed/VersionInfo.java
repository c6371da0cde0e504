/*
 * Plain holder for a version code and a version name; the setters do no checks, and the fields
 * default to 0 and null.
 */
package unnamed;

public class VersionInfo {
    private int versionCode;
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
