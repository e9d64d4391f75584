/*
 * Handles a tap on a goods row's minus button. It lowers the row's category badge count in the
 * shared cart object and in numberStore, lowers the item count, and takes one unit's discounted
 * and original price off the running totals. It then records the new count and unit price through
 * the cart store and refreshes the adapter so getView redraws the rows and badges.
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
 * 商品列表减
 * 
 */
public class DecreaseClickListener implements View.OnClickListener {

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

	private CartNumberStore numberStore=null;

	public DecreaseClickListener(int mode, YFCatNumber cat,
			GoodsItem order, CartDao store, BaseAdapter adapter,Activity activity) {
		this.mode = mode;
		this.cat = cat;
		this.order = order;
		this.store = store;
		this.adapter = adapter;
		this.numberStore = new CartNumberStore(activity);
	}

	@Override
	public void onClick(View v) {
		// A tap on an item already at zero (before its button hides) changes nothing.
		if (this.order.getNumber() <= 0) {
			return;
		}
		// The category count drops only while above zero, so it never goes negative; a mode
		// outside 0 to 3 changes no category count but still changes the item and the totals
		// below.
		switch (this.mode) {
		case 0:
			if (cat.getClass1Count() > 0) {
				cat.setClass1Count(cat.getClass1Count() - 1);
				numberStore.setClass1(cat.getClass1Count());
			}
			break;
		case 1:
			if (cat.getClass2Count() > 0) {
				cat.setClass2Count(cat.getClass2Count() - 1);
				numberStore.setClass2(cat.getClass2Count());
			}
			break;
		case 2:
			if (cat.getClass3Count() > 0) {
				cat.setClass3Count(cat.getClass3Count() - 1);
				numberStore.setClass3(cat.getClass3Count());
			}
			break;
		case 3:
			if (cat.getClass4Count() > 0) {
				cat.setClass4Count(cat.getClass4Count() - 1);
				numberStore.setClass4(cat.getClass4Count());
			}
			break;
		}
		// 当前衣物数量减一操作
		int orderNumber = this.order.getNumber();
		// 减号不为0
		if (orderNumber > 0) {
			orderNumber = orderNumber - 1;
		}

		// 同步数量
		order.setNumber(orderNumber);

		// 单件总计
		double total = this.order.getOriginalPrice() * this.order.getDiscount() * 0.1;
		//放到全局变量里
		int singleTotal = Integer.parseInt(new DecimalFormat("0")
				.format(total));

		// 当前衣物总计
		Integer unitPrice = 0;
		// 判断是否可变更总计
		if (orderNumber > 0) {
			// 累加单件总计
			unitPrice = singleTotal;
		}

		 
		
		
		// The money total and the original total drop by one unit on every click that lowers the
		// count.
		cat.setTotalMoney(cat.getTotalMoney() - singleTotal);
		
		
		// 已选商品原价总计累计
		
		int originalUnitPrice = Integer
				.parseInt(new DecimalFormat("0")
						.format(this.order.getOriginalPrice()));
		//全局变量
		cat.setOriginalTotal(cat.getOriginalTotal()-originalUnitPrice);

		// 购物车数字累加变更
		cartItem = new CartItem();
		cartItem.setGoodsId(this.order.getId() + "");
		// numberInfo is the new count and the rounded unit price joined by a dash; the unit price
		// is the original price times the discount times 0.1, rounded by DecimalFormat("0"), e.g.
		// 20 * 8 * 0.1 gives 16, so going from 3 to 2 stores "2-16", while reaching zero stores
		// "0-0".
		cartItem.setNumberInfo(orderNumber + "-" + unitPrice);

		store.save(cartItem);

		// Reruns getView for the visible rows, which hides the minus button and the count field
		// once the number reaches zero.
		adapter.notifyDataSetChanged();

	}

}
