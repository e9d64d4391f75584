/*
 * Routes taps on the bottom menu of the order screen: each menu id picks a target activity, except
 * menu022, which calls checkout on the current screen and starts nothing.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

class OrdermangerMenuListener implements OnClickListener {
    final OrdermangerActivity activity;

    OrdermangerMenuListener(OrdermangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.menu011:
                // Logged-in users reopen the order screen; others go to UserActivity with pageid 2
                // in the extras.
                if (this.activity.userSession.isLoggedIn()) {
                    intent.setClass(this.activity, OrdermangerActivity.class);
                    break;
                } else {
                    bundle.putInt("pageid", 2);
                    intent.putExtras(bundle);
                    intent.setClass(this.activity, UserActivity.class);
                    break;
                }
            case R.id.menu022:
                this.activity.checkout();
                break;
            case R.id.menu033:
                intent.setClass(this.activity, MainViewActivity.class);
                break;
            case R.id.menu044:
                intent.setClass(this.activity, UserMainActivity.class);
                break;
            case R.id.menu055:
                intent.setClass(this.activity, MoreActivity.class);
                break;
        }
        // menu022 must be skipped here because its intent has no target set.
        if (v.getId() != R.id.menu022) {
            // The bundle is attached for every target, but only the login case puts anything in
            // it.
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }
}
