/*
 * Runs the main ordering screen: a city label, six top and four wired bottom menu buttons that
 * share one click listener, five count badges and an auto-scrolling banner. onCreate reads the
 * last known location, shows the stored city and fills the badges from cart counts; when the
 * network is up it chains two AsyncTasks. ContentFetchTask fetches the news JSON as text,
 * BannerLoadTask downloads each listed photo, and setupBanners turns the results into pager pages
 * and dots and starts a polling thread. currentPage is shared between the UI thread's page
 * listener and advanceBanner, which blocks whatever thread calls it. submitOrder turns the stored
 * cart rows into an XML list and sends the user to the time and address screen or to login,
 * depending on the session.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.data.CartDao;
import com.raldelio.model.CartItem;
import com.raldelio.utility.BaojiaCache;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.CitySettings;
import com.raldelio.utility.ClothesCartStore;
import com.raldelio.utility.LocationHelper;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.MyApplication;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.ShareDataUtil;
import com.raldelio.utility.UserStatusStore;
import com.raldelio.utility.LocationKeys;
import com.umeng.update.UmengUpdateAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainViewActivity extends Activity {
 
    private ImageButton button1;
    private ImageButton button2;
    private ImageButton button3;
    private ImageButton button4;
    private ImageButton button5;
    private ImageButton button6;
   
   //下边按钮
    private ImageButton bottomButton1;
    private ImageButton bottomButton2;
    private ImageButton bottomButton3;
    private ImageButton bottomButton4;
    private ImageButton bottomButton5;
    
    /**
     * One listener instance serves both the top and the bottom buttons, so it must tell clicks
     * apart by the view it receives.
     */
    private View.OnClickListener menuClickListener;
    
  //提醒  
    private LinearLayout badgeLayout0;  
    private LinearLayout badgeLayout1;  
    private LinearLayout badgeLayout2;  
    private LinearLayout badgeLayout3;  
    private LinearLayout badgeLayout4;  
  
    private TextView badgeText0;  
    private TextView badgeText1;  
    private TextView badgeText2;  
    private TextView badgeText3;  
    private TextView badgeText4;
    
    private LinearLayout cityLayout;
    private TextView cityNameView;

    /**
     * One dot per banner page, sized in setupBanners to the page count. advanceBanner wraps
     * against its length and onPageSelected indexes into it, so it stays null until setupBanners
     * has run.
     */
    private ImageView[] dotViews = null;
    /**
     * Holds only the most recently created dot; the full set lives in dotViews.
     */
    private ImageView dotView = null;
    ViewPager bannerPager = null;
    /**
     * Written by onPageSelected on the UI thread and by advanceBanner on the calling thread, which
     * is why it is atomic rather than a plain int.
     */
    AtomicInteger currentPage = new AtomicInteger(0);
    /**
     * Volatile, so a write on one thread is seen by the others without locking.
     */
    volatile boolean running = true;
    
    UserStatusStore userSession = null;//用户注册登陆
    private NetworkUtils httpClient = null;//访问网络接口 
    private ClothesCartStore cartStore = null;
    private BaojiaCache cartPrefs = null;
    private CartDao laundryCart = null;
 
    /**
     * Filled from the downloaded banner map in key order "0", "1", …, so index i matches pager
     * page i.
     */
    private ImageView[] bannerViews = null;
    
    private CartNumberStore statusCounter = null;
    private CitySettings cityStore = null;
    
    /**
     * Any message, whatever its what or payload, refreshes all five badges. Being an anonymous
     * inner class, it keeps a reference to this activity.
     */
    @SuppressLint("HandlerLeak")
	final Handler messageHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		
    			// A fresh CartNumberStore is built for every message rather than reusing
    			// statusCounter, so each refresh reads the counts anew.
    			CartNumberStore cartNumberStore = new CartNumberStore(MainViewActivity.this);
    			
    			// Badge 0 shows the overall total and badges 1 to 4 show one class each; for
    			// example, a total of 3 makes badge 0 visible with text "3".
    			int allnumber = cartNumberStore.getTotal();   			
    				if(allnumber > 0){
    					badgeLayout0.setVisibility(View.VISIBLE);  
    					badgeText0.setText(new StringBuilder().append(allnumber).toString());
    					}
    			else{
    				// INVISIBLE rather than GONE keeps the badge's space in the layout, so the
    				// surrounding views do not shift when a count drops to zero.
    				badgeLayout0.setVisibility(View.INVISIBLE);  
    				}
    			
    			int number1 = cartNumberStore.getClass1();
    			
    				if(number1 > 0){
    					badgeLayout1.setVisibility(View.VISIBLE); 
    					badgeText1.setText(new StringBuilder().append(cartNumberStore.getClass1()).toString());
    					}
    			else{
    				badgeLayout1.setVisibility(View.INVISIBLE); 
    				}
    			
    			int number2 = cartNumberStore.getClass2();
                
    				if(number2 > 0){
    					badgeLayout2.setVisibility(View.VISIBLE); 
    					badgeText2.setText(new StringBuilder().append(cartNumberStore.getClass2()).toString());
    					}
    			else{
    				badgeLayout2.setVisibility(View.INVISIBLE);
    				}
    			
    			int number3 = cartNumberStore.getClass3();
				
					if(number3 > 0){
						badgeLayout3.setVisibility(View.VISIBLE); 
						badgeText3.setText(new StringBuilder().append(cartNumberStore.getClass3()).toString());
						}
				else{
					badgeLayout3.setVisibility(View.INVISIBLE);
					}
    			
    			int number4 = cartNumberStore.getClass4();
				
					if(number4 > 0){
						badgeLayout4.setVisibility(View.VISIBLE); 
						badgeText4.setText(new StringBuilder().append(cartNumberStore.getClass4()).toString());
						}
				else{
					badgeLayout4.setVisibility(View.INVISIBLE);
					}   			
    			
    		}
    
    };//handler

    /** Moves the banner pager to the page the polling thread sends as msg.what. */
    final Handler bannerHandler = new BannerHandler(this);
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        
        // 不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         
        MyApplication.getInstance().addActivity(this);// 把当前Activity加入到集合中
        setContentView(R.layout.activity_main_view);
        
        // 获取地理位置信息   
        LocationHelper mloc = new LocationHelper(MainViewActivity.this);   
        // The best provider is chosen first and its last known fix is passed on; no location
        // update is requested here, so the city comes from whatever fix the system already holds.
        LocationManager manager = (LocationManager)getSystemService(LOCATION_SERVICE);   
        String provider = mloc.getBestProvider(manager);   
        mloc.checkLocationSettings(manager);  
        Location location = manager.getLastKnownLocation(provider);
        mloc.reverseGeocode(location);
       
        //城市设置
        cityStore = new CitySettings(this);
        
        //得到城市  
        cityNameView = (TextView)findViewById(R.id.tv_cityname);
        
        //设置当前城市
        String myCityName = ShareDataUtil.get(MainViewActivity.this,LocationKeys.cityKey,"北京").toString();     
        // The label shows the stored city key, with "北京" passed as the default value.
        cityNameView.setText(myCityName);
        
        //得到上方按钮   
        button1 = (ImageButton)findViewById(R.id.imgbtn_1);
        button2 = (ImageButton)findViewById(R.id.imgbtn_2);
        button3 = (ImageButton)findViewById(R.id.imgbtn_3);
        button4 = (ImageButton)findViewById(R.id.imgbtn_4);
        button5 = (ImageButton)findViewById(R.id.imgbtn_5);
        button6 = (ImageButton)findViewById(R.id.imgbtn_6);
        
        //得到底部按钮  
        bottomButton1 = (ImageButton)findViewById(R.id.menu011);
        bottomButton2 = (ImageButton)findViewById(R.id.menu022);
        bottomButton3 = (ImageButton)findViewById(R.id.menu033);
        bottomButton4 = (ImageButton)findViewById(R.id.menu044);
        bottomButton5 = (ImageButton)findViewById(R.id.menu055);
      
        //添加按钮事件
        menuClickListener = new MenuClickListener(MainViewActivity.this);
        
        button1.setOnClickListener(menuClickListener);
        button2.setOnClickListener(menuClickListener);
        button3.setOnClickListener(menuClickListener);
        button4.setOnClickListener(menuClickListener);
        button5.setOnClickListener(menuClickListener);
        
        button6.setOnClickListener(menuClickListener);
        
        // 第三个底部按钮不设置点击事件
        bottomButton1.setOnClickListener(menuClickListener);
        bottomButton2.setOnClickListener(menuClickListener);
        bottomButton4.setOnClickListener(menuClickListener);
        bottomButton5.setOnClickListener(menuClickListener);
        
        //用户注册登陆  
        userSession = new UserStatusStore(this);
        
        //访问网络接口    
        httpClient = new NetworkUtils();   
        
        //缓存数据到本地
        cartStore = new ClothesCartStore(this);
        cartPrefs = new BaojiaCache(this);
        
        laundryCart = new CartDao(this);
        
        //得到提醒气泡布局
        badgeLayout0 = (LinearLayout) findViewById(R.id.tv_showNumber_00);
        badgeLayout1 = (LinearLayout) findViewById(R.id.tv_showNumber_11);
        badgeLayout2 = (LinearLayout) findViewById(R.id.tv_showNumber_21);
        badgeLayout3 = (LinearLayout) findViewById(R.id.tv_showNumber_31);
        badgeLayout4 = (LinearLayout) findViewById(R.id.tv_showNumber_41);
        
        //提醒字体 
        badgeText0 = (TextView)findViewById(R.id.tv_number_00);        
        badgeText1 = (TextView)findViewById(R.id.tv_number_11);
        badgeText2 = (TextView)findViewById(R.id.tv_number_21);
        badgeText3 = (TextView)findViewById(R.id.tv_number_31);
        badgeText4 = (TextView)findViewById(R.id.tv_number_41);
          
        // Kept as a field because onNewIntent reuses this same instance to refresh the badges.
        statusCounter = new CartNumberStore(this);
        
        // Same show-or-hide rule as messageHandler: a count above zero shows the badge with its
        // number; zero or less hides it.
        int allnumber = statusCounter.getTotal(); 
        	if(allnumber > 0){
			badgeLayout0.setVisibility(View.VISIBLE);  
			badgeText0.setText(new StringBuilder().append(allnumber).toString());
			}
        	else{
			badgeLayout0.setVisibility(View.INVISIBLE);  
			}
			
			int number1 = statusCounter.getClass1();
			
			if(number1 > 0){
				badgeLayout1.setVisibility(View.VISIBLE); 
				badgeText1.setText(new StringBuilder().append(statusCounter.getClass1()).toString());
				}
			else{
				badgeLayout1.setVisibility(View.INVISIBLE); 
			}
			
			int number2 = statusCounter.getClass2();
			
			if(number2 > 0){
				badgeLayout2.setVisibility(View.VISIBLE); 
				badgeText2.setText(new StringBuilder().append(statusCounter.getClass2()).toString());
				}
			else{
				badgeLayout2.setVisibility(View.INVISIBLE);
			}
			
			int number3 = statusCounter.getClass3();
			
			if(number3 > 0){
				badgeLayout3.setVisibility(View.VISIBLE); 
				badgeText3.setText(new StringBuilder().append(statusCounter.getClass3()).toString());
				}
			else{
				badgeLayout3.setVisibility(View.INVISIBLE);
			}
			
			int number4 = statusCounter.getClass4();
			
			if(number4 > 0){
				badgeLayout4.setVisibility(View.VISIBLE); 
				badgeText4.setText(new StringBuilder().append(statusCounter.getClass4()).toString());
				}
			else{
				badgeLayout4.setVisibility(View.INVISIBLE);
			}
       
    //选择城市
    cityLayout = (LinearLayout)findViewById(R.id.layout_selectcity);
    // The whole city layout is the click target, not just the name text.
    cityLayout.setOnClickListener(new CityClickListener(MainViewActivity.this));
    
    //加载图片
    if (NetworkUtils.isNetworkAvailable(this)){
    	
    	UmengUpdateAgent.c(this);
    	// This call starts the banner chain. Without a network connection only the toast is shown,
    	// setupBanners never runs, and bannerPager and dotViews stay null.
    	new ContentFetchTask().execute("http://api.laundry.example/api/news.php?fun=lists&cid=12");
   }
     else{
     	Toast.makeText(this, "提示：当前无网络连接，请检查设置.", Toast.LENGTH_LONG).show();
     }
    
    }//oncreate
    
    @SuppressWarnings("deprecation")
	@Override  
    protected void onNewIntent(Intent intent) {  
    	// Called when the running activity is brought back with a new intent; it refreshes the
    	// city name and the badges instead of rebuilding the screen.
    	cityNameView.setText(cityStore.getCityName());
		
		int allnumber = statusCounter.getTotal();   			
			if(allnumber > 0){
				badgeLayout0.setVisibility(View.VISIBLE);  
				badgeText0.setText(new StringBuilder().append(allnumber).toString());
				}
		else{
			badgeLayout0.setVisibility(View.INVISIBLE);  
			}
		
		int number1 = statusCounter.getClass1();
		
			if(number1 > 0){
				badgeLayout1.setVisibility(View.VISIBLE); 
				badgeText1.setText(new StringBuilder().append(statusCounter.getClass1()).toString());
				}
		else{
			badgeLayout1.setVisibility(View.INVISIBLE); 
			}
		
		int number2 = statusCounter.getClass2();
        
			if(number2 > 0){
				badgeLayout2.setVisibility(View.VISIBLE); 
				badgeText2.setText(new StringBuilder().append(statusCounter.getClass2()).toString());
				}
		else{
			badgeLayout2.setVisibility(View.INVISIBLE);
			}
		
		int number3 = statusCounter.getClass3();
		
			if(number3 > 0){
				badgeLayout3.setVisibility(View.VISIBLE); 
				badgeText3.setText(new StringBuilder().append(statusCounter.getClass3()).toString());
				}
		else{
			badgeLayout3.setVisibility(View.INVISIBLE);
			}
		
		int number4 = statusCounter.getClass4();
		
			if(number4 > 0){
				badgeLayout4.setVisibility(View.VISIBLE); 
				badgeText4.setText(new StringBuilder().append(statusCounter.getClass4()).toString());
				}
		else{
			badgeLayout4.setVisibility(View.INVISIBLE);
			}  
        
        // The superclass call comes after the refresh; the view updates do not depend on the new
        // intent's contents.
        super.onNewIntent(intent);  
    } 
    
    /**
     * Used only in the XML declaration that buildOrderXml writes.
     */
    private final static String byteEncoding="utf-8";
    final void submitOrder(){
    	
        // Leaves the screen only when count() is above zero; otherwise only a toast is shown.
        if(laundryCart.count() > 0)
        {
        	// The order XML is stored and cartPrefs is reset with an empty value and zero before
        	// either screen opens, so both target screens find the saved order.
        	cartStore.saveClothes(buildOrderXml());
        	cartPrefs.save("", 0);        	
        	Intent intent = new Intent();
        	// 判断用户是否已经登陆
     		boolean isLoggedIn = userSession.isLoggedIn();
     		// 已经登陆则选择时间地址
     		if (isLoggedIn) {
	
     			intent.setClass(MainViewActivity.this,MainSelectTimeAddressActivity.class);  
     			
     		} 
     		else//去登陆
     		{	    
     			Bundle bundle = new Bundle();
     			// pageid 1 tells UserActivity which page to open; the time and address screen gets
     			// no extras.
     			bundle.putInt("pageid", 1);
     			intent.putExtras(bundle);
     			intent.setClass(MainViewActivity.this,UserActivity.class);
     		
     		}
        	
        	this.startActivity(intent);        	
        }
        else
        {
        	Toast.makeText(this, "您还没有添加任何洗护服务.", Toast.LENGTH_LONG).show();
        }    	
    }
       
    /**
     * Builds the order body by string concatenation over every CartItem that findAll returns,
     * writing one list element per row that holds a nonzero amount.
     */
    private String buildOrderXml(){

        List<CartItem> listMainBaojia = null;
        try {
        	// If findAll throws, the exception is only printed and listMainBaojia stays null for
        	// the loop below.
        	listMainBaojia = laundryCart.findAll();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String xml = "<?xml version=\"1.0\" encoding=\"" + byteEncoding + "\"?>\n";
		xml += "<lists>\n";

		for (int i = 0; i < listMainBaojia.size(); i++) {

			String id = listMainBaojia.get(i).getServiceId();

			// "0-0" 表示数量和金额都为零
			if (!listMainBaojia.get(i).getCalculation().trim().equals("0-0")) 
			{
				String calculation = listMainBaojia.get(i).getCalculation().trim();
				// The calculation string is "number-money". For example, "2-30" splits into
				// cals[0] = "2" and cals[1] = "30", giving <number>2</number> and
				// <money>30</money>. A string without a dash leaves cals with one element.
				String[] cals= calculation.split("-");
				
				xml += "\t<list>\n";
				// Every list element carries the same fixed orderid value; only serviceid, number
				// and money vary.
				xml += "\t\t<orderid>999999999</orderid>\n";
				xml += "\t\t<serviceid>" + id +"</serviceid>\n";
				xml += "\t\t<number>" + cals[0] + "</number>\n";
				xml += "\t\t<money>" + cals[1] + "</money>\n";
				xml += "\t</list>\n";
			
			}
		}        
        xml += "</lists>\n";
        
        return xml;
    }
    
    /**
     * Stage one of the banner chain: it fetches the news list on a background thread and hands the
     * raw text to startBannerLoad on the UI thread.
     */
    class ContentFetchTask extends AsyncTask<String,Object,Object> {
		
    	@Override
		protected Object doInBackground( String... params )  {
			return requestText(params) ;
		}
    		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
        /**
         * Any exception is swallowed and "" is returned. BannerLoadTask then fails at JSON parsing
         * and shows the banner02 fallback.
         */
        protected Object requestText( String... params ) {
            String textResult = "";
            try {
            	// The first parameter is the only one used; any further URLs passed to execute are
            	// ignored.
            	textResult = httpClient.postRequest(params[0],"utf-8");            	
            } catch( Exception e ) {

            }
            
            return textResult;
        }
        
        @Override
        protected void onPostExecute(Object result)  {
        	
        	// The cast holds because requestText always returns a String, the empty string
        	// included.
        	String input = (String) result;
        	  	//开始访问正式链接，得到图片资源
        	startBannerLoad(input);
        }
    };
    
    //手动下载banner图片
    private void startBannerLoad(String newsJson){
    	
    	new BannerLoadTask().execute(newsJson);
    	
    }
    
    //访问网络线程 
    class BannerLoadTask extends AsyncTask<String,Object,Object> {
		
    	@Override
		protected Object doInBackground( String... params ) {
    		
    		return parseBanners(params); 
    	}
    		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
        protected HashMap<String,ImageView> parseBanners( String... params ) {
        	
        	HashMap<String ,ImageView> imageviews = new HashMap<String,ImageView>();
        	
        	String text = params[0];
        	
               JSONArray jsonObjs;
			try {
				// The reply must be an object with a "data" array; each element needs "photo" and
				// "jumpurl" strings.
				jsonObjs = new JSONObject(text).getJSONArray("data");

				for(int i = 0; i < jsonObjs.length(); i++){

						JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
						// getString sits outside the inner try, so one element missing "photo" or
						// "jumpurl" throws to the outer catch. That discards the whole map,
						// including images already loaded, and gives the fallback page.
						String photoUrl = jsonObj.getString("photo");
						
						String jumpUrl = jsonObj.getString("jumpurl");
						LogUtil.error("tag", jumpUrl);
						// A failed download or decode is caught here, so that one item is skipped
						// and the loop goes on to the next.
						try {

							URL url = new URL(photoUrl);
							HttpURLConnection connection = (HttpURLConnection)url.openConnection();
							
							connection.setDoInput(true);
							connection.connect();
							InputStream input = connection.getInputStream();
														
			    			ImageView imageView  = new ImageView(MainViewActivity.this);
			    			imageView.setImageBitmap(BitmapFactory.decodeStream(input));
			    			
			    			// The jump URL travels on the view's tag, where TagClickListener can
			    			// read it when the page is clicked.
			    			imageView.setTag(jumpUrl);
			    							
			    			// Keys count the loaded images ("0", "1", ...), so a failed download
			    			// leaves no gap; setupBanners reads them back in that order.
			    			imageviews.put(""+imageviews.size(), imageView);//一个map(i.活动图)	
			    			
							input.close();
						} catch (Exception e1) {

						}    							
							
					}//for

			} catch (JSONException e) {
				System.out.println("Jsons parse error !" + e.getMessage());
				imageviews = null;
			}
               	   	
   			// On a top-level JSON error (an empty reply, for one) it returns null, which gives the
   			// banner02 fallback page.
   			return imageviews;
        }
        
        @Override
        protected void onPostExecute(Object result) {        	
        	
        	// Unchecked cast; the value is either the map from parseBanners or null after a JSON
        	// error.
        	HashMap<String ,ImageView> imageviews = (HashMap<String,ImageView>)result;

			setupBanners(imageviews);

		}
    };
   
    @SuppressLint("NewApi")
	private void setupBanners(HashMap<String ,ImageView> imageviews){
    	
    	TagClickListener tagClickListener = new TagClickListener(this);
    	
    	bannerPager = (ViewPager) findViewById(R.id.adv_pager);
 		
    	ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
 
  		List<View> list = new ArrayList<View>();
  		
  		if(imageviews !=null){
  			
  		    bannerViews = new ImageView[imageviews.size()] ;		
  			for(int i = 0; i < imageviews.size(); i++){
				 // Looks up keys "0" through size-1, relying on parseBanners numbering its entries
				 // without gaps.
				 bannerViews[i] = imageviews.get(""+i);
				 list.add(bannerViews[i]);
				 
				 bannerViews[i].setOnClickListener(tagClickListener);
  			}
  			     
  		}else{
  		
	  		ImageView imageview  = new ImageView(MainViewActivity.this);		
			imageview.setBackgroundResource(R.drawable.banner02);
			list.add(imageview);
			
			// The fallback page gets the same click listener as downloaded pages, but has no tag
			// set.
			imageview.setOnClickListener(tagClickListener);
    		} 

    	// The dot count always equals the page count; for example, 3 images give 3 dots with
    	// indices 0 to 2.
    	dotViews = new ImageView[list.size() ];  
        for (int i = 0; i < list.size(); i++) { 
        	
            LinearLayout viewGroup  = new LinearLayout(MainViewActivity.this);
            // Each dot is wrapped in a 26-by-12 layout around a 12-by-12 dot, so the extra width
            // spaces neighbouring dots apart.
            viewGroup.setLayoutParams(new ViewGroup.LayoutParams(26,12));
		    		
    	   dotView = new ImageView(MainViewActivity.this);
           dotView.setLayoutParams(new ViewGroup.LayoutParams(12,12));
           dotView.setPadding(5, 5, 5, 5);
           
    		   dotViews[i] = dotView; 
    		   viewGroup.addView(dotViews[i]); 
 				if(i==0){
 					// Page 0 is shown first, so only its dot starts focused.
 					dotViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
 				} else {
 					dotViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
 	  			}
 				
 			group.addView(viewGroup);
 		}
 	   
 		bannerPager.setAdapter(new BannerPagerAdapter(list));
 		bannerPager.setOnPageChangeListener(new BannerPageListener());
 		bannerPager.setOnTouchListener(new TouchStateListener(this));
 		
 		// A new polling thread is started on every call; setupBanners runs once per banner chain
 		// started in onCreate.
 		new Thread(new PollingRunnable(this)).start();
 }
     
    /**
     * Moves currentPage one step forward and wraps to zero past the last dot, then blocks the
     * calling thread for four seconds. With 3 dots, page 2 becomes 3, which is above 2, so it
     * resets to 0. The sleep means it must not run on the UI thread.
     */
    void advanceBanner()  {
    	currentPage.incrementAndGet();
    	if( currentPage.get() > dotViews.length-1 ) {
    		currentPage.set(0);
    	}
    	try {
    		Thread.sleep( 4000 );
    	} catch (InterruptedException ex ) {
    		// An interrupt only shortens the pause; the interrupt flag is not restored.
    		;
    	}
    }
        
    private final class BannerPageListener implements ViewPager.OnPageChangeListener {    	
    	
    	@Override
        public void onPageScrollStateChanged( int paramState ) {
    		;
    	}
    	
    	@Override
        public void onPageScrolled( int index,float paramFloat,int paramInt2 ) {
    		;
    	}
    	
    	/**
    	 * Runs on swipes and programmatic moves alike, so currentPage follows the user and
    	 * automatic advancing continues from the page now shown.
    	 */
    	@Override
        public void onPageSelected( int index ) {
    		currentPage.getAndSet(index);
    		for( int i = 0; i < dotViews.length; i++ ) {
    			// Inside the loop the selected dot is set to focus on every pass and each other
    			// dot to blur, so exactly one dot ends up focused.
    			dotViews[index].setBackgroundResource(R.drawable.banner_dian_focus);
    			if (index != i) {
    				dotViews[i]
    				.setBackgroundResource(R.drawable.banner_dian_blur);
    			}
    		}
    	}
    }
    
	/**
	 * Serves a fixed list of prebuilt views; pages are added to and removed from the pager but
	 * never recreated.
	 */
	private final class BannerPagerAdapter extends PagerAdapter {
		private List<View> views = null;

		public BannerPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View v, int index, Object arg) {
			((ViewPager) v).removeView(views.get(index));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem( View v, int index ) {
			((ViewPager) v).addView(views.get(index), 0);
			return views.get(index);
		}

		@Override
		public boolean isViewFromObject( View arg0, Object arg1 ) {
			return arg0 == (arg1);
		}

		@Override
        public Parcelable saveState() {
			// Returning null means nothing about the pages is kept across state saves; the pager
			// is rebuilt from the network on a new onCreate.
			return null;
		}

		@Override
        public void restoreState( Parcelable arg0, ClassLoader arg1 ) {
		}

		@Override
		public void finishUpdate( View arg0 ) {
		}

		@Override
		public void startUpdate( View arg0 ) {

		}
	}
 
    /**
     * The back key opens AlertExit for a result with request code 0 and returns true, so the
     * default back handling, which would finish the activity, does not run; every other key goes
     * to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
            //弹出提示框
            Intent intent = new Intent(MainViewActivity.this,AlertExit.class);
		    startActivityForResult(intent,0);
		    
		    return true;
        }  
        return super.onKeyDown(keyCode, event);  
    }
    
}
