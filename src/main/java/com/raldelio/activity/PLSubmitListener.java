package com.raldelio.activity;

import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.raldelio.utility.LogUtil;

import java.util.ArrayList;

/**
 * Builds one orderintro URL per order item, then sends only if every comment is non-blank.
 */
class PLSubmitListener implements OnClickListener {
    final PLActivity activity;

    PLSubmitListener(PLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.orderItems.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            this.activity.commentTexts = new ArrayList<String>();
            for (int i = 0; i < this.activity.orderItems.size(); i++) {
                EditText editText = (EditText) this.activity.commentViews.get(i);
                this.activity.commentTexts.add(editText.getText().toString());
                // Each item is sent with its own bar's rating (5 stars when none is recorded).
                float currentRate = 5.0f;
                if (this.activity.ratings.size() != 0) {
                    currentRate = this.activity.ratings.get(i).floatValue();
                }
                LogUtil.error("输入内容", editText.getText().toString());
                // commentUrls must be at least as long as orderItems; the buffer is cleared after
                // each URL so entries don't run together.
                this.activity.commentUrls[i] = buffer.append(this.activity.getResources().getString(R.string.orderintro)).append("&user_id=" + this.activity.orderItems.get(i).get("user_id")).append("&orderno=" + this.activity.orderItems.get(i).get("orderno")).append("&good_id=" + this.activity.orderItems.get(i).get("good_id")).append("&star=" + currentRate).append("&intro=" + Uri.encode(editText.getText().toString())).toString();
                LogUtil.error("存储的URL", this.activity.commentUrls[i]);
                buffer.setLength(0);
            }
            // Validation runs after the URLs are built, so a blank comment stops the request but
            // leaves commentUrls filled.
            for (int i = 0; i < this.activity.commentTexts.size(); i++) {
                if (this.activity.commentTexts.get(i).trim().equals("") || this.activity.commentTexts.get(i).trim() == null) {
                    Toast.makeText(this.activity.getApplicationContext(), "亲，还有订单没有做评价哟！", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            this.activity.new SubmitCommentTask().execute(new String[0]);
            return;
        }
        // Reached only when orderItems is empty.
        Toast.makeText(this.activity, "没有订单信息，无需提交", Toast.LENGTH_LONG).show();
    }
}
