/*
 * Handles a tap on a goods row's plus button, the counterpart of the minus listener. It raises the
 * category badge count for the row's mode and the item count, and adds one unit's discounted and
 * original price to the shared totals. It then records the count and unit price through the cart
 * store and refreshes the adapter.
 */
package com.raldelio.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.raldelio.data.CartDao;
import com.raldelio.model.CartItem;
import com.raldelio.model.GoodsItem;
import com.raldelio.model.YFCatNumber;
import com.raldelio.utility.CartNumberStore;

import java.text.DecimalFormat;

/**
 * 商品列表加
 * 
 */
public class IncreaseClickListener implements View.OnClickListener {

	// 商品
	private GoodsItem order;
	// 全局变量
	private YFCatNumber cat;

	private BaseAdapter adapter;

	private CartDao store;

	private CartItem cartItem;

	/**
	 * 商品分类序号(0-3)，决定更新哪个分类的角标
	 */
	private int mode;
    
	//购物车数字配置
	private CartNumberStore numberStore=null;

	public IncreaseClickListener(int type, YFCatNumber cat,
			GoodsItem order, CartDao store, BaseAdapter adapter, Activity activity) {
		this.mode = type;
		this.cat = cat;
		this.order = order;
		this.store = store;
		this.adapter = adapter;
		this.numberStore = new CartNumberStore(activity);
	}

	@Override
	public void onClick(View v) {
		// Unlike the minus side, counts rise with no upper bound; a mode outside 0 to 3 leaves
		// every category count unchanged.
		switch (this.mode) {
		case 0:
			cat.setClass1Count(cat.getClass1Count() + 1);
			numberStore.setClass1(cat.getClass1Count());
			break;
		case 1:
			cat.setClass2Count(cat.getClass2Count() + 1);
			numberStore.setClass2(cat.getClass2Count());
			break;
		case 2:
			cat.setClass3Count(cat.getClass3Count() + 1);
			numberStore.setClass3(cat.getClass3Count());
			break;
		case 3:
			cat.setClass4Count(cat.getClass4Count() + 1);
			numberStore.setClass4(cat.getClass4Count());
			break;
		}
		
		int orderNumber = this.order.getNumber() + 1;
		// 加的时候同步数量
		order.setNumber(orderNumber);

		// 单件总计
		double total = this.order.getOriginalPrice() * this.order.getDiscount() * 0.1;
		// Rounded with DecimalFormat("0") like the minus listener, so a plus tap adds what a minus
		// tap on the same item subtracts, e.g. original 20 with discount 8 adds 16 to the money
		// total and 20 to the original total.
		int singleTotal = Integer.parseInt(new DecimalFormat("0")
				.format(total));

		Integer unitPrice = 0;
		if (orderNumber > 0) {
			unitPrice = singleTotal;
		}

		cat.setTotalMoney(singleTotal
				+ cat.getTotalMoney());
		
		
		
		// 已选商品原价总计累计计算
		int originalUnitPrice = Integer
				.parseInt(new DecimalFormat("0")
						.format(this.order.getOriginalPrice()));
		cat.setOriginalTotal(originalUnitPrice+cat.getOriginalTotal());
		// 购物车数字累加变更
		cartItem = new CartItem();
		cartItem.setGoodsId(this.order.getId() + "");
		// Stored as count, dash, unit price, e.g. going from 2 to 3 at 16 each stores "3-16".
		cartItem.setNumberInfo(orderNumber + "-" + unitPrice);

		store.save(cartItem);

		adapter.notifyDataSetChanged();

	}

}
