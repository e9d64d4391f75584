/*
 * Shows a list of orders, each a map of values, as rows with order number, amount and status.
 * getView reuses recycled rows through a holder, fills the three text fields from the map keys
 * orderid, chengjiaojiage and status, and chooses the background and text colour from the status.
 */
package com.raldelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldelio.activity.R;
import com.raldelio.utility.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单管理
 */
public class OrderManagerAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<HashMap<String, Object>> items;

	private LayoutInflater inflater;

	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ManagerItemHolder holder;

	public OrderManagerAdapter(Context context,
			ArrayList<HashMap<String, Object>> items, int flag, Activity activity) {
		this.items = items;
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

	public void removeItem(int position) {
		items.remove(position);
		// Logs the removed position before the list view is told to redraw.
		LogUtil.error("position3", position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view != null) {
			holder = (ManagerItemHolder) view.getTag();
		} else {
			// Inflated without a parent, then its three text views are cached in a holder set as
			// the view's tag, so later reuse skips the lookups.
			view = inflater.inflate(R.layout.item_ordermanger, null);
			holder = new ManagerItemHolder();
			holder.title = (TextView) view
					.findViewById(R.id.tv_list_item_orderid);
			holder.money = (TextView) view
					.findViewById(R.id.tv_list_item_money);

			holder.status = (TextView) view
					.findViewById(R.id.tv_list_item_status);

			view.setTag(holder);
		}

		HashMap<String, Object> order = this.items.get(position);
		if (order != null) {
			// All three values are cast to String, so each map must hold a String, or nothing,
			// under these keys.
			String title = (String) order.get("orderid");
			String money = (String) order.get("chengjiaojiage");
			String status = (String) order.get("status");
			
			holder.title.setText("衣单号：" + title);
			holder.money.setText("金额：￥" + money);
			holder.status.setText("状态：" + status);

			// Orders with the status "已完成" or "已取消" get the bg01 background and grey text; all
			// other statuses get bg02 and dark text.
			if (status.equals("已完成")||status.equals("已取消")) {
				// Setting the background in both branches keeps a recycled row from showing its
				// previous order's background.
				view.setBackgroundResource(R.drawable.button_selector_orderlist_bg01);
				// 已结束的订单文字置灰
				int grey = context.getResources().getColor(R.color.item_order_hui);
				holder.title.setTextColor(grey);
				holder.money.setTextColor(grey);
				holder.status.setTextColor(grey);
			}else{
				view.setBackgroundResource(R.drawable.button_selector_orderlist_bg02);
				// a reused row of an ended order gets its dark text back
				int dark = context.getResources().getColor(R.color.text_dark);
				holder.title.setTextColor(dark);
				holder.money.setTextColor(dark);
				holder.status.setTextColor(dark);
			}
		}

		return view;
	}

	/**
	 * 项目holder类
	 * 
	 */
	private class ManagerItemHolder {
		private TextView title;

		private TextView money;

		private TextView status;

	}

}
