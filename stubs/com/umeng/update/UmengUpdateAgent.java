/* Stand-in for the umeng update SDK (com.umeng.update.UmengUpdateAgent): c(Context) runs the same
 * on-device check as c_2.c without a listener (nothing visible unless a newer version is
 * published); showUpdateDialog shows an AlertDialog describing the response; publishForTest, for
 * tests only, publishes a release in place of release.json. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    /** For tests only: publishes this release as the newest (a null version: release.json again). */
    public static void publishForTest(String version, long versionCode, String updateLog, String path) {
        UpdateCheck.publishedForTest = version == null ? null
                : new UpdateResponse(true, null, -1L, version, versionCode, updateLog, path);
    }

    /** Silent check: shows the update dialog only when a newer version is published. */
    public static void c(Context context) {
        UpdateCheck.Result result = UpdateCheck.run(context);
        if (result.status == UpdateCheck.STATUS_UPDATE) {
            showUpdateDialog(context, result.response);
        }
    }

    /** Shows a dialog describing the response; "立即更新" opens its download address. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (context == null || response == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (response.hasUpdate) {
            StringBuilder message = new StringBuilder();
            message.append("最新版本: ").append(response.version);
            if (response.installedVersion != null) {
                message.append("\n当前版本: ").append(response.installedVersion);
            }
            if (response.updateLog != null && response.updateLog.length() > 0) {
                message.append("\n\n").append(response.updateLog);
            }
            builder.setTitle("发现新版本")
                    .setMessage(message.toString())
                    .setPositiveButton("立即更新", (dialog, which) -> {
                        if (response.path != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
                            if (!(context instanceof android.app.Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // nothing can open the address
                            }
                        }
                    })
                    .setNegativeButton("以后再说", null);
        } else {
            builder.setTitle("版本更新")
                    .setMessage("当前是最新版本"
                            + (response.installedVersion == null ? "" : ": " + response.installedVersion))
                    .setPositiveButton("确定", null);
        }
        builder.show();
    }
}
