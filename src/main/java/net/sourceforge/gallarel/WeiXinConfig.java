/*
 * Holds the app ID, merchant (partner) number and API key as compile-time string constants.
 */
package net.sourceforge.gallarel;

public class WeiXinConfig {
	/**
	 * 微信常量配置
	 */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String PARTNER_ID = "YOUR_PARTNER_ID"; // 商户号
    public static final String API_KEY = "YOUR_API_KEY";// 密钥
}
