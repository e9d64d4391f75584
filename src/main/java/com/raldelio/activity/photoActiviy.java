/*
 * Shows up to six photos whose URLs arrive in the intent's imglist extra, and opens a tapped one
 * full size. onCreate binds the views and starts BitmapLoadTask, which shows a progress dialog and
 * downloads each URL off the main thread. In onPostExecute the task stores the bitmaps in
 * slotBitmaps and fills the slots in pairs. PhotoClickListener then reads slotBitmaps, turns the
 * tapped slot's bitmap into PNG bytes and passes them to BigPhotoActivity.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class photoActiviy extends Activity {
	private ImageButton backButton = null;

	private ImageView slotImage1 = null;
	private ImageView slotImage2 = null;
	private ImageView slotImage3 = null;
	private ImageView slotImage4 = null;
	private ImageView slotImage5 = null;
	private ImageView slotImage6 = null;
	/**
	 * Index i holds the bitmap for slot i+1, or null when its URL was empty or failed; the array
	 * stays null until onPostExecute runs.
	 */
	private Bitmap[] slotBitmaps = null;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		// findViews must run first, or the listeners set below would be attached to null fields.
		this.findViews();

		this.backButton.setOnClickListener(new PhotoCloseListener(this));
		Intent intent = getIntent();
		ArrayList<String> photoPaths = intent.getStringArrayListExtra("imglist");
		// The list must hold at least six entries, one per slot, since indexes 0 to 5 are read; an
		// empty string marks an unused slot.
		String url1 = photoPaths.get(0);
		String url2 = photoPaths.get(1);
		String url3 = photoPaths.get(2);
		String url4 = photoPaths.get(3);
		String url5 = photoPaths.get(4);
		String url6 = photoPaths.get(5);
		
		// When all six are empty this only adds a toast; the task still runs and leaves every slot
		// null.
		if (url1.equals("") && url2.equals("") && url3.equals("") && url4.equals("")
				&& url5.equals("") && url6.equals("")){
			Toast.makeText(this, "没有图片展示", Toast.LENGTH_LONG).show();
		}
    	
    	new BitmapLoadTask().execute(url1, url2, url3, url4, url5, url6);
		
		setSlotClickListeners();
	}

	// 点击图片查看大图
	private void setSlotClickListeners() {
		slotImage1.setOnClickListener(new PhotoClickListener());
		slotImage2.setOnClickListener(new PhotoClickListener());
		slotImage3.setOnClickListener(new PhotoClickListener());
		slotImage4.setOnClickListener(new PhotoClickListener());
		slotImage5.setOnClickListener(new PhotoClickListener());
		slotImage6.setOnClickListener(new PhotoClickListener());
	}

	class PhotoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// An empty slot shown beside its pair's photo has nothing to open.
			if (((ImageView) v).getDrawable() == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(photoActiviy.this, BigPhotoActivity.class);
			// Slot ids img_1 to img_6 map to indexes 0 to 5; a shown slot with a photo holds its
			// bitmap.
			switch (v.getId()) {
			case R.id.id_zhaopian_img_1:
				intent.putExtra("img", toPngBytes(slotBitmaps[0]));
				startActivity(intent);
				break;
			case R.id.id_zhaopian_img_2:
				intent.putExtra("img", toPngBytes(slotBitmaps[1]));
				startActivity(intent);
				break;
			case R.id.id_zhaopian_img_3:
				intent.putExtra("img", toPngBytes(slotBitmaps[2]));
				startActivity(intent);
				break;
			case R.id.id_zhaopian_img_4:
				intent.putExtra("img", toPngBytes(slotBitmaps[3]));
				startActivity(intent);
				break;
			case R.id.id_zhaopian_img_5:
				intent.putExtra("img", toPngBytes(slotBitmaps[4]));
				startActivity(intent);
				break;
			case R.id.id_zhaopian_img_6:
				intent.putExtra("img", toPngBytes(slotBitmaps[5]));
				startActivity(intent);
				break;
			}
		}
	}
	
	public static byte[] toPngBytes(Bitmap b) {  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    // PNG is lossless, so the quality argument 0 is ignored and the picture is passed on
	    // unchanged.
	    b.compress(Bitmap.CompressFormat.PNG, 0, baos);  
	    return baos.toByteArray();  
	}  


	// 获取控件
	private void findViews() {
		this.backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		this.slotImage1 = (ImageView) findViewById(R.id.id_zhaopian_img_1);
		this.slotImage2 = (ImageView) findViewById(R.id.id_zhaopian_img_2);
		this.slotImage3 = (ImageView) findViewById(R.id.id_zhaopian_img_3);
		this.slotImage4 = (ImageView) findViewById(R.id.id_zhaopian_img_4);
		this.slotImage5 = (ImageView) findViewById(R.id.id_zhaopian_img_5);
		this.slotImage6 = (ImageView) findViewById(R.id.id_zhaopian_img_6);
	}

	class BitmapLoadTask extends AsyncTask<String, Object, Object> {
		
		@Override
		protected Object doInBackground(String... url) {
			return loadBitmaps(url);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(photoActiviy.this);
			progressDialog.setMessage("正在获取图片，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}
		
		protected Bitmap[] loadBitmaps(String... param) {
			
			// Each index is filled on its own, so one failed download leaves only its own slot
			// null.
			Bitmap[] bs = new Bitmap[6];
			
			for (int i = 0; i < 6; i++) {
				InputStream imageIS = null;
				Bitmap result = null;
				try {					
					
					// Strings shorter than three characters, such as an empty one, are skipped
					// without a request.
					if (param[i].length() < 3){
						bs[i] = null;
						continue;
					}
					
					HttpURLConnection conn = (HttpURLConnection) new URL(param[i]).openConnection();
					conn.setDoInput(true);
					conn.connect();
					imageIS = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which leaves the slot
					// empty just like a failed request.
					result = BitmapFactory.decodeStream(imageIS);
					imageIS.close();
					bs[i] = result;
					
				} catch (Exception e) {
					// Any error, such as a bad URL or a network failure, leaves this slot null and
					// moves on to the next.
					bs[i] = null;
				}
			}

			return bs;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The dialog is dismissed before the slots are filled, so it closes even when every
			// slot is empty.
			if(null != progressDialog)
				progressDialog.dismiss();
			
			slotBitmaps = (Bitmap[])result;
			
			// Slots are paired as 1-2, 3-4 and 5-6: a bitmap in either slot makes both visible, so
			// one slot may show with no image.
			if (slotBitmaps[0] != null) {
				slotImage1.setImageBitmap(slotBitmaps[0]);
				slotImage1.setVisibility(View.VISIBLE);
				slotImage2.setVisibility(View.VISIBLE);
			}
			if (slotBitmaps[1] != null) {
				slotImage2.setImageBitmap(slotBitmaps[1]);
				slotImage1.setVisibility(View.VISIBLE);
				slotImage2.setVisibility(View.VISIBLE);
			}
			if (slotBitmaps[2] != null) {
				slotImage3.setImageBitmap(slotBitmaps[2]);
				slotImage3.setVisibility(View.VISIBLE);
				slotImage4.setVisibility(View.VISIBLE);
			}
			if (slotBitmaps[3] != null) {
				slotImage4.setImageBitmap(slotBitmaps[3]);
				slotImage3.setVisibility(View.VISIBLE);
				slotImage4.setVisibility(View.VISIBLE);
			}
			if (slotBitmaps[4] != null) {
				slotImage5.setImageBitmap(slotBitmaps[4]);
				slotImage5.setVisibility(View.VISIBLE);
				slotImage6.setVisibility(View.VISIBLE);
			}
			if (slotBitmaps[5] != null) {
				slotImage6.setImageBitmap(slotBitmaps[5]);
				slotImage5.setVisibility(View.VISIBLE);
				slotImage6.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
