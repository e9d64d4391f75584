/*
 * Lists the areas under parentid 0, fetched from the areaslist endpoint, so the user can pick a
 * city. onCreate builds the request URL and starts LoadCitiesTask, which posts it on a background
 * thread behind a progress dialog. Back on the UI thread the reply is parsed, and only when
 * error_code is "10000" is it passed to showCities. showCities fills a ListView with each area's
 * name and gives the same name/id list to the item click listener. Other codes show the server's
 * error text, and a blank or unparseable reply shows a network warning.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.raldelio.utility.CitySettings;
import com.raldelio.utility.NetworkUtils;

public class SelectCityActivity extends Activity {

    private TextView titleView;
    private ImageButton backButton;
    private ProgressDialog progressDialog;
    private NetworkUtils httpUtil = null;
    private SimpleAdapter cityAdapter = null;
    CitySettings citySettings = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selectcity);

        httpUtil = new NetworkUtils();
        citySettings = new CitySettings(this);

        titleView = (TextView) findViewById(R.id.title_nei);
        backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);

        titleView.setText("选择城市"); //设置页面标题

        backButton.setOnClickListener(new SelectCityBackListener(this));

        int parentid = 0;
        // MessageFormat yields "&parentid=0&s=" here; it groups digits by locale, so a parentid of
        // 1000 would become "1,000" in an English locale.
        String httpUrl = new StringBuilder(
        		getString(R.string.areaslist)).
        			append(MessageFormat.format("&parentid={0}&s=", parentid)).
        			toString();
        // The second argument is only a slot, which fetchCities overwrites with the response.
        new LoadCitiesTask().execute(httpUrl, "");
    }

    
    /**
     * 展示城市列表
     * @param jsonObject
     */
    private void showCities(JSONObject jsonObject){
        ArrayList<Map<String, String>> cityList = new ArrayList<Map<String, String>>();

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty data array leaves the list unbound and shows nothing, with no message.
            if(jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read as an object with name and id. A missing key makes
                    // getString throw JSONException, which is caught below, so no list is shown
                    // even when earlier entries were valid.
                    JSONObject area = (JSONObject)jsonArray.opt(i);
                    Map<String, String> city = new HashMap<String, String>();
                    city.put("name", area.getString("name"));
                    city.put("id", area.getString("id"));
                    cityList.add(city);
                }

                // The layout must contain a ListView with the platform list id.
                ListView cityListView= (ListView)findViewById(android.R.id.list);

                //SimpleAdapter结合数据与ListView
                cityAdapter = new SimpleAdapter(
                		cityListView.getContext(),
                		cityList,
                		android.R.layout.simple_list_item_1,
                		new String[]{"name"},
                		new int[]{android.R.id.text1}
                		);
                // Only "name" is displayed, via text1. The id stays in each map so the click
                // listener, which gets the same cityList, can read it by position.
                cityListView.setAdapter(cityAdapter);

                //注册一个监听器
                cityListView.setOnItemClickListener(new CitySelectItemListener(
                		this, cityList
                		));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载城市列表
     */
    class LoadCitiesTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... strings) {
            return fetchCities(strings);
        }
        
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectCityActivity.this);
            progressDialog.setMessage("正在加载城市，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }

        protected Object fetchCities(String... params) {
            params[1] = httpUtil.postRequest(params[0], "UTF-8");
            return params[1] != "" ? params[1] : "";
        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismissed before parsing, so the dialog closes on every outcome.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            String result = (String)o;
            JSONObject jsonObject;

            if (result != "") {
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error_code").equals("10000")) {
                        showCities(jsonObject);
                    } else {
                        // A reply without an error field throws here, lands in the catch and shows
                        // the network warning instead.
                        String strError = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), "提示：" + strError, Toast.LENGTH_LONG).show();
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

    /*
    * 处理手机后退键
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key finishes the screen; other keys fall through to
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {//按下手机上的后退按钮事件
            this.finish(); //结束当前activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
