package com.zt.e2g.dev.utils;

import java.util.regex.Pattern;

/**
 * 描述：格式验证
 */
public class YanzUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
