/*
 * Binds a list of goods items to order rows showing price, count and a thumbnail, and keeps the
 * cart badges in the surrounding activity in step with the per-category counts held in the
 * application object. Each getView call creates fresh plus, minus and info listeners for its row's
 * item. The plus and minus listeners change that item, the shared counts and totals and the cart
 * store, then call notifyDataSetChanged so every visible row is redrawn and the badges recomputed.
 * Thumbnails load asynchronously and arrive through ImageViewCallback, which finds the target view
 * in listView by its URL tag.
 */
package com.raldelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelio.activity.AsyncImageLoader;
import com.raldelio.activity.R;
import com.raldelio.data.CartDao;
import com.raldelio.model.GoodsItem;
import com.raldelio.model.YFCatNumber;

import java.text.NumberFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;

	private List<GoodsItem> items;

	private LayoutInflater inflater;

	/**
	 * Set on every getView call to the holder of the row being bound; it is shared across calls,
	 * so it only refers to the current row within one call.
	 */
	private ItemHolder holder;

	Activity activity;

	/**
	 * Searched by ImageViewCallback for the view tagged with a loaded image's URL.
	 */
	ListView listView;

	/**
	 * 商品分类序号(0-3)，决定加减时更新哪个分类的角标
	 */
	private int type = 1;
	/**
	 * 购物车全局参数
	 */
	private YFCatNumber catNumber = null;
	
	private AsyncImageLoader imageLoader;
	/**
	 * 购物车数据操作
	 */
	private CartDao orderStore= null;

	public OrderAdapter(Context context, List<GoodsItem> items, int flag,
			Activity activity, int type, ListView listView,
			CartDao orderStore) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;

		this.type = type;
 		// The application context is cast to YFCatNumber, so the category counts and totals are
 		// one object shared by every adapter and listener in the same application.
 		catNumber = (YFCatNumber) this.activity.getApplicationContext();
		this.listView = listView;
		this.orderStore = orderStore;
		imageLoader = new AsyncImageLoader();
		// 购物车为空时角标清零
		if(orderStore.count()<1){
			catNumber.setClass1Count(0);
			catNumber.setClass2Count(0);
			catNumber.setClass3Count(0);
			catNumber.setClass4Count(0);
		}
		

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it changes when removeItem shifts later items up.
		return position;
	}

	public void removeItem(int position) {
		// items holds the list the caller passed in, so the caller's list loses the item too
		// before the redraw.
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are recycled: a reused view brings its holder from the tag, while a new one is
		// inflated and its child views are looked up once.
		View view = convertView;
		if (view != null) {
			holder = (ItemHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.item_order, null);
			holder = new ItemHolder();
			holder.title = (TextView) view
					.findViewById(R.id.tv_list_item_title_zhu);

			holder.originalPrice = (TextView) view
					.findViewById(R.id.tv_yuan_jiage);
			holder.totalPrice = (TextView) view
					.findViewById(R.id.tv_heji_jiage);

			holder.minusButton = (ImageView) view
					.findViewById(R.id.iv_list_item_jian);
			holder.countInput = (EditText) view
					.findViewById(R.id.et_list_item_jianshu);
			holder.plusButton = (ImageView) view
					.findViewById(R.id.iv_list_item_jia);

			holder.helpButton = (ImageView) view.findViewById(R.id.iv_help);

			holder.singlePrice = (TextView) view
					.findViewById(R.id.tv_xian_jiage);

			// The badge views come from the activity's layout rather than the row, so every holder
			// points at the same shared badges.
			holder.countLayout = (LinearLayout) activity
					.findViewById(R.id.tv_showNumber);
			holder.countLayout1 = (LinearLayout) activity
					.findViewById(R.id.tv_showNumber_1);
			holder.countLayout2 = (LinearLayout) activity
					.findViewById(R.id.tv_showNumber_2);
			holder.countLayout3 = (LinearLayout) activity
					.findViewById(R.id.tv_showNumber_3);
			holder.countLayout4 = (LinearLayout) activity
					.findViewById(R.id.tv_showNumber_4);

			holder.countText = (TextView) activity
					.findViewById(R.id.tv_number);
			holder.countText1 = (TextView) activity
					.findViewById(R.id.tv_number_1);
			holder.countText2 = (TextView) activity
					.findViewById(R.id.tv_number_2);
			holder.countText3 = (TextView) activity
					.findViewById(R.id.tv_number_3);
			holder.countText4 = (TextView) activity
					.findViewById(R.id.tv_number_4);

			holder.countLayout00 = (LinearLayout) activity
					.findViewById(R.id.tv_showNumber_00);
			holder.countText00 = (TextView) activity
					.findViewById(R.id.tv_number_00);
			view.setTag(holder);

		}

		GoodsItem order = this.items.get(position);
		if (order != null) {
			int id = order.getId();
			String title = order.getTitle();
			float original = order.getOriginalPrice();
			float discount = order.getDiscount();
			String thumbnailImage = order.getImageUrl();
			ImageView imageView=holder.helpButton;
			// Tagging the image view with its URL lets the callback find it later; a recycled row
			// retagged with another URL is no longer found, so a late image does not land on the
			// wrong row.
			imageView.setTag(thumbnailImage);
			             
        	Drawable cachedImage = imageLoader.loadDrawable(thumbnailImage, new ImageViewCallback(this), id+".jpg");
            // When loadDrawable returns null the placeholder shows; otherwise the returned
            // drawable is used at once.
            if (cachedImage == null) {
            	imageView.setImageResource(R.drawable.default_);
            } else {
            	imageView.setImageDrawable(cachedImage);
            }
			
			title = title.trim();
			holder.title.setText(title);
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);
			//原价
			nf.setGroupingUsed(false);
			//现价
			NumberFormat nf1 = NumberFormat.getNumberInstance();
			nf1.setMaximumFractionDigits(0);
			// Grouping stays off so the whole-number unit price can be parsed back by
			// Integer.valueOf below, e.g. "1234" rather than a grouped form.
			nf1.setGroupingUsed(false);
			// The discount is scaled by 0.1 and rounded to no fraction digits, e.g. 20 * 8 * 0.1
			// shows ￥16; the listeners round the same product with DecimalFormat.
			String unitPriceText = nf1.format(original * discount * 0.1);
			
			String originalText = nf.format(original);
			
			holder.singlePrice.setText("￥" + unitPriceText);
			holder.originalPrice.setText("原价:￥" + originalText);
			holder.totalPrice.setText("￥" + "0");
			holder.originalPrice.getPaint().setFlags(
					holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
           
			 
			// 判定为0时，减号和购物车数量
			if (order.getNumber() > 0) {
				holder.countInput.setVisibility(View.VISIBLE);
				holder.minusButton.setVisibility(View.VISIBLE);

				holder.countInput.setText(order.getNumber() + "");
				holder.plusButton
						.setImageResource(R.drawable.button_selector_orderjia);
				holder.minusButton
						.setImageResource(R.drawable.button_selector_orderjian);
			} else {
				holder.countInput.setVisibility(View.GONE);
				holder.minusButton.setVisibility(View.GONE);
				holder.plusButton
						.setImageResource(R.drawable.button_selector_orderjia00);
			}

			// 总价
			Integer totalPrice = order.getNumber()
									* Integer.valueOf(unitPriceText);

			// The row total is the count times the rounded unit price, e.g. 3 * 16 gives ￥48, and
			// it replaces the ￥0 set above.
			holder.totalPrice.setText("￥" + totalPrice);
			
			// 控制角标显示
			int countNumber = catNumber.getClass1Count() + catNumber.getClass2Count()
					+ catNumber.getClass3Count() + catNumber.getClass4Count();
			// The main badges show the sum of the four category counts and turn INVISIBLE at zero,
			// keeping their space, while each category badge turns GONE at zero.
			if (countNumber > 0) {
				// 主菜单角标
				holder.countLayout.setVisibility(View.VISIBLE);
				holder.countText.setText(countNumber + "");

				// 主菜单角标
				holder.countLayout00.setVisibility(View.VISIBLE);
				holder.countText00.setText(countNumber + "");
			} else {
				holder.countLayout.setVisibility(View.INVISIBLE);
				holder.countLayout00.setVisibility(View.INVISIBLE);
			}

			if (catNumber.getClass1Count() > 0) {
				holder.countLayout1.setVisibility(View.VISIBLE);
				holder.countText1.setText(catNumber.getClass1Count() + "");
			} else {
				holder.countLayout1.setVisibility(View.GONE);
			}

			if (catNumber.getClass2Count() > 0) {
				holder.countLayout2.setVisibility(View.VISIBLE);
				holder.countText2.setText(catNumber.getClass2Count() + "");
			} else {
				holder.countLayout2.setVisibility(View.GONE);
			}
			if (catNumber.getClass3Count() > 0) {
				holder.countLayout3.setVisibility(View.VISIBLE);
				holder.countText3.setText(catNumber.getClass3Count() + "");
			} else {
				holder.countLayout3.setVisibility(View.GONE);
			}
			if (catNumber.getClass4Count() > 0) {
				holder.countLayout4.setVisibility(View.VISIBLE);
				holder.countText4.setText(catNumber.getClass4Count() + "");
			} else {
				holder.countLayout4.setVisibility(View.GONE);
			}

			 
			 // Listeners are recreated on each bind so a recycled row acts on the item now at this
			 // position, not the one it showed before.
			 holder.minusButton.setOnClickListener(new DecreaseClickListener(type,
					catNumber, order, orderStore, this, activity));
			 holder.plusButton.setOnClickListener(new IncreaseClickListener(type,
			 catNumber, order, orderStore, this, activity));
			
			 
			 // The thumbnail view doubles as the info button.
			 holder.helpButton.setOnClickListener(new ServiceInfoClickListener(this, order)); 

		}

		return view;
	}

	/**
	 * 项目holder类
	 * 
	 */
	private class ItemHolder {

		public TextView totalPrice;

		public TextView originalPrice;

		private TextView title;

		private TextView singlePrice;

		private ImageView minusButton;

		private EditText countInput;

		private ImageView plusButton;

		private LinearLayout countLayout;
		private TextView countText;

		private LinearLayout countLayout1;
		private TextView countText1;

		private LinearLayout countLayout2;
		private TextView countText2;

		private LinearLayout countLayout3;
		private TextView countText3;

		private LinearLayout countLayout4;
		private TextView countText4;

		private LinearLayout countLayout00;
		private TextView countText00;

		private ImageView helpButton;
	}

}
