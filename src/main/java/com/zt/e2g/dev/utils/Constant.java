/*
 * Shared keys plus static helpers for building and sending a reply request, form-encoding user
 * text, saving reply context to preferences, rejecting rapid repeat clicks, MD5 hex hashing and
 * expanding per-year month lengths into calendar day events. The helpers are independent of each
 * other. The only shared state is the last accepted click time.
 */
package com.zt.e2g.dev.utils;

import android.content.Context;

import com.zt.e2g.dev.bean.AddEvent;
import com.zt.e2g.dev.map.ZTApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Constant {

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_NOTICE_CODE = "noticeCode";
    public static final String KEY_NOTICE_ID = "noticeId";
    public static final String ERRER_URL = "CIS ERROR";
    public static final String JSINFO = "jsInfo";
    public static final String MESSAGE_RECEIVED_ACTION = "com.cis.jpush.MESSAGE_RECEIVED_ACTION";

    // 回复接口
    public static final String reply(String newsTitle, Context mContext,
            String extId, String extModuleId, String replyContent) {
        // Title and reply content go through encode, but extId and extModuleId are appended
        // unencoded, so they must already be URL-safe.
        String params = ZTApplication.getHttpPath("reply") + "&" + "title="
                + encode(newsTitle) + "&" + "extId=" + extId + "&" + "extModuleId="
                + extModuleId + "&" + "replyContent=" + encode(replyContent);
        return JsonService.getReply(HttpUrl.DENG_LU_JI_BEN
                + HttpUrl.LOGIN_PATH, params);
    }

    /** 用户输入的文字拼进请求参数前按表单编码（UTF-8），其中的 &、= 等不再拆开参数 */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // 保存Id,action,type信息
    public static final void replayPreference(Context mContext, String mId,
            String action, String type) {
        PreferenceUtils.setPrefString(mContext, "reply_id", mId);
        PreferenceUtils.setPrefString(mContext, "reply_action", action);
        PreferenceUtils.setPrefString(mContext, "reply_type", type);
    }

    /**
     * One static value shared by all callers, so a tap on any guarded control can block a tap on
     * another within the window.
     */
    private static long lastClickTime;

    /*
     * 防止快速点击的操作
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejects taps less than 800 ms after the last accepted one without updating
        // lastClickTime. For example, a tap at 1000 is accepted, one at 1500 is rejected (gap 500)
        // and one at 1900 is accepted (gap 900). Zero or negative gaps are accepted.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * @return String:MD5
     * @Description: MD5加密
     */
    public static String getMD5(String content) {
        String hashString = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the default charset, and a missing MD5 algorithm makes the method
            // return null.
            digest.update(content.getBytes());
            hashString = getHashString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashString;
    }

    /** MD5加密 */
    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking after the shift keeps each negative byte to one digit per nibble, so byte -1
            // gives "ff" and the output is always 32 lowercase hex characters.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    /**
     * 将年份对应的每月天数转换为日历事件列表
     */
    @SuppressWarnings("rawtypes")
    public static List<AddEvent> getRiLi(List<Map<String, String>> list) {
        List<AddEvent> returnlist = new ArrayList<AddEvent>();
        if (null == list || 0 >= list.size()) {
            return returnlist;
        }

        // Only the first map is read. Its keys are years and its values are bracketed comma lists;
        // element 0 is skipped and elements 1 to 12 give the month lengths.
        Map<String, String> map = list.get(0);
        if (null == map || 0 >= map.size()) {
            return returnlist;
        }

        Set<String> set = map.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String arrayStr = map.get(key);
            // The value "[0,31,29,...]" under key "2016" yields (2016,1,1) to (2016,1,31), then
            // (2016,2,1) to (2016,2,29). Fewer than 13 elements or numbers with spaces throw, and
            // days stop at 99.
            String[] array = arrayStr.substring(1, arrayStr.length() - 1).split(
                    ",");
            for (int i = 1; i <= 12; i++) {
                for (int j = 1; j < 100; j++) {
                    if (j > Integer.valueOf(array[i]).intValue()) {
                        break;
                    }
                    returnlist.add(new AddEvent(Integer.valueOf(key).intValue(),
                            i, j));
                }
            }
        }

        return returnlist;
    }

}
