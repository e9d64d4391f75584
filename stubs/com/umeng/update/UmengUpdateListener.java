/* Stand-in for the umeng update SDK (com.umeng.update.UmengUpdateListener): receives the status of
 * an update check: 0 a newer version is published, 1 the installed one is the newest, 2 no wifi
 * while updates are wifi-only, 3 the check timed out. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
