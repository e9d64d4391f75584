package com.raldelio.model;

/**
 * 购物车实体：yfcartlist表的一行。
 * key is the goods id and value is "count-unitPrice" (e.g. "3-34"; "0-0" removes the row in
 * CartDao). Callers use several names for the same two values: goodsId/serviceId for the key,
 * numberInfo/numberMoney/numberAndMoney/calculation for the value.
 */
public class CartItem {

	private int id;// _id
	private String key;// 商品编号 yf_key
	private String value;// 数量-单价 yf_value

	public CartItem() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getServiceId() {
		return key;
	}

	public void setGoodsId(String goodsId) {
		this.key = goodsId;
	}

	public void setNumberInfo(String numberInfo) {
		this.value = numberInfo;
	}

	public String getNumberMoney() {
		return value;
	}

	public String getNumberAndMoney() {
		return value;
	}

	public String getCalculation() {
		return value;
	}
}
