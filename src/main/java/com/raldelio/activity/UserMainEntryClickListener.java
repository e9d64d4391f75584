/*
 * Click handler for one user-centre entry: it picks a target activity by comparing its menuKey
 * with the first five menu titles, then starts that activity with an intent that carries no
 * extras.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen that matches menuKey, comparing it with entries 0 to 4 of
 * UserMainActivity.menuTitles.
 */
class UserMainEntryClickListener implements View.OnClickListener {
    final UserMainActivity activity;
    private final String menuKey;

    UserMainEntryClickListener(UserMainActivity activity, String menuKey) {
        this.activity = activity;
        this.menuKey = menuKey;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Titles are compared in order and the first match wins, so equal titles would send both
        // entries to the earlier screen; a null menuKey throws NullPointerException here.
        if (menuKey.equals(UserMainActivity.menuTitles[0])) {
            intent.setClass(activity, OrdermangerActivity.class);
        } else if (menuKey.equals(UserMainActivity.menuTitles[1])) {
            intent.setClass(activity, UserInfoActivity.class);
        } else if (menuKey.equals(UserMainActivity.menuTitles[2])) {
            intent.setClass(activity, UserModifyLoginPasswordActivity.class);
        } else if (menuKey.equals(UserMainActivity.menuTitles[3])) {
            intent.setClass(activity, UserModifyPayPasswordActivity.class);
        } else if (menuKey.equals(UserMainActivity.menuTitles[4])) {
            intent.setClass(activity, UserFindPayPasswordActivity.class);
        } else {
            intent.setClass(activity, UserPayCenterActivity.class);
        }
        activity.startActivity(intent);
    }
}
