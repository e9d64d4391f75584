package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Click handler shared by the menu views, which picks its action by view id. Each id opens a
 * screen, except menu022, which calls the activity's checkout and starts nothing from here.
 */
class UserMainMenuClickListener implements View.OnClickListener {
    final UserMainActivity activity;

    UserMainMenuClickListener(UserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.menu011:
                // A user who is not logged in goes to UserActivity with pageid 2 instead of the
                // order screen.
                if (activity.session.isLoggedIn()) {
                    intent.setClass(activity, OrdermangerActivity.class);
                } else {
                    bundle.putInt("pageid", 2);
                    intent.putExtras(bundle);
                    intent.setClass(activity, UserActivity.class);
                }
                break;
            case R.id.menu022:
                activity.checkout();
                break;
            case R.id.menu033:
                intent.setClass(activity, MainViewActivity.class);
                break;
            case R.id.menu044:
                intent.setClass(activity, UserMainActivity.class);
                break;
            case R.id.menu055:
                intent.setClass(activity, MoreActivity.class);
                break;
        }
        // The bundle is attached on every starting branch; it stays empty except in the logged-out
        // order case, where it holds pageid.
        if (v.getId() != R.id.menu022) {
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
