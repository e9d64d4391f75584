package com.raldelio.model;

import android.app.Application;

/**
 * 购物车全局参数（应用程序对象，清单中的 android:name）。
 * Holds in memory the basket counts of the four categories (the badges), the basket money total
 * and original-price total, the order count remembered when an order is opened, and the flag that
 * a cancelled order has been deleted.
 */
public class YFCatNumber extends Application {

	private int class1Count = 0;// 服装
	private int class2Count = 0;// 箱包
	private int class3Count = 0;// 生活用品
	private int class4Count = 0;// 服饰
	private int totalMoney = 0;// 折后总价
	private int originalTotal = 0;// 原价总价

	private static int orderCount = 0;// 打开订单时的订单数
	private static int deleteFlag = 0;// 1：订单已撤销

	public int getClass1Count() {
		return class1Count;
	}

	public void setClass1Count(int class1Count) {
		this.class1Count = class1Count;
	}

	public int getClass2Count() {
		return class2Count;
	}

	public void setClass2Count(int class2Count) {
		this.class2Count = class2Count;
	}

	public int getClass3Count() {
		return class3Count;
	}

	public void setClass3Count(int class3Count) {
		this.class3Count = class3Count;
	}

	public int getClass4Count() {
		return class4Count;
	}

	public void setClass4Count(int class4Count) {
		this.class4Count = class4Count;
	}

	public int getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(int totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getOriginalTotal() {
		return originalTotal;
	}

	public void setOriginalTotal(int originalTotal) {
		this.originalTotal = originalTotal;
	}

	public static int getOrderCount() {
		return orderCount;
	}

	public static void setOrderCount(int count) {
		orderCount = count;
	}

	public static int getDeleteFlag() {
		return deleteFlag;
	}

	public static void setDeleteFlag(int flag) {
		deleteFlag = flag;
	}
}
