/*
 * Holds the version number read from the server file; 0 means none was found.
 */
package app.update;

/**
 * 代表app的版本信息
 */
public class AppVersionInfo {
    public int versionCode;     // 0表示未获取到数据

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
