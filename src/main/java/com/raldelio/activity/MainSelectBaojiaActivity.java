/*
 * Builds a quote screen where the user types a price and fills up to six image slots with camera
 * photos, each shown as a 120x100 thumbnail. onCreate reads the stored quote number from
 * BaojiaCache and adds one to it. takePhoto names the next file from the date, that number and a
 * running counter, records the target slot, and launches the camera with an output file.
 * onActivityResult reopens that file by name, records its path and puts the thumbnail in the
 * recorded slot. The pending name, slot, counter and path list go through the instance-state
 * bundle, so a recreation while the camera is in front keeps the pairing.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.utility.BaojiaCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainSelectBaojiaActivity extends Activity
{
	/* 页面顶部设定 */
	// 主页面头部布局
	private TextView titleView; // 主页面内容标题
	private ImageButton backButton; // 返回键

	// 提交表单
	private Button nextButton;

	// 下面是图片
	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;
	private ImageView photoView5;
	private ImageView photoView6;

	EditText priceInput;
	TextView autoPriceView;

	CharSequence insuredAmount;

	/**
	 * Absolute paths of captured photos in capture order; photos are only appended, so a second
	 * capture for the same slot adds another path instead of replacing the first.
	 */
	ArrayList<String> photoPaths = null;

	// 图片点击事件
	private View.OnClickListener photoClickListener = null;
	/**
	 * Written by takePhoto just before the camera starts and read when the result returns; any
	 * value outside 1-6 falls to the first view.
	 */
	private int selectedSlot = 0;// ==1==第一个图片，1-6依次表示
	/**
	 * The camera result brings no file name back, so onActivityResult rebuilds the photo's path
	 * from this field alone.
	 */
	private String photoFileName = "";
	/**
	 * Incremented on every launch, including captures the user cancels, so file suffixes can skip
	 * numbers.
	 */
	private int photoCounter = 0;

	BaojiaCache dataHelper = null;

	String insuredFee = "";
	/**
	 * One more than the stored quote number; it is embedded in every photo file name.
	 */
	int sequenceNo = 0;

	TextWatcher priceWatcher = new BaojiaTextWatcher(this);

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_selectbaojia);

		// Initiate components
		this.titleView = (TextView) findViewById(R.id.title_nei);
		this.backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);

		this.nextButton = (Button) findViewById(R.id.btn_next);

		this.photoView1 = (ImageView) findViewById(R.id.id_zhaopian_img_01);
		this.photoView2 = (ImageView) findViewById(R.id.id_zhaopian_img_02);
		this.photoView3 = (ImageView) findViewById(R.id.id_zhaopian_img_03);
		this.photoView4 = (ImageView) findViewById(R.id.id_zhaopian_img_04);
		this.photoView5 = (ImageView) findViewById(R.id.id_zhaopian_img_05);
		this.photoView6 = (ImageView) findViewById(R.id.id_zhaopian_img_06);

		this.priceInput = (EditText) findViewById(R.id.et_baojiajine);
		this.autoPriceView = (TextView) findViewById(R.id.tv_auto_price);

		// 报价编号
		dataHelper = new BaojiaCache(this);
		sequenceNo = this.dataHelper.getBaojiaNumber();
		// If the cache returns 7, this screen uses 8, and its photos are named like
		// yyyy-MM-dd_8_1.jpg.
		sequenceNo++;

		// Register event handlers
		this.titleView.setText(R.string.baojiatitle);
		this.backButton.setOnClickListener(new FinishClickListener(this));

		this.priceInput.addTextChangedListener(this.priceWatcher);

		this.photoPaths = new ArrayList<String>();
		// Recreated while the camera ran: the pending file name, its slot and the paths so far
		// come back.
		if (savedInstanceState != null)
		{
			this.photoFileName = savedInstanceState.getString("photoFileName");
			this.selectedSlot = savedInstanceState.getInt("selectedSlot");
			this.photoCounter = savedInstanceState.getInt("photoCounter");
			// Restored values overwrite the fresh empty list and defaults only when the activity
			// is being recreated.
			this.photoPaths = savedInstanceState.getStringArrayList("photoPaths");
		}
		this.nextButton.setOnClickListener(new SubmitBaojiaClickListener(this));

		this.photoClickListener = new ImageSlotClickListener(this);
		this.photoView1.setOnClickListener(this.photoClickListener);
		this.photoView2.setOnClickListener(this.photoClickListener);
		this.photoView3.setOnClickListener(this.photoClickListener);
		this.photoView4.setOnClickListener(this.photoClickListener);
		this.photoView5.setOnClickListener(this.photoClickListener);
		this.photoView6.setOnClickListener(this.photoClickListener);
	}

	/**
	 * 启动相机拍照，照片保存在存储卡的 vxyphoto 文件夹中
	 * 
	 * @param slotIndex
	 *            照片显示的位置（1-6）
	 */
	@SuppressLint("SimpleDateFormat")
	final void takePhoto(int slotIndex)
	{
		// 存放照片的文件夹
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 判断是否挂载了SD卡
		{
			// Photos go to a fixed folder under the external storage root, which onActivityResult
			// also uses.
			File savaDir = new File(Environment.getExternalStorageDirectory() + "/vxyphoto");// 存放照片的文件夹
			if (!savaDir.exists())// 判断文件夹是否已经存在
			{
				savaDir.mkdirs();// 创建文件夹

			}

			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
			this.photoFileName = timeStampFormat.format(new Date()) + "_" + this.sequenceNo + "_";// 照片命名
			this.photoCounter++;
			// With sequenceNo 8 and the counter going from 2 to 3, the name becomes
			// yyyy-MM-dd_8_3.jpg.
			this.photoFileName += this.photoCounter + ".jpg";
			Uri imgUri = Uri.fromFile(new File(savaDir, this.photoFileName));// 转换格式

			Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动action
			photoIntent.putExtra("orientation", 0);
			// Because EXTRA_OUTPUT is given, the camera writes the full image to this file, and
			// the result is read from the file rather than from the returned Intent.
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);// 指定该Intent将拍摄得到的图片保存到指定的Uri对应的文件
			// The slot is stored before launch because the result arrives later in a separate
			// callback.
			this.selectedSlot = slotIndex;
			this.startActivityForResult(photoIntent, 0);

		}
		else
		{
			Toast.makeText(MainSelectBaojiaActivity.this, "存储卡不可用", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The activity can be destroyed while the camera app runs; without these four values the
		// returning result could not find its file or slot.
		outState.putString("photoFileName", this.photoFileName);
		outState.putInt("selectedSlot", this.selectedSlot);
		outState.putInt("photoCounter", this.photoCounter);
		outState.putStringArrayList("photoPaths", this.photoPaths);
	}

	// 拍照后回到这个方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("requestCode==" + requestCode + ", resultCode==" + resultCode);
		// requestCode 0 matches the launch in takePhoto. Cancelled captures add no path.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{// 相机返回
			File file = new File(Environment.getExternalStorageDirectory() + "/vxyphoto/" + this.photoFileName);
			try
			{
				String nativePath = file.toString();
				// If the file does not exist this throws FileNotFoundException before the path is
				// added, so no path is recorded for that capture.
				FileInputStream photoStream = new FileInputStream(file);
				this.photoPaths.add(nativePath);

				final int THUMBNAIL_HEIGHT = 100;
				final int THUMBNAIL_WIDTH = 120;

				// The full image is decoded first, then ThumbnailUtils scales and center-crops it
				// to 120 wide by 100 high.
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(photoStream),
						THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
				photoStream.close();

				// 依据选中的容器加载进去
				switch (selectedSlot)
				{
				case 1:
					photoView1.setImageBitmap(bitmap);
					break;
				case 2:
					photoView2.setImageBitmap(bitmap);
					break;
				case 3:
					photoView3.setImageBitmap(bitmap);
					break;
				case 4:
					photoView4.setImageBitmap(bitmap);
					break;
				case 5:
					photoView5.setImageBitmap(bitmap);
					break;
				case 6:
					photoView6.setImageBitmap(bitmap);
					break;
				default:
					photoView1.setImageBitmap(bitmap);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

}
