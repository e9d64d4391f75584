/*
 * Shows the user's orders as a list loaded from the server, together with a cart-count badge, a
 * bottom menu, checkout of the local cart and a back-key exit prompt. onCreate and onNewIntent
 * refresh the badge and call loadOrderList. Its OrderListTask posts the request off the main
 * thread, and parseOrderList turns the JSON into orderList and attaches a new adapter. Tapping a
 * row opens the order detail screen and records the list size in YFCatNumber. onNewIntent reads
 * that size back, together with an "isDelete" extra, to clear the last remaining row. checkout
 * writes the cart as XML into ClothesCartStore before moving on.
 */
package com.raldelio.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.adapter.OrderManagerAdapter;
import com.raldelio.data.CartDao;
import com.raldelio.model.CartItem;
import com.raldelio.model.YFCatNumber;
import com.raldelio.utility.BaojiaCache;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.ClothesCartStore;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.MyApplication;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdermangerActivity extends ListActivity{


    private NetworkUtils httpClient =null;                     		 	// 处理数据操作      
    UserStatusStore userSession=null;                             	    // 当前用户状态的操作类
    private ImageButton firstMenuButton,secondMenuButton,thirdMenuButton,
            fourthMenuButton,fifthMenuButton;								// 底部菜单
    private ClothesCartStore orderStore=null;       			    // 全局存储购物车
    private BaojiaCache configStore=null;
    private TextView titleView;                             			// 头部标题
    private CartDao cartRepository =null;                               // 查询数据库
    private ProgressDialog progressDialog;
    private String clientId="";                                     	//用户id
    private CartNumberStore cartCounter=null;                      	//全局变量查询购物车总数
    /**
     * Rows are kept in the same order the adapter shows them, so a clicked list position indexes
     * straight into this list; each successful load replaces it.
     */
    private ArrayList<HashMap<String,Object>> orderList=null;           //订单列表
    private OrderManagerAdapter orderAdapter;                           //自定义适配器
    private LinearLayout countLayout;                                   // 购物车总数显示层
    private TextView countText;                                         // 显示总数
    private View.OnClickListener clickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be turned off before setContentView; Android rejects window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_ordermanger);
        // 初始化组件
        httpClient = new NetworkUtils();
        userSession = new UserStatusStore(this);
        orderStore = new ClothesCartStore(this);
        configStore = new BaojiaCache(this);
        cartRepository =new CartDao(this);
        cartCounter=new CartNumberStore(this);

        // The client id is read once here and reused by every later loadOrderList call, including
        // refreshes from onNewIntent.
        clientId =userSession.getField("id");

        // 绑定控件事件
        titleView = (TextView) findViewById(R.id.title_nei);
        titleView.setText(R.string.menu02name);

        firstMenuButton = (ImageButton) findViewById(R.id.menu011);
        secondMenuButton = (ImageButton) findViewById(R.id.menu022);
        thirdMenuButton = (ImageButton) findViewById(R.id.menu033);
        fourthMenuButton = (ImageButton) findViewById(R.id.menu044);
        fifthMenuButton = (ImageButton) findViewById(R.id.menu055);

        // The first button only gets a different image and no listener; only the other four
        // buttons get the shared click handler.
        firstMenuButton.setImageResource(R.drawable.index_foot_1_2);

        clickListener = new OrdermangerMenuListener(this);
        secondMenuButton.setOnClickListener(clickListener);
        thirdMenuButton.setOnClickListener(clickListener);
        fourthMenuButton.setOnClickListener(clickListener);
        fifthMenuButton.setOnClickListener(clickListener);

        // 获取全局变量中数量
        countLayout = (LinearLayout) findViewById(R.id.tv_showNumber_00);
        countText = (TextView) findViewById(R.id.tv_number_00);

        // The badge shows only for a positive total; zero hides it with INVISIBLE, so the layout
        // keeps its space.
        int cartTotal = cartCounter.getTotal();
        if (cartTotal > 0) {
            countLayout.setVisibility(View.VISIBLE);
            countText.setText(cartTotal + "");
        } else {
            countLayout.setVisibility(View.INVISIBLE);
        }
        loadOrderList();

    }




    @Override
    protected void onNewIntent(Intent intent) {
        int cartTotal = cartCounter.getTotal();
        LogUtil.error("zongshu", cartTotal + "");
        try {
            // This clears the row only when the order list last opened held exactly one order and
            // the caller passed "isDelete" as "ture". When the extra is absent, getStringExtra
            // gives null and the equals call throws; the catch below absorbs that and the normal
            // refresh runs.
            if(YFCatNumber.getOrderCount()==1&&intent.getStringExtra("isDelete").equals("ture")){
                orderAdapter.removeItem(0);
                Toast.makeText(getApplicationContext(),"提示：当前没有订单信息.", Toast.LENGTH_LONG).show();
                // Returning here skips both the badge update and the reload, so the list stays
                // empty until the next refresh.
                return ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (cartTotal > 0) {
            countLayout.setVisibility(View.VISIBLE);
            countText.setText(cartTotal + "");
        } else {
            countLayout.setVisibility(View.INVISIBLE);
        }
        // The badge is refreshed first, then the list is requested again, so returning to this
        // screen always refetches orders.
        super.onNewIntent(intent);
        loadOrderList();
    }

    /**
     * 检查购物车中是否有洗护服务，有则去结算
     */
    final void checkout() {
        // Checkout goes ahead only when count() is above zero. The cart is turned into XML and
        // stored before the next screen starts.
        if (cartRepository.count() > 0) {
            // 存储购物车数据
            String clothesXml = buildOrderXml();
            orderStore.saveClothes(clothesXml);
            configStore.save("", 0);

            Intent intent = new Intent();
            // 如果已经登录则直接进入选择时间地址页面,否则进入用户页面
            if (userSession.isLoggedIn()) {
                // A logged-in user goes straight to the time and address step; otherwise the login
                // screen opens with pageid 1.
                intent.setClass(OrdermangerActivity.this,
                        MainSelectTimeAddressActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("pageid", 1);
                intent.putExtras(bundle);
                intent.setClass(OrdermangerActivity.this, UserActivity.class);
            }
            startActivity(intent);

        } else {
            Toast.makeText(OrdermangerActivity.this, "您还没有添加任何洗护服务.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 构造需要存储的订单XML字符串
     */
    private String buildOrderXml() {

        List<CartItem> itemList = null;
        try {
            // If findAll throws, the error is only printed and itemList stays null for the loop
            // below.
            itemList = cartRepository.findAll();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Built by string concatenation with no escaping, so service ids are written into the XML
        // exactly as stored.
        String clothesXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
        clothesXml += "<lists>\n";

        String productid = "", productnum = "", productprice = "", productvalue[];
        for (int i = 0; i < itemList.size(); i++) {
            productid = itemList.get(i).getServiceId();
            // numberMoney holds "count-money", e.g. "3-45" gives number 3 and money 45; entries
            // equal to "0-0" are left out of the XML entirely.
            productnum = itemList.get(i).getNumberMoney().trim();
            if (productnum.equals("0-0") == false) {
                productvalue = productnum.split("-");
                clothesXml += "\t<list>\n";
                // Every entry carries the same fixed orderid value.
                clothesXml += "\t\t<orderid>999999999</orderid>\n";
                clothesXml += "\t\t<serviceid>" + productid
                        + "</serviceid>\n";
                clothesXml += "\t\t<number>" + productvalue[0]
                        + "</number>\n";
                clothesXml += "\t\t<money>" + productvalue[1]
                        + "</money>\n";
                clothesXml += "\t</list>\n";
            }
        }
        clothesXml += "</lists>\n";
        return clothesXml;
    }

    //请求页面信息
    private void loadOrderList(){
        String downloadUri=null,postData=null;
        downloadUri=this.getString(R.string.orderslist);
        // The client id and fixed paging values are appended to the base URL from resources; only
        // page 1 with pagesize 100 is ever requested.
        postData=MessageFormat.format("&clientsid={0}&s=&page=1&pagesize=100",clientId);
        downloadUri+=postData;
        // The second array slot is a placeholder that download overwrites with the response body.
        new OrderListTask().execute(new String[]{downloadUri,""});
    }
    class OrderListTask extends AsyncTask<String,Object,Object> {
        @Override
        protected Object doInBackground(String... value) {
            return download(value);
        }
        
        @Override
        protected void onPreExecute() {
            // The dialog is kept in a field so onPostExecute can dismiss it; each new task
            // replaces the previous dialog reference.
            progressDialog=new ProgressDialog(OrdermangerActivity.this);
            progressDialog.setMessage("正在加载订单列表，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }
        
        protected Object download(String... params) {
            // Runs on the background thread; the response is stored back into the same params
            // array and returned as the task result.
            params[1] = httpClient.postRequest(params[0],"utf-8");
            return (params[1]!="") ? params[1] : "";
        }
        
        @Override
        protected void onPostExecute(Object value) {//更新页面
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            String response=(String)value;
            LogUtil.error("orderlist",response);
            JSONObject dataResult;
            // An empty result shows the network error toast instead of being parsed.
            if(response!=""){
                try {
                    dataResult = new JSONObject(response);
                    // "10000" in error_code marks success; any other code shows the server's own
                    // "error" text. A body that is not JSON, or that lacks these fields, ends in
                    // the JSONException branch.
                    if(dataResult.getString("error_code").equals("10000")){
                        parseOrderList(dataResult);
                    }else{
                        //如果获取出错
                        String str_error=dataResult.getString("error");
                        Toast.makeText(getApplicationContext(), "提示："+str_error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                }
            }else{
                //如果不能访问
                Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
            }
        }
    }
    private void parseOrderList(JSONObject jsonObject){
        // A new list is built on every load; the adapter is only created and attached when at
        // least one order arrives, and dropped when none does.
        orderList=new ArrayList<HashMap<String, Object>>();
        String status,id,orderno;
        try {
            //获取data属性下的列表list属性
            JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("list");
            // An empty "list" array goes to the else branch, which clears the list and shows a
            // no-orders toast.
            int length=jsonArray.length();
            if(length>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jo=(JSONObject)jsonArray.opt(i);
                    // Status codes map to labels: "0" new, "-1" cancelled, "1" processing, and any
                    // other value is shown as completed.
                    if(jo.getString("status").equals("0")){
                        status="新订单";
                    }else if(jo.getString("status").equals("-1")){
                        status="已取消";
                    }else if(jo.getString("status").equals("1")){
                        status="处理中";
                    }else{
                        status="已完成";
                    }
                    // The keys written here ("id", "orderid", "status", "pay", "chengjiaojiage")
                    // are the ones OrderManagerAdapter and onListItemClick read back.
                    HashMap<String,Object> hash=new HashMap<String, Object>();
                    id=jo.getString("id");
                    orderno=jo.getString("orderno");
                    hash.put("id", id);
                    hash.put("orderid", orderno);
                    hash.put("status",status);
                    hash.put("pay",jo.getString("pay_status"));
                    hash.put("chengjiaojiage", jo.getString("money"));
                    orderList.add(hash);
                }

                // The ListView is styled again on every load and given a fresh adapter over the
                // new orderList, so no old rows survive.
                ListView listView=(ListView)findViewById(android.R.id.list);
                listView.setCacheColorHint(Color.TRANSPARENT);
                listView.setBackgroundResource(R.drawable.list_center_selector);
                listView.setDividerHeight(0); //去掉分隔线
                orderAdapter=new OrderManagerAdapter(listView.getContext(),orderList,R.layout.item_ordermanger,this);
                listView.setAdapter(orderAdapter);
            }
            else {
                setListAdapter(null); // rows of an earlier load go
                Toast.makeText(getApplicationContext(), "提示：当前没有订单信息.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        LogUtil.error("position1",position);
        Intent intent=new Intent();//new一个Intent对象，传递参数跳转到订单详情界面OrdermangerInfoActivity.class
        Bundle bundle =new Bundle();
        // Both the server id and the order number are passed, so the detail screen can show the
        // order number and look the order up by its id.
        bundle.putString("id", orderList.get(position).get("id").toString());
        bundle.putString("orderid", orderList.get(position).get("orderid").toString());
        // The list size is kept globally so that onNewIntent can tell whether the opened order was
        // the only one.
        YFCatNumber.setOrderCount(orderList.size());
        intent.putExtras(bundle);//利用bundle对象向下一个活动传值
        intent.setClass(OrdermangerActivity.this, OrdermangerInfoActivity.class);
        startActivity(intent);//活动跳转函数
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is taken over; it opens the AlertExit screen with request
        // code 0 instead of closing this activity. Every other key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(this,AlertExit.class);
            startActivityForResult(intent,0);
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
