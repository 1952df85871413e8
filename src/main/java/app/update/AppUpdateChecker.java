/*
 * Compares the app's version against a server version file and caches the outcome in a shared
 * static status, so later calls skip the request. A failed load or a server version of 0 leaves
 * the status at 0, so the next call tries again.
 */
package app.update;

import network.NetworkLoader;

/**
 * 检测当前APP是否需要更新，检测结果会被缓存，之后不再重新检测服务器端配置文件。
 * 请注意url地址是否正确
 */
public abstract class AppUpdateChecker {

    public static final Object lock = new Object();
    public static int updateStatus = 0; // 0表示更新未检查, 1表示无更新，2表示有更新

    /**
     * 检测当前版本与最新版本是否有更新
     * @param versionCode 本应用版本号
     * @param url 最新版本号配置文件的地址
     * @return 无更新返回1，有更新返回2，未能检测返回0
     */
    public static int checkUpdate(int versionCode, String url) {
        if(url == null) {
            return 1;
        }

        if(AppUpdateChecker.updateStatus == 0) {
            synchronized(lock) {
                if(AppUpdateChecker.updateStatus == 0) {
                    // 下载服务器配置文件
                    final AppVersionInfo info = NetworkLoader.load(url, 10 * 1000, 10 * 1000, new AppVersionParser());
                    if(info != null && info.getVersionCode() > 0) {
                        // Example: app version 12 against a server value of 15 gives 2, while a
                        // server value of 12 or lower gives 1.
                        if(versionCode >= info.getVersionCode()) {
                            updateStatus = 1;
                        } else {
                            updateStatus = 2;
                        }
                    }
                }
            }
        }

        return AppUpdateChecker.updateStatus;
    }

    public static boolean isStatusResolved() {
        return AppUpdateChecker.updateStatus != 0;
    }
}
