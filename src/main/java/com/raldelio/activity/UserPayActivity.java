/*
 * Pays an order with a stored-value card. onCreate reads the order number and amount from the
 * intent extras and sends a logged-out user to UserActivity; for a logged-in user it fills the
 * main card's grade, balance and number from the user session. Payment runs as a chain of
 * AsyncTasks, each posting a URL and acting on the JSON reply. CreateOrderTask hands the typed
 * card number and password to CardPayTask, while PayProgressTask pays without them. On error_code
 * 10000 either payment task starts LoginTask, which refreshes the session and opens
 * MainOverActivity. All tasks share the single progressDialog field.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.data.CartDao;
import com.raldelio.data.ServiceDao;
import com.raldelio.model.GoodsItem;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.HouseholdListHolder;
import com.raldelio.utility.LuggageListHolder;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.MyApplicationOrder;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.ClothingListHolder;
import com.raldelio.utility.OtherCardStore;
import com.raldelio.utility.AccessoryListHolder;
import com.raldelio.utility.UserStatusStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡支付页面
 */
public class UserPayActivity extends Activity {
    private TextView titleView;// 标题栏
    private ImageButton backButton;// 返回按钮

    /**
     * Session store for the logged-in user. Its cardno, grade and money fields fill the main card
     * views, and its stored password is reused for the re-login after payment.
     */
    UserStatusStore userSession = null;
    private NetworkUtils httpClient = null;
    private TextView cardNameView, cardMoneyView, getPasswordView;
    EditText cardNoInput, passwordInput;
    private LinearLayout mainCardLayout;
    private LinearLayout otherCardLayout;
    ImageView mainCardImage, otherCardImage;
    private Button payButton, clearButton;

    /**
     * Stays empty when there are no extras. If extras exist without the orderno key it becomes
     * null, and encodeParam then sends it as the text null.
     */
    String orderNo = "";// 订单编号
    String amount = "";// 支付金额
    /**
     * Read only after a successful payment, to decide whether cardStore saves card info.
     */
    boolean useOtherCard = false;// 使用其它卡
    OtherCardStore cardStore = null;// 其它卡存储工具类

    private String regUserUrl = "";// 传入的 reguserurl
    /**
     * Created in the onPreExecute of CreateOrderTask or PayProgressTask and dismissed in later
     * onPostExecute callbacks, so one dialog stays up across a whole chain.
     */
    private ProgressDialog progressDialog;// 进度条bar
    private ServiceDao categoryLoader = null;// 数据库操作对象
    private CartDao productCache = null;// 购物车列表缓存
    private CartNumberStore localDataCache = null;// 购物车商品数量缓存

    String payPassword = "";
    String payCardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题头
        // Registering here lets finishAll close this screen together with the others.
        MyApplicationOrder.getInstance().addActivity(this);
        setContentView(R.layout.activity_user_pay);
        httpClient = new NetworkUtils();
        userSession = new UserStatusStore(this);
        cardStore = new OtherCardStore(this);
        categoryLoader = new ServiceDao(this);
        productCache = new CartDao(this);
        localDataCache = new CartNumberStore(this);
        // 获取传递参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderno");
            regUserUrl = bundle.getString("reguserurl");
            amount = bundle.getString("jine");
        }
        // A logged-out user is redirected and this screen finishes before any card view is looked
        // up, so the card listeners are wired only in the else branch.
        if (!userSession.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, UserActivity.class);
            startActivity(intent);
            finish();
        } else {
            titleView = (TextView) findViewById(R.id.title_nei);
            cardNameView = (TextView) findViewById(R.id.txt_cardname);
            cardMoneyView = (TextView) findViewById(R.id.txt_cardmoney);
            cardNoInput = (EditText) findViewById(R.id.et_cardno);
            passwordInput = (EditText) findViewById(R.id.et_cardpassword);
            // 支付标题
            titleView.setText("禾田卡支付");
            // 主卡信息
            cardNameView.setText("默认禾田卡(" + userSession.getField("grade") + ")");
            cardMoneyView.setText(userSession.getField("money"));
            cardNoInput.setText(userSession.getField("cardno"));
            // 其它卡信息
            mainCardLayout = (LinearLayout) findViewById(R.id.layout_maincard);
            otherCardLayout = (LinearLayout) findViewById(R.id.layout_othercard);
            mainCardImage = (ImageView) findViewById(R.id.iv_maincard);
            otherCardImage = (ImageView) findViewById(R.id.iv_othercard);
            payButton = (Button) findViewById(R.id.btn_pay);
            clearButton = (Button) findViewById(R.id.btn_clear);
            getPasswordView = (TextView) findViewById(R.id.tv_getpassword);

            // The card number field keeps the main card number and cannot be edited until a
            // listener changes it.
            cardNoInput.setEnabled(false);
            getPasswordView.setOnClickListener(new FindPayPasswordClickListener(this));
            // 选择主卡
            mainCardLayout.setOnClickListener(new CardNumberFillListener(this));
            // 选择其它卡
            otherCardLayout.setOnClickListener(new ManualCardInputListener(this));
            // 提交支付
            payButton.setOnClickListener(new PayClickListener(this));
        }
        // The back button is wired outside the branch, so it runs in both cases; setContentView
        // has already run, so findViewById still works after finish.
        backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
        backButton.setOnClickListener(new PayCloseListener(this));
    }

    /**
     * 生成订单后使用输入的卡号密码支付
     */
    class CreateOrderTask extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            // CreateOrderTask leaves this dialog open on success; CardPayTask dismisses it once
            // the payment reply arrives.
            progressDialog = new ProgressDialog(UserPayActivity.this);
            progressDialog.setMessage("正在生成订单，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Expects params laid out as {url, slot}. postRequest's reply is written into params[1]
         * and returned, so the caller's array also holds the reply afterwards.
         */
        protected Object request(String... params) {
            params[1] = httpClient.postRequest(params[0], "utf-8");
            return params[1] != "" ? params[1] : "";
        }

        @Override
        protected Object doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The order reply is only checked for being non-empty, not parsed. The card number and
            // password are read from the fields now, after the order request has finished.
            String jsonResult = (String) result;
            System.out.println("orderid===========" + jsonResult);
            if (jsonResult != "") {
                String cardNo = cardNoInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Encoded once and reused, so the same string can be found and masked in the log
                // below.
                String encodedPassword = encodeParam(password);
                // For example, order 123, card 88 and password a b append
                // &orderno=123&cardno=88&password=a+b to the ordermypay string.
                String url = getString(R.string.ordermypay) + MessageFormat.format("&orderno={0}&cardno={1}&password={2}", encodeParam(orderNo), encodeParam(cardNo), encodedPassword);
                // 日志中不输出密码
                LogUtil.error("禾田卡支付url", url.replace("&password=" + encodedPassword, "&password=***"));
                // CardPayTask.request fills the empty second slot with the payment reply.
                new CardPayTask().execute(new String[] { url, "" });
            } else {
                // On an empty reply the chain stops here, so this branch must close the dialog
                // itself.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 对URL参数值进行编码
     */
    public static String encodeParam(String value) {
        // String.valueOf turns null into the text null instead of throwing. Spaces become + and &
        // becomes %26, so a b&c gives a+b%26c. UTF-8 is a standard charset, so the empty-string
        // fallback is not expected to run.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 全网货币支付，不需要输入卡号密码
     */
    class PayProgressTask extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(UserPayActivity.this);
            progressDialog.setMessage("正在支付，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Unlike the other tasks, it returns the reply directly and leaves params untouched.
         */
        protected Object request(String... params) {
            String result = httpClient.postRequest(params[0], "utf-8");
            return result;
        }

        @Override
        protected Object doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String jsonResult = (String) result;
            LogUtil.error("支付返回", jsonResult);
            if (jsonResult != "") {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // error_code 10000 marks success, and any other code shows the server's error
                    // text. A missing key throws JSONException, which ends in the network-error
                    // toast.
                    if (jsonObject.getString("error_code").equals("10000")) {
                        String mainCardNo = userSession.getField("cardno");
                        String password = userSession.getPassword();
                        if (useOtherCard) {
                            // When another card was used, cardStore saves the main card number
                            // read just above.
                            cardStore.saveOtherCardInfo(mainCardNo);
                        }
                        // 使用密码重新登录
                        String loginUrl = getString(R.string.userlogin) + MessageFormat.format("&cardno={0}&password={1}", encodeParam(mainCardNo), encodeParam(password));
                        // LoginTask dismisses the progress dialog again and stores the refreshed
                        // user data.
                        new LoginTask().execute(new String[] { loginUrl, "" });
                    } else {// 抛出异常 获取API接口错误信息
                        String errorMsg = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), "提示：" + errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 输入卡号密码支付
     */
    class CardPayTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object request(String... params) {
            params[1] = httpClient.postRequest(params[0], "UTF-8");
            return params[1] != "" ? params[1] : "";
        }

        @Override
        protected Object doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // CardPayTask opens no dialog of its own; it closes the one CreateOrderTask opened,
            // and the null check covers a run where none exists.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String jsonResult = (String) result;
            LogUtil.error("支付返回", jsonResult);
            if (jsonResult != "") {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // Success handling matches PayProgressTask: save card info when useOtherCard
                    // is set, then log in again.
                    if (jsonObject.getString("error_code").equals("10000")) {
                        String mainCardNo = userSession.getField("cardno");
                        String password = userSession.getPassword();
                        if (useOtherCard) {
                            cardStore.saveOtherCardInfo(mainCardNo);
                        }
                        // 使用密码重新登录
                        String loginUrl = getString(R.string.userlogin) + MessageFormat.format("&cardno={0}&password={1}", encodeParam(mainCardNo), encodeParam(password));
                        new LoginTask().execute(new String[] { loginUrl, "" });
                    } else {// 抛出异常 获取API接口错误信息
                        String errorMsg = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), "提示：" + errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 同步商品信息
     */
    private void loadGoodsCategories() {
        // 重置商品列表缓存和购物车数量缓存数据
        productCache.clear();
        // Both caches are emptied first, so the cart starts with no items and a zero count after
        // this runs.
        localDataCache.reset();
        // 获取本地商品列表
        List<GoodsItem> fashion = null;
        List<GoodsItem> bag = null;
        List<GoodsItem> dailyGoods = null;
        List<GoodsItem> accessories = null;
        // If a findByCategory call throws, lists fetched before the failure keep their values and
        // the rest stay null. The holders below still receive those null lists.
        try {
            fashion = categoryLoader.findByCategory("服装");
            bag = categoryLoader.findByCategory("箱包");
            dailyGoods = categoryLoader.findByCategory("生活用品");
            accessories = categoryLoader.findByCategory("服饰");
        } catch (UnsupportedEncodingException e) {

        }
        // 服装品类列表
        ClothingListHolder.getInstance().setItems(fashion);
        // 箱包品类列表
        LuggageListHolder.getInstance().setItems(bag);
        // 生活用品品类列表
        HouseholdListHolder.getInstance().setItems(dailyGoods);
        // 服饰品类列表
        AccessoryListHolder.getInstance().setItems(accessories);
        // 关闭所有页面
        MyApplicationOrder.getInstance().finishAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on the down press, by finishing. Returning true stops the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录成功后，获取用户信息存入session
     */
    class LoginTask extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object request(String... params) {
            params[1] = httpClient.postRequest(params[0], "UTF-8");
            return params[1] != "" ? params[1] : "";
        }

        @Override
        protected Object doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Closes the dialog left open by the payment task before this one, if there is one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String jsonResult = (String) result;
            if (jsonResult != "") {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // Only error_code 10000 acts. Other codes and an empty reply end with no
                    // message to the user.
                    if (jsonObject.getString("error_code").equals("10000")) {
                        String password = userSession.getPassword();
                        // saveUser receives the reply's data field plus the password already in
                        // the session, so the stored password carries over unchanged.
                        userSession.saveUser(jsonObject.getString("data"), password);
                        Intent intent = new Intent();
                        intent.setClass(UserPayActivity.this, MainOverActivity.class);
                        Bundle bundle = new Bundle();
                        // MainOverActivity receives payType 1 in its extras.
                        bundle.putString("payType", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // finishAll runs after startActivity, closing this screen and every other
                        // activity registered through addActivity.
                        MyApplicationOrder.getInstance().finishAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 提示账户余额不足
     */
    final void showBalanceDialog() {
        // Both buttons delegate to listener objects that receive this activity, so confirming or
        // cancelling a recharge is handled outside this dialog code.
        new AlertDialog.Builder(UserPayActivity.this).setTitle("提示").setMessage("余额不足，是否去个人中心充值?")
                .setPositiveButton("确定", new UserPayRechargeConfirmListener(this))
                .setNegativeButton("取消", new UserPayRechargeCancelListener(this))
                .create().show();
    }

}
