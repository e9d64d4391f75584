package com.raldelio.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class BigPhotoActivity extends Activity {
	ImageView imgDetail;
	TextView tvDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bigphoto);

		imgDetail = (ImageView) this.findViewById(R.id.id_zhaopian_img);
		tvDetail = (TextView) this.findViewById(R.id.tv_zhaopian_img);
		// The img byte array extra is required. Without it bytes is null and reading its length
		// throws.
		byte[] bytes = getIntent().getByteArrayExtra("img");
	    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		imgDetail.setImageBitmap(bitmap);

	}

}
