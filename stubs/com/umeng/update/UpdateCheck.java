/* Part of the stand-in for the umeng update SDK (com.umeng.update): the update check itself,
 * worked out on the device. No update server can be had: the newest published release is read
 * from release.json beside this class (seeded with the app's own version), or is the one a test
 * published through UmengUpdateAgent.publishForTest. */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheck {

    static final int STATUS_UPDATE = 0;
    static final int STATUS_LATEST = 1;
    static final int STATUS_NO_WIFI = 2;
    static final int STATUS_TIMEOUT = 3;

    /** Whether updates are checked only over wifi (always, as the app never turns it off). */
    static final boolean onlyWifi = true;

    private UpdateCheck() {
    }

    /** Status of a check plus the response describing it. */
    static final class Result {
        final int status;
        final UpdateResponse response;

        Result(int status, UpdateResponse response) {
            this.status = status;
            this.response = response;
        }
    }

    static Result run(Context context) {
        if (onlyWifi && !wifiActive(context)) {
            return new Result(STATUS_NO_WIFI, null);
        }
        String installedName = null;
        long installedCode = -1L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installedName = info.versionName;
            installedCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // installed version unknown: nothing can be compared against it
        }
        UpdateResponse published = newestPublished();
        if (published != null && installedCode >= 0 && published.versionCode > installedCode) {
            return new Result(STATUS_UPDATE, new UpdateResponse(true, installedName, installedCode,
                    published.version, published.versionCode, published.updateLog, published.path));
        }
        return new Result(STATUS_LATEST, new UpdateResponse(false, installedName, installedCode,
                published == null ? null : published.version,
                published == null ? -1L : published.versionCode, null, null));
    }

    /** A release published by a test, read instead of release.json (null: none). */
    static volatile UpdateResponse publishedForTest;

    /** The newest published release, or null when release.json can't be read. */
    private static UpdateResponse newestPublished() {
        if (publishedForTest != null) {
            return publishedForTest;
        }
        try (InputStream in = UpdateCheck.class.getResourceAsStream("release.json")) {
            JSONObject r = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return new UpdateResponse(true, null, -1L, r.getString("version"), r.getLong("versionCode"),
                    r.optString("updateLog"), r.optString("path"));
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean wifiActive(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo active = cm.getActiveNetworkInfo();
            return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
