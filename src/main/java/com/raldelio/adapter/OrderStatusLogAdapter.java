package com.raldelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldelio.activity.PhotosActivity;
import com.raldelio.activity.R;
import com.raldelio.utility.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单状态日志列表的适配器
 */
public class OrderStatusLogAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> items;

	/**
	 * Keeps a reference to the caller's list, so removals here also change that list. resource and
	 * updatePage are not used. Changes to the list appear only after notifyDataSetChanged.
	 */
	public OrderStatusLogAdapter(Context context,
			ArrayList<HashMap<String, Object>> result,
			int resource, Activity updatePage) {
		this.items = result;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	/**
	 * idx must be in 0..getCount()-1. The caller's list loses the item too.
	 */
	public void removeItem(int idx) {
		items.remove(idx);
		notifyDataSetChanged();
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag. Only new rows are inflated and
		// tagged, so the findViewById lookups run once per row view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.item_ordermanger_status_log, null);
			holder = new ViewHolder();
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tv_list_item_status);
			holder.addTimeText = (TextView) convertView
					.findViewById(R.id.tv_list_item_addtime);
			holder.statusLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_status_log);
			convertView.setTag(holder);
		}
		String status = "";
		String orderNo = "";
		HashMap<String, Object> item = items
				.get(position);

		if (item != null) {
			status = (String) item.get("status");
			String addtime = (String) item.get("addtime");
			ArrayList<HashMap<String, String>> imgList = (ArrayList<HashMap<String, String>>) item
					.get("imglist");
			orderNo = (String) item.get("orderno");

			String remark = (String) item.get("remark");
			
			LogUtil.error("imglistadapter",imgList);
		

			// The row text is the remark, not the status. The status only goes to the click
			// target.
			holder.statusText.setText(remark);

			holder.addTimeText.setText(addtime);
			//首条处理背景色,其他处理背景色
			if(position==0){
				holder.statusLayout.setBackgroundResource(R.drawable.order_status_log_bg_1);
			}else{
				holder.statusLayout.setBackgroundResource(R.drawable.order_status_log_bg_2);
			}
		

		}
		// Set on every bind so a recycled row never opens the previous row's order. When the item
		// is null, both extras are empty strings.
		convertView.setOnClickListener(new ItemClickListener(orderNo,status));
		return convertView;
	}

	private ViewHolder holder;

	private class ViewHolder {
		TextView statusText; // status
		TextView addTimeText;
		LinearLayout statusLayout;

	}

	class ItemClickListener implements View.OnClickListener {
		private String orderNo;
		private String status;

		public ItemClickListener(String orderNo,String status) {
			this.orderNo = orderNo;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			// PhotosActivity receives the order number and status under the keys orderno and
			// status.
			Intent intent = new Intent();
			intent.setClass(OrderStatusLogAdapter.this.context, PhotosActivity.class);
			intent.putExtra("orderno", orderNo);
			intent.putExtra("status", status);


			OrderStatusLogAdapter.this.context.startActivity(intent);

		}

	}
}
