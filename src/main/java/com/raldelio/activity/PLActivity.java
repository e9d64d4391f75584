/*
 * Builds a comment form with one inflated row per order item read from ResultCache, and later
 * posts comments for every item on a background thread. Each row holds the item name, the
 * sub-order number, a rating bar and a text box, and the per-row lists keep the same positions as
 * orderItems. SubmitCommentTask shows a progress dialog and posts to commentUrls[i] for each item.
 * It then checks the replies in order and closes the screen only when every reply has error_code
 * "10000".
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.raldelio.activity.state.ResultCache;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.NetworkUtils;

/**
 * 订单评论界面
 */
public class PLActivity extends Activity {
    ImageButton backButton;
    LinearLayout listContainer;
    Button commitButton;
    TextView titleView;
    /**
     * Reassigned for every inflated row, so after addCommentItems it refers only to the last row's
     * rating bar.
     */
    RatingBar ratingBar;


    ArrayList<HashMap<String, Object>> orderItems;
    /**
     * Holds each row's EditText at the same index as orderItems; the list is typed as Object, so
     * readers must cast back.
     */
    ArrayList<Object> commentViews;
    /**
     * Per-row ratings by order-item index, seeded with each bar's starting value when the row is
     * built.
     */
    ArrayList<Float> ratings;
    ProgressDialog progressDialog;
    /**
     * One URL slot per order item, sized in onCreate; submitComments posts to the entry at each
     * index.
     */
    String[] commentUrls;
    ArrayList<String> commentTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinlun);
        // Must be read before sizing commentUrls and before addCommentItems, since both depend on
        // its size.
        orderItems = ResultCache.getInstance().getItems();
        commentUrls = new String[orderItems.size()];
        bindViews();

        titleView.setText("评论");
        backButton.setOnClickListener(new PLBackListener(this));

        // Runs after bindViews because rows are added to listContainer, which is null until then.
        addCommentItems();
        commitButton.setOnClickListener(new PLSubmitListener(this));

    }

    private void addCommentItems() {
        commentViews = new ArrayList<Object>();
        ratings = new ArrayList<Float>();
        for (int i = 0; i < orderItems.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_pinglun, null);
            TextView goodnameView = (TextView) itemView.findViewById(R.id.tv_pl_goodname);
            TextView ordernoView = (TextView) itemView.findViewById(R.id.tv_pl_orderno);
            EditText introEditText = (EditText) itemView.findViewById(R.id.et_pl_intro);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);

            // toString throws NullPointerException if an item map has no goodname key.
            String str_goodname = orderItems.get(i).get("goodname").toString();
            goodnameView.setText(str_goodname);
            ordernoView.setText("子订单编号" + orderItems.get(i).get("orderno"));

            // The listener receives the row index i, the same index used by ratings, commentViews
            // and orderItems.
            ratingBar.setOnRatingBarChangeListener(new PLRatingChangeListener(this, i));
            // Adding here keeps ratings as long as orderItems, so index i is valid when the
            // listener fires.
            ratings.add(Float.valueOf(ratingBar.getRating()));

            commentViews.add(introEditText);
            listContainer.addView(itemView);
        }
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
        titleView = (TextView) findViewById(R.id.title_nei);
        listContainer = (LinearLayout) findViewById(R.id.main_list);
        commitButton = (Button) findViewById(R.id.btn_commit);

    }

    /**
     * 提交评论
     */
    class SubmitCommentTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... strings) {
            return submitComments(strings);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PLActivity.this);
            progressDialog.setMessage("正在提交评论，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }

        protected Object submitComments(String... params) {
            // One response slot per order item, filled in item order and returned together to
            // onPostExecute.
            String[] responses = new String[orderItems.size()];
            NetworkUtils httpUtil = new NetworkUtils();
            for (int i = 0; i < orderItems.size(); i++) {
                responses[i] = httpUtil.postRequest(commentUrls[i], "utf-8");
                LogUtil.error("isSuccees[i]", responses[i]);
            }

            return responses;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String[] responses = (String[]) o;
            LogUtil.error("评论返回值", responses);

            // With zero order items the array is empty and only the network warning appears.
            // Otherwise the replies are checked in order and the first failure stops the loop.
            // Unparseable JSON or the else branch shows the network warning, while an error_code
            // other than "10000" returns with no message and the screen stays open. Example: with
            // three items where the second reply has another code, the third reply is never
            // checked.
            if (responses.length != 0) {
                for (int i = 0; i < responses.length; i++) {
                    if (responses[i] != "") {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responses[i]);
                            if (!jsonObject.getString("error_code").equals("10000")) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached only after every reply passed the code check.
                Toast.makeText(getApplicationContext(), "提交成功.", Toast.LENGTH_LONG).show();
                PLActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
