package com.zt.email.util;

/**
 * 描述：邮件服务的地址
 */
public class Constants {

	public static final String url_basic = "http://mobile.example:8070";
}
