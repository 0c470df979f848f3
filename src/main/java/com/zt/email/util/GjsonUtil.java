package com.zt.email.util;

/**
 * 描述：邮件部分的 JSON 工具，与税务部分的相同
 */
public class GjsonUtil extends com.zt.e2g.dev.utils.GjsonUtil {
}
