/*
 * Reacts to the result of a Umeng update check started from the More menu, using the activity held
 * by that MoreItemClickListener for the dialog and the toasts.
 */
package com.raldelio.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResultListener implements UmengUpdateListener {
    final MoreItemClickListener itemClickListener;

    UpdateResultListener(MoreItemClickListener moreItemClickListener) {
        this.itemClickListener = moreItemClickListener;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            // Status 0 comes with update details, so the Umeng update dialog is shown from them;
            // 1, 2 and 3 each show their own long toast.
            case 0:
                UmengUpdateAgent.showUpdateDialog(this.itemClickListener.activity, updateInfo);
                return;
            case 1:
                Toast.makeText(this.itemClickListener.activity, "\u63d0\u793a:\u5f53\u524d\u662f\u6700\u65b0\u7248\u672c.", Toast.LENGTH_LONG).show();
                return;
            case 2:
                Toast.makeText(this.itemClickListener.activity, "\u63d0\u793a:\u6ca1\u6709wifi\u8fde\u63a5,\u53ea\u5728wifi\u4e0b\u66f4\u65b0.", Toast.LENGTH_LONG).show();
                return;
            case 3:
                Toast.makeText(this.itemClickListener.activity, "\u63d0\u793a:\u66f4\u65b0\u7248\u672c\u8d85\u65f6.", Toast.LENGTH_LONG).show();
                return;
            // Any other status is ignored.
            default:
                return;
        }
    }
}
