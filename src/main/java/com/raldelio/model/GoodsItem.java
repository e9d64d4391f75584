package com.raldelio.model;

/**
 * 商品（洗护服务）实体：yfservice表的一行，外加内存中的购买数量和折扣。
 * Callers read and write the same value under two names, so each pair below shares one field:
 * name/title, price/originalPrice, quantity/number, images/imageUrl and insuredRate/discount.
 * The discount is kept in 折 (10 = full price, 8.5 = 15% off); it is stored in the yfservice
 * table through the insured-rate accessors, so items read back from the database keep it.
 */
public class GoodsItem {

	private int id;// 商品编号 yf_id
	private String name;// 名称
	private String size;
	private String color;
	private float price;// 原价
	private String category;// 分类 yf_leibie
	private float insuredRate;// 折扣 yf_insured_rate
	private int orderNumber;// 排序 yf_ordernumber
	private int quantity;// 已选数量
	private String images;// 图片地址
	private String jumpUrl;// 详情地址

	public GoodsItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOriginalPrice() {
		return price;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public float getInsuredRate() {
		return insuredRate;
	}

	public void setInsuredRate(float insuredRate) {
		this.insuredRate = insuredRate;
	}

	public float getDiscount() {
		return insuredRate;
	}

	public void setDiscount(float discount) {
		this.insuredRate = discount;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getNumber() {
		return quantity;
	}

	public void setNumber(int number) {
		this.quantity = number;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getImageUrl() {
		return images;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
}
