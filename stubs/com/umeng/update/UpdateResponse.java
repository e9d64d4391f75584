/* Stand-in for the umeng update SDK (com.umeng.update.UpdateResponse): the result of an update
 * check, naming the installed version and, when one is published, the newer version. */
package com.umeng.update;

public class UpdateResponse {

    /** True when a newer version than the installed one is published. */
    public final boolean hasUpdate;
    /** Installed versionName (null when the package could not be read). */
    public final String installedVersion;
    /** Installed versionCode (-1 when the package could not be read). */
    public final long installedVersionCode;
    /** Newest published versionName, or null when none is published. */
    public final String version;
    /** Newest published versionCode, or -1 when none is published. */
    public final long versionCode;
    /** What the newest published version changes, or null. */
    public final String updateLog;
    /** Where the newest published version can be downloaded, or null. */
    public final String path;

    public UpdateResponse(boolean hasUpdate, String installedVersion, long installedVersionCode,
            String version, long versionCode, String updateLog, String path) {
        this.hasUpdate = hasUpdate;
        this.installedVersion = installedVersion;
        this.installedVersionCode = installedVersionCode;
        this.version = version;
        this.versionCode = versionCode;
        this.updateLog = updateLog;
        this.path = path;
    }

    @Override
    public String toString() {
        return "UpdateResponse[hasUpdate=" + hasUpdate + ", installed=" + installedVersion + "("
                + installedVersionCode + "), newest=" + version + "(" + versionCode + ")]";
    }
}
