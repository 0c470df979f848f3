package com.zt.email.util;

/**
 * 描述：邮件部分的格式验证，与税务部分的相同
 */
public class YanzUtils extends com.zt.e2g.dev.utils.YanzUtils {
}
