package com.raldelio.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析 PayTask.pay() 返回的字符串
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	/** One key={value} field; the value runs up to the "}" that ends the field. */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		while (m.find()) {
			String key = m.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (key.equals("result")) {
				result = m.group(2);
			}
		}
	}

	/** 结果码：9000 成功，8000 确认中，其它失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
