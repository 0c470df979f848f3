/*
 * Wraps the app's server calls. Most static methods post params to a path through
 * HttpUtils.sendPostMessage, may store the raw reply text through PreferenceUtils, and turn the
 * JSON into bean lists or lists of string-keyed maps. Several features come in pairs: a fetch
 * method caches and returns raw text, and a separate parser (getHomeJson, getInteractiveDate,
 * getMyAppItemList, getMapItemList and others) reads that text, either at once or later from
 * preferences. Many fetchers write the same preference key, zi_xun_date, so that entry holds only
 * the newest of their replies. The class has no fields; its only shared state is in preferences.
 * Parsers catch JSON errors, print the stack trace and return what they had collected, so an empty
 * or short list is how bad input shows up.
 */
package com.zt.e2g.dev.utils;

import android.content.Context;
import android.util.Log;

import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.bean.AppRemiDetial;
import com.zt.e2g.dev.bean.Business;
import com.zt.e2g.dev.bean.GPSPonit;
import com.zt.e2g.dev.bean.Logo;
import com.zt.e2g.dev.bean.MapDetial;
import com.zt.e2g.dev.bean.MyApp;
import com.zt.e2g.dev.bean.QA;
import com.zt.e2g.dev.bean.TaxguideType;
import com.zt.e2g.dev.bean.Telephone;
import com.zt.e2g.dev.bean.UpdataSoftware;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：json解析帮助文件
 *
 * @ClassName: JsonService
 */
public class JsonService {
    /**
     * 版本升级
     */
    public static String getUpDate(String urlPath, String params, Context mContext) {
        // Posts the version-check request and stores the raw reply under the UpdataSoftware
        // preference key before returning it. The stored text can later be parsed by
        // getUpDateDownload without a second request.
        String jsondata = HttpUtils.sendPostMessage(urlPath, params,
                "utf-8");
        PreferenceUtils.setPrefString(mContext, "UpdataSoftware", jsondata);
        return jsondata;
    }

    /**
     * Expects one JSON object carrying appVersionex, upgradeUrlex and upgradeDescex, and returns a
     * list of at most one UpdataSoftware. All three keys are read before the add, so if any key is
     * missing the list comes back empty rather than holding a half-filled entry.
     */
    public static List<UpdataSoftware> getUpDateDownload(String date) {
        List<UpdataSoftware> upload = new ArrayList<UpdataSoftware>();
        JSONObject mJson;
        try {
            mJson = new JSONObject(date);
            String versionCode = mJson.getString("appVersionex");
            String downloadPath = mJson.getString("upgradeUrlex");
            String mDesc = mJson.getString("upgradeDescex");
            // The constructor takes version, download path and description in that order, which is
            // not the order the JSON keys are named in.
            upload.add(new UpdataSoftware(versionCode, downloadPath, mDesc));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return upload;
    }

    /**
     * 登录
     *
     * @param path
     * @param params
     * @return 图片链接集合
     */
    public static List<Map<String, Object>> getLogin(String path, String params) {
        // Produces one map per imgZone entry. Each map also repeats the five top-level login
        // values (userId, appVersion, upgradeUrl, upGradeDesc, declareDateVersion). For example, a
        // reply with two images gives two maps that share the same userId and differ only in the
        // image fields.
        List<Map<String, Object>> mList = new ArrayList<>();
        try {
            String data = HttpUtils.sendPostMessage(path, params, "UTF-8");
            // All five top-level keys are read before the image loop starts. If any of them is
            // missing, the JSONException skips the loop and the caller gets an empty list.
            JSONObject mJson = new JSONObject(data);
            String userId = mJson.getString("userId");
            String appVersion = mJson.getString("appVersion");
            String upgradeUrl = mJson.getString("upgradeUrl");
            String upGradeDesc = mJson.getString("upGradeDesc");
            String declareDateVersion = mJson.getString("declareDateVersion");
            // imgZone is read with getString and then parsed again. This accepts both a nested
            // JSON array, whose getString value is its JSON text, and an array sent as an encoded
            // string.
            JSONArray mArray = new JSONArray(mJson.getString("imgZone"));
            if (mArray.length() == 0) {// 没有图片区时仍返回一条，带上用户和版本信息，图片各项为空（同 getAppBase）
                // JSONObject.put returns the same object, which lets the placeholder be built in
                // one chained expression. Appending it makes the array length 1, so the loop below
                // runs exactly once with all six image fields empty.
                mArray.put(new JSONObject().put("type", "").put("name", "").put("imgUrl", "")
                        .put("action", "").put("id", "").put("description", ""));
            }
            for (int i = 0; i < mArray.length(); i++) {
                Map<String, Object> mMap = new HashMap<>();
                // getJSONObject throws JSONException for an element that is not an object. That
                // exception is caught below, so such an element ends parsing instead of escaping
                // to the caller.
                JSONObject mJsons = mArray.getJSONObject(i);
                String type = mJsons.getString("type");
                String name = mJsons.getString("name");
                String imgUrl = mJsons.getString("imgUrl");
                String action = mJsons.getString("action");
                String id = mJsons.getString("id");
                String description = mJsons.getString("description");
                // The top-level values are copied into every row so that any single map is enough
                // for the caller to read both the user and version data and one image.
                mMap.put("userId", userId);
                mMap.put("appVersion", appVersion);
                mMap.put("upgradeUrl", upgradeUrl);
                mMap.put("upGradeDesc", upGradeDesc);
                mMap.put("declareDateVersion", declareDateVersion);
                mMap.put("type", type);
                mMap.put("name", name);
                mMap.put("imgUrl", imgUrl);
                mMap.put("action", action);
                mMap.put("id", id);
                mMap.put("description", description);
                mList.add(mMap);
            }
            // On success the full list is returned here. If parsing fails partway, the fallback
            // return below yields only the maps finished so far. For example, if the second image
            // lacks "id", the caller gets one map.
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 首页
     *
     * @param path
     * @param params
     * @return 数据 remi inte info
     */
    public static List<AllTitle> getShouYe(Context mContext, String path,
                                           String params) {
        // Fetches the home page data, caches the raw text under HOME_DATA, and parses it at once
        // through getHomeJson.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "HOME_DATA", data);
        return getHomeJson(data);
    }

    /**
     * Same request and the same HOME_DATA cache entry as getShouYe, but returns the unparsed text.
     * The caller can run getHomeJson on it later, or on the cached copy.
     */
    public static String getShouYe2(Context mContext, String path,
                                    String params) {
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "HOME_DATA", data);
        return data;
    }

    /**
     * Merges the three home sections remi, inte and info into one flat list, in that fixed order.
     * Each item is tagged with the last AllTitle argument (97, 98 or 99) to record which section
     * it came from.
     */
    public static List<AllTitle> getHomeJson(String data) {
        List<AllTitle> mList = new ArrayList<>();
        try {
            JSONObject mJson = new JSONObject(data);
            // All three section keys are read before any section is parsed. If any one of them is
            // missing, the result is empty even when the other sections are valid.
            String remi = mJson.getString("remi");
            String inte = mJson.getString("inte");
            String info = mJson.getString("info");
            JSONArray mArray = new JSONArray(remi);
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mJsons = mArray.getJSONObject(i);
                String id = mJsons.getString("id");
                String title = mJsons.getString("title");
                String date = mJsons.getString("date");
                String type = mJsons.getString("type");
                // 97 marks items from the remi array. Every item must have id, title, date and
                // type, or the section stops at that item.
                mList.add(new AllTitle(id, title, date, type, 97));
            }
            // Each section is parsed only after the previous one is finished. If inte is
            // malformed, the returned list still holds all the remi items and nothing after them.
            JSONArray mArray1 = new JSONArray(inte);
            for (int i = 0; i < mArray1.length(); i++) {
                JSONObject mJsons = mArray1.getJSONObject(i);
                String id = mJsons.getString("id");
                String title = mJsons.getString("title");
                String date = mJsons.getString("date");
                String type = mJsons.getString("type");
                // 98 marks items from the inte array.
                mList.add(new AllTitle(id, title, date, type, 98));
            }
            JSONArray mArray2 = new JSONArray(info);
            for (int i = 0; i < mArray2.length(); i++) {
                JSONObject mJsons = mArray2.getJSONObject(i);
                String id = mJsons.getString("id");
                String title = mJsons.getString("title");
                String date = mJsons.getString("date");
                String type = mJsons.getString("type");
                // 99 marks items from the info array.
                mList.add(new AllTitle(id, title, date, type, 99));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 个人资料
     *
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, Object>> getGeRen(String path, String params) {
        // Reads a single profile object into one map of nine string fields. The map is added only
        // after every field has been read, so a reply missing any key gives an empty list, not a
        // partial map.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mMap = new HashMap<String, Object>();
        try {
            String data = HttpUtils.sendPostMessage(path, params, "UTF-8");
            JSONObject mJson = new JSONObject(data);
            String userUnit = mJson.getString("userUnit");
            String mName = mJson.getString("name");
            String workPos = mJson.getString("workPos");
            String workNum = mJson.getString("workNum");
            String sex = mJson.getString("sex");
            String mobile = mJson.getString("mobile");
            String phone = mJson.getString("phone");
            String email = mJson.getString("email");
            String photoUrl = mJson.getString("photoUrl");
            mMap.put("userUnit", userUnit);
            mMap.put("name", mName);
            mMap.put("workPos", workPos);
            mMap.put("workNum", workNum);
            mMap.put("sex", sex);
            mMap.put("mobile", mobile);
            mMap.put("phone", phone);
            mMap.put("email", email);
            mMap.put("photoUrl", photoUrl);
            mList.add(mMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 修改个人信息
     *
     * @param path
     * @param params
     * @return
     */
    public static String modifyPersion(String path, String params) {
        // Returns the server's raw reply to the profile update untouched. Reading the success
        // status from it is left to the caller.
        return HttpUtils.sendPostMessage(path, params, "UTF-8");
    }

    /**
     * 修改密码
     *
     * @param path
     * @param params
     * @return
     * @throws JSONException
     */
    public static String modifyPwd(String path, String params)
            throws JSONException {
        // Forwards the password-change request and returns the raw reply. Nothing is parsed here.
        return HttpUtils.sendPostMessage(path, params, "UTF-8");
    }

    /**
     * 意见反馈
     *
     * @param path
     * @param params
     * @return
     * @throws JSONException
     */
    public static String feedback(String path, String params)
            throws JSONException {
        // Posts the feedback text and returns the raw reply for the caller to check.
        return HttpUtils.sendPostMessage(path, params, "UTF-8");
    }

    /**
     * 我要申报 申报类型
     *
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, Object>> getShengBao(String path, String params) {
        // Collects every key of the reply object into one map, year key to value text, and wraps
        // it in a one-element list. An empty object gives a list holding one empty map; a reply
        // that is not an object gives an empty list.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mMap = new HashMap<>();
        String data = HttpUtils.sendPostMessage(path, params, "UTF-8");
        String year;
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            // 应答以年份为键，年份随应答而定
            Iterator<String> years = mObject.keys();
            // Keys are copied in iteration order, but the target is a HashMap, so the caller
            // cannot rely on any particular year order when reading the map back.
            while (years.hasNext()) {
                year = years.next();
                // getString turns a nested object or array into its JSON text, so the value for
                // each year stays unparsed here.
                mMap.put(year, mObject.getString(year));
            }
            // The map is added only after all keys are copied. A failure partway leaves the list
            // empty.
            mList.add(mMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mList;
    }

    /**
     * 最新提醒
     *
     * @param mContext
     * @param path
     * @param params
     * @return
     */
    public static List<AllTitle> getTiXinZuiXin(Context mContext, String path,
                                                String params) {
        // Parses the latest-reminder reply, a top-level JSON array, into AllTitle items with the
        // section tag 0. The raw text is cached under zi_xun_date, replacing whatever any other
        // zi_xun_date fetcher stored before.
        JSONArray mArray;
        List<AllTitle> mList = new ArrayList<AllTitle>();
        String id, title, data, type;
        String mData = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", mData);
        JSONObject temp;
        try {
            mArray = new JSONArray(mData);
            for (int i = 0; i < mArray.length(); i++) {
                // get(i) returns the raw element and the cast assumes an object. A non-object
                // element throws ClassCastException, which the JSONException handler below does
                // not catch.
                temp = (JSONObject) mArray.get(i);
                id = temp.getString("id");
                title = temp.getString("title");
                data = temp.getString("date");
                type = temp.getString("type");
                // Unlike getSheShuiTX_RW, the type here comes from each item's own "type" key, not
                // from the caller.
                mList.add(new AllTitle(id, title, data, type, 0));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 最新提醒-通知公告
     *
     * @param mContext
     * @param path
     * @param params
     * @return
     */
    public static List<AppRemiDetial> getTongZhi(Context mContext, String path,
                                                 String params) {
        // Flattens a notice with its replies into a list of AppRemiDetial rows. Each reply gives
        // one row that repeats the notice fields; with no replies there is a single row whose
        // reply fields are empty.
        String id, title, content, deployUserName, deployUserOrgName, deployTime, status, replyUserName, replyUserUnitName, replyContent, replyTime, replyIPAddr, replyPicUrl;
        JSONArray mArray;
        JSONObject mObject;
        List<AppRemiDetial> mList = new ArrayList<AppRemiDetial>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        // The raw notice is cached under the shared zi_xun_date key before parsing, so it is
        // stored even if parsing fails.
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        try {
            mObject = new JSONObject(data);
            id = mObject.getString("id");
            title = mObject.getString("title");
            content = mObject.getString("content");
            deployUserName = mObject.getString("deployUserName");
            deployUserOrgName = mObject.getString("deployUserOrgName");
            deployTime = mObject.getString("deployTime");
            status = mObject.getString("status");
            // reply is read as text and re-parsed, so it may be a nested array or an array sent as
            // a string, as with imgZone in getLogin.
            String reply = mObject.getString("reply");
            mArray = new JSONArray(reply);
            if (mArray.length() == 0) {
                // The four empty strings after content fill the risk-specific slots (entName,
                // entTaxMgtCode, level, riskType) that getMouFX fills, so both methods build the
                // same bean shape.
                mList.add(new AppRemiDetial(id, title, content, "", "", "",
                        "", deployUserName, deployUserOrgName, deployTime,
                        status, "", "", "", "", "", ""));
            } else {
                // For example, a notice with three replies yields three rows. All share id, title
                // and status and differ only in the six reply fields.
                for (int i = 0; i < mArray.length(); i++) {
                    // mObject is reused for each reply object. This loses nothing, because every
                    // top-level value was copied into a local before the loop.
                    mObject = (JSONObject) mArray.opt(i);
                    replyUserName = mObject.getString("replyUserName");
                    replyUserUnitName = mObject.getString("replyUserUnitName");
                    replyContent = mObject.getString("replyContent");
                    replyTime = mObject.getString("replyTime");
                    replyIPAddr = mObject.getString("replyIPAddr");
                    replyPicUrl = mObject.getString("replyPicUrl");
                    mList.add(new AppRemiDetial(id, title, content, "", "", "",
                            "", deployUserName, deployUserOrgName, deployTime,
                            status, replyUserName, replyUserUnitName,
                            replyContent, replyTime, replyIPAddr, replyPicUrl));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 最新提醒-风险提示
     *
     * @param mContext
     * @param path
     * @param params
     * @return
     */
    public static List<AppRemiDetial> getMouFX(Context mContext, String path,
                                               String params) {
        // Same row-per-reply flattening as getTongZhi, but the notice also carries entName,
        // entTaxMgtCode, level and riskType, which are passed into every row.
        String id, title, content, entName, entTaxMgtCode, level, riskType, deployUserName, deployUserOrgName, deployTime, status, replyUserName, replyUserUnitName, replyContent, replyTime, replyIPAddr, replyPicUrl;
        JSONArray mArray;
        JSONObject mObject;
        List<AppRemiDetial> mList = new ArrayList<AppRemiDetial>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        // Writes the same zi_xun_date key as getTongZhi and the other detail fetchers, so the
        // cache keeps only the last one opened.
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        try {
            mObject = new JSONObject(data);
            id = mObject.getString("id");
            title = mObject.getString("title");
            content = mObject.getString("content");
            entName = mObject.getString("entName");
            entTaxMgtCode = mObject.getString("entTaxMgtCode");
            level = mObject.getString("level");
            riskType = mObject.getString("riskType");
            deployUserName = mObject.getString("deployUserName");
            deployUserOrgName = mObject.getString("deployUserOrgName");
            deployTime = mObject.getString("deployTime");
            status = mObject.getString("status");
            String reply = mObject.getString("reply");
            mArray = new JSONArray(reply);
            // When there are no replies, one row is still produced so the caller can show the
            // notice itself. Its six trailing reply fields are empty strings.
            if (mArray.length() == 0) {
                mList.add(new AppRemiDetial(id, title, content, entName,
                        entTaxMgtCode, level, riskType, deployUserName,
                        deployUserOrgName, deployTime, status, "", "", "", "",
                        "", ""));
            } else {
                for (int i = 0; i < mArray.length(); i++) {
                    mObject = (JSONObject) mArray.opt(i);
                    replyUserName = mObject.getString("replyUserName");
                    replyUserUnitName = mObject.getString("replyUserUnitName");
                    replyContent = mObject.getString("replyContent");
                    replyTime = mObject.getString("replyTime");
                    replyIPAddr = mObject.getString("replyIPAddr");
                    replyPicUrl = mObject.getString("replyPicUrl");
                    mList.add(new AppRemiDetial(id, title, content, entName,
                            entTaxMgtCode, level, riskType, deployUserName,
                            deployUserOrgName, deployTime, status,
                            replyUserName, replyUserUnitName, replyContent,
                            replyTime, replyIPAddr, replyPicUrl));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 税务风险与风险提示
     *
     * @param path
     * @param params
     * @param type
     * @return
     */
    public static List<AllTitle> getSheShuiTX_RW(String path, String params,
                                                 String type) {
        // Builds title rows from a top-level array of objects with id, title and date. The type is
        // supplied by the caller and stamped on every row, and the section tag is 0. Nothing is
        // cached.
        List<AllTitle> mList = new ArrayList<AllTitle>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        try {
            JSONArray mArray = new JSONArray(data);
            JSONObject mObject;
            for (int i = 0; i < mArray.length(); i++) {
                // opt(i) is in range here, so it returns the element itself. A non-object element
                // fails the cast with ClassCastException, which the JSONException handler does not
                // catch.
                mObject = (JSONObject) mArray.opt(i);
                String id = mObject.getString("id");
                String title = mObject.getString("title");
                String date = mObject.getString("date");
                mList.add(new AllTitle(id, title, date, type, 0));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 税务风险与风险提示
     *
     * @param path
     * @param params
     * @param type
     * @return
     */
    public static List<AllTitle> getSheShuiTX_FX(String path, String params,
                                                 String type) {
        // Same parsing as getSheShuiTX_RW: the caller's type is put on each row and nothing is
        // cached.
        JSONArray mArray;
        JSONObject mObject;
        List<AllTitle> mList = new ArrayList<AllTitle>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.opt(i);
                String id = mObject.getString("id");
                String title = mObject.getString("title");
                String date = mObject.getString("date");
                mList.add(new AllTitle(id, title, date, type, 0));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 互动咨询
     *
     * @param path
     * @param params
     * @return
     */
    public static List<QA> getQuestion(String path, String params) {
        // Maps a top-level array of id, question and answer objects to QA beans in the order they
        // arrive. Parsing stops at the first item that lacks one of the three keys.
        JSONArray mArray;
        JSONObject mObject;
        List<QA> mList = new ArrayList<QA>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.opt(i);
                String id = mObject.getString("id");
                String question = mObject.getString("question");
                String answer = mObject.getString("answer");
                mList.add(new QA(id, question, answer));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 在线咨询交流
     *
     * @param mContext
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, Object>> getProblem(Context mContext,
                                                       String path, String params) {
        // Flattens a consultation and its replies into maps. Each reply gives one map holding the
        // seven question fields plus six reply fields; with no replies there is a single map with
        // only the question fields.
        String id, title, content, questionType, userName, userUnitName, createTime;
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        Map<String, Object> mMap;
        JSONObject mObject;
        JSONObject mObjects;
        try {
            // The seven question fields are read into locals before the reply array is parsed. If
            // any of them is missing, the result is an empty list even when the replies are fine.
            mObject = new JSONObject(data);
            id = mObject.getString("id");
            title = mObject.getString("title");
            content = mObject.getString("content");
            questionType = mObject.getString("questionType");
            userName = mObject.getString("userName");
            userUnitName = mObject.getString("userUnitName");
            createTime = mObject.getString("createTime");
            String reply = mObject.getString("reply");
            JSONArray mArray = new JSONArray(reply);
            // The two branches give maps with different key sets. Callers need to check for
            // replyContent before reading reply keys from a row.
            if (mArray.length() != 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    mMap = new HashMap<>();
                    mObjects = (JSONObject) mArray.opt(i);
                    mMap.put("id", id);
                    mMap.put("title", title);
                    mMap.put("content", content);
                    mMap.put("questionType", questionType);
                    mMap.put("userName", userName);
                    mMap.put("userUnitName", userUnitName);
                    mMap.put("createTime", createTime);
                    mMap.put("replyUserName", mObjects.getString("replyUserName"));
                    mMap.put("replyUserUnitName",
                            mObjects.getString("replyUserUnitName"));
                    mMap.put("replyContent", mObjects.getString("replyContent"));
                    mMap.put("replyTime", mObjects.getString("replyTime"));
                    mMap.put("replyIPAddr", mObjects.getString("replyIPAddr"));
                    mMap.put("replyPicUrl", mObjects.getString("replyPicUrl"));
                    mList.add(mMap);
                }
                return mList;
            } else {
                // In the no-reply branch the map has no reply keys at all, rather than empty
                // values, unlike getTongZhi, which fills them with empty strings.
                mMap = new HashMap<>();
                mMap.put("id", id);
                mMap.put("title", title);
                mMap.put("content", content);
                mMap.put("questionType", questionType);
                mMap.put("userName", userName);
                mMap.put("userUnitName", userUnitName);
                mMap.put("createTime", createTime);
                mList.add(mMap);
                return mList;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 互动咨询-重新提问
     *
     * @param mContext
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, Object>> getZhngji(Context mContext,
                                                      String path, String params) {
        // Like getProblem, but for a re-asked question with deploy and status fields. Each row
        // also gets a "num" entry holding the reply count.
        List<Map<String, Object>> mList = new ArrayList<>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        Map<String, Object> mMap;
        JSONObject mObject;
        JSONObject mObjects;
        try {
            mObject = new JSONObject(data);
            String reply = mObject.getString("reply");
            JSONArray mArray = new JSONArray(reply);
            if (mArray.length() != 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    mMap = new HashMap<>();
                    mObjects = (JSONObject) mArray.opt(i);
                    // mObject is never reassigned in this loop, so the top-level fields are read
                    // again for every reply. A missing top-level key therefore fails on the first
                    // reply and leaves the list empty.
                    mMap.put("id", mObject.getString("id"));
                    mMap.put("title", mObject.getString("title"));
                    // num is stored as an Integer equal to the reply count. For example, three
                    // replies put 3 in all three maps. The no-reply branch below stores the String
                    // "0" instead, so a reader of num gets a different type depending on the
                    // branch.
                    mMap.put("num", (mArray.length()));
                    mMap.put("content", mObject.getString("content"));
                    mMap.put("deployUserName",
                            mObject.getString("deployUserName"));
                    mMap.put("deployUserUnitName",
                            mObject.getString("deployUserUnitName"));
                    mMap.put("deployTime", mObject.getString("deployTime"));
                    mMap.put("status", mObject.getString("status"));
                    mMap.put("replyUserName", mObjects.getString("replyUserName"));
                    mMap.put("replyUserUnitName",
                            mObjects.getString("replyUserUnitName"));
                    mMap.put("replyContent", mObjects.getString("replyContent"));
                    mMap.put("replyTime", mObjects.getString("replyTime"));
                    mMap.put("replyIPAddr", mObjects.getString("replyIPAddr"));
                    mMap.put("replyPicUrl", mObjects.getString("replyPicUrl"));
                    mList.add(mMap);
                }
                return mList;
            } else {
                mMap = new HashMap<>();
                mMap.put("id", mObject.getString("id"));
                mMap.put("title", mObject.getString("title"));
                mMap.put("content", mObject.getString("content"));
                mMap.put("deployUserName", mObject.getString("deployUserName"));
                mMap.put("deployUserUnitName",
                        mObject.getString("deployUserUnitName"));
                mMap.put("deployTime", mObject.getString("deployTime"));
                mMap.put("status", mObject.getString("status"));
                // A single map is returned with the question fields and num set to the text "0".
                mMap.put("num", "0");
                mList.add(mMap);
                return mList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 政务资讯 --- 互动资讯
     *
     * @param path
     * @param params
     * @return
     */
    public static final String getInfoDate(String path, String params,
                                           Context mContext) {
        // Fetches an interactive-information item, caches its raw text under zi_xun_date, and
        // returns it unparsed. getInteractiveDate or getInfoDataDetial can then read the returned
        // or cached text.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        return data;
    }

    /**
     * Reads only the reply array of an item into maps of five reply fields; replyIPAddr is not
     * included. The item's own id, title and content are ignored here.
     */
    public static List<Map<String, String>> getInteractiveDate(String data) {
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        try {
            String reply;
            String replyUserName, replyUserUnitName, replyContent, replyTime, replyPicUrl;
            JSONObject mObject;
            JSONArray mArray;
            mObject = new JSONObject(data);
            reply = mObject.getString("reply");
            mArray = new JSONArray(reply);
            Map<String, String> mMaps;
            for (int i = 0; i < mArray.length(); i++) {
                mMaps = new HashMap<>();
                // A non-object element makes this cast throw ClassCastException. Because the
                // handler below catches Exception, that case also ends parsing quietly instead of
                // escaping to the caller.
                JSONObject mObjects = (JSONObject) mArray.opt(i);
                replyUserName = mObjects.getString("replyUserName");
                replyUserUnitName = mObjects.getString("replyUserUnitName");
                replyContent = mObjects.getString("replyContent");
                replyTime = mObjects.getString("replyTime");
                replyPicUrl = mObjects
                        .getString("replyPicUrl");
                mMaps.put("replyUserName", replyUserName);
                mMaps.put("replyUserUnitName", replyUserUnitName);
                mMaps.put("replyContent", replyContent);
                mMaps.put("replyTime", replyTime);
                mMaps.put("replyPicUrl", replyPicUrl);
                mList.add(mMaps);
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Returns item rows that carry id, title, content, infoFrom and infoDate. Each reply adds its
     * reply fields to a separate row; with no replies there is one row with only the item fields.
     */
    public static List<Map<String, String>> getInfoDataDetial(String data) {
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        try {
            String reply;
            String replyUserName, replyUserUnitName, replyContent, replyTime, replyIPAddr, replyPicUrl;
            JSONObject mObject;
            JSONArray mArray;
            mObject = new JSONObject(data);
            reply = mObject.getString("reply");
            mArray = new JSONArray(reply);
            Map<String, String> mMap;
            // The empty-reply row has no reply keys, so a caller can tell this case apart by the
            // absence of replyContent.
            if (mArray.length() == 0) {
                mMap = new HashMap<>();
                mMap.put("id", mObject.getString("id"));
                mMap.put("title", mObject.getString("title"));
                mMap.put("content", mObject.getString("content"));
                mMap.put("infoFrom", mObject.getString("infoFrom"));
                mMap.put("infoDate", mObject.getString("infoDate"));
                mList.add(mMap);
            } else {
                Map<String, String> mMaps;
                // For example, two replies give two maps with the same id and title. Top-level
                // fields are re-read from mObject on each pass, so a missing top-level key leaves
                // the list empty.
                for (int i = 0; i < mArray.length(); i++) {
                    mMaps = new HashMap<>();
                    JSONObject mObjects = (JSONObject) mArray.opt(i);
                    mMaps.put("id", mObject.getString("id"));
                    mMaps.put("title", mObject.getString("title"));
                    mMaps.put("content", mObject.getString("content"));
                    mMaps.put("infoFrom", mObject.getString("infoFrom"));
                    mMaps.put("infoDate", mObject.getString("infoDate"));
                    mMaps.put("replyUserName",
                            mObjects.getString("replyUserName"));
                    mMaps.put("replyUserUnitName",
                            mObjects.getString("replyUserUnitName"));
                    mMaps.put("replyContent", mObjects.getString("replyContent"));
                    mMaps.put("replyTime", mObjects.getString("replyTime"));
                    mMaps.put("replyIPAddr", mObjects.getString("replyIPAddr"));
                    mMaps.put("replyUserName", mObjects.getString("replyPicUrl"));
                    replyUserName = mObjects.getString("replyUserName");
                    replyUserUnitName = mObjects.getString("replyUserUnitName");
                    replyContent = mObjects.getString("replyContent");
                    replyTime = mObjects.getString("replyTime");
                    replyIPAddr = mObjects.getString("replyIPAddr");
                    replyPicUrl = mObjects.getString("replyPicUrl");
                    mMaps.put("replyUserName", replyUserName);
                    mMaps.put("replyUserUnitName", replyUserUnitName);
                    mMaps.put("replyContent", replyContent);
                    mMaps.put("replyTime", replyTime);
                    mMaps.put("replyIPAddr", replyIPAddr);
                    mMaps.put("replyPicUrl", replyPicUrl);
                    mList.add(mMaps);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 互动资讯投诉举报
     *
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, Object>> getJuBao(Context mContext,
                                                     String path, String params) {
        // Fetches one complaint record, caches it under zi_xun_date, and returns it as a single
        // map of seventeen string fields covering the complaint, the reply and the evaluation. The
        // reply and evaluation values are read from the top level, not from a nested array.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mMap = new HashMap<>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            mMap.put("id", mObject.getString("id"));
            mMap.put("title", mObject.getString("title"));
            mMap.put("type", mObject.getString("type"));
            mMap.put("content", mObject.getString("content"));
            mMap.put("userName", mObject.getString("userName"));
            mMap.put("userUnitName", mObject.getString("userUnitName"));
            mMap.put("time", mObject.getString("time"));
            mMap.put("status", mObject.getString("status"));
            mMap.put("replyUserName", mObject.getString("replyUserName"));
            mMap.put("replyUserUnitName", mObject.getString("replyUserUnitName"));
            mMap.put("replyContent", mObject.getString("replyContent"));
            mMap.put("replyTime", mObject.getString("replyTime"));
            mMap.put("replyIPAddr", mObject.getString("replyIPAddr"));
            mMap.put("replyPicUrl", mObject.getString("replyPicUrl"));
            mMap.put("evalStar", mObject.getString("evalStar"));
            mMap.put("evalContent", mObject.getString("evalContent"));
            mMap.put("evalTime", mObject.getString("evalTime"));
            // The map is added only after every key has been read. If any of the seventeen keys is
            // absent, for instance evalStar on an item that has not been evaluated, the list is
            // empty.
            mList.add(mMap);
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 查询投诉举报是否有回复
     *
     * @param data
     * @return map 状态
     */
    public static List<Map<String, String>> getReplyComplaints(String data) {
        // Parses text already fetched by the caller into one map of the status plus six reply
        // fields. Any missing key gives an empty list.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Map<String, String> mMap = new HashMap<>();
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            mMap.put("status", mObject.getString("status"));
            mMap.put("replyUserName", mObject.getString("replyUserName"));
            mMap.put("replyUserUnitName", mObject.getString("replyUserUnitName"));
            mMap.put("replyContent", mObject.getString("replyContent"));
            mMap.put("replyTime", mObject.getString("replyTime"));
            mMap.put("replyIPAddr", mObject.getString("replyIPAddr"));
            mMap.put("replyPicUrl", mObject.getString("replyPicUrl"));
            mList.add(mMap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 领导信箱
     *
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, Object>> getLeaDerMail(Context mContext,
                                                          String path, String params) {
        // Same shape as getJuBao minus the "type" key: one flat map of sixteen fields, with the
        // raw reply cached under zi_xun_date first.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mMap;
        mMap = new HashMap<>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "zi_xun_date", data);
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            mMap.put("id", mObject.getString("id"));
            mMap.put("title", mObject.getString("title"));
            mMap.put("content", mObject.getString("content"));
            mMap.put("userName", mObject.getString("userName"));
            mMap.put("userUnitName", mObject.getString("userUnitName"));
            mMap.put("time", mObject.getString("time"));
            mMap.put("status", mObject.getString("status"));
            mMap.put("replyUserName", mObject.getString("replyUserName"));
            mMap.put("replyUserUnitName", mObject.getString("replyUserUnitName"));
            mMap.put("replyContent", mObject.getString("replyContent"));
            mMap.put("replyTime", mObject.getString("replyTime"));
            mMap.put("replyIPAddr", mObject.getString("replyIPAddr"));
            mMap.put("replyPicUrl", mObject.getString("replyPicUrl"));
            mMap.put("evalStar", mObject.getString("evalStar"));
            mMap.put("evalContent", mObject.getString("evalContent"));
            mMap.put("evalTime", mObject.getString("evalTime"));
            mList.add(mMap);
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 政务资讯-问卷调查
     *
     * @param path
     * @param params
     * @return
     */
    public static List<Map<String, String>> getQuestionDetial(String path,
                                                              String params) {
        // Fetches one question-library entry and returns question, answer, questionType and
        // questionFrom in one map. Nothing is cached, so each view of the entry needs a new
        // request.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            map.put("question", mObject.getString("question"));
            map.put("answer", mObject.getString("answer"));
            map.put("questionType", mObject.getString("questionType"));
            map.put("questionFrom", mObject.getString(
                    "questionFrom"));
            mList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取咨询电话
     *
     * @param path
     * @param params
     * @return
     */
    public static List<Telephone> getTelephone(String path, String params) {
        // Builds Telephone beans from a top-level array of name, phone, picUrl and desc objects.
        String name, phone, picUrl, desc;
        JSONObject mObject;
        JSONArray mArray;
        List<Telephone> mList = new ArrayList<Telephone>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.get(i);
                name = mObject.getString("name");
                phone = mObject.getString("phone");
                picUrl = mObject.getString("picUrl");
                desc = mObject.getString("desc");
                // The constructor takes desc before picUrl, the reverse of the order the fields
                // are read.
                mList.add(new Telephone(name, phone, desc, picUrl));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取机构坐标点列表
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<GPSPonit> getPoint(String path, String params) {
        // Parses organisation map points from a top-level array. Coordinates are kept as text, so
        // any numeric conversion happens in GPSPonit or its callers.
        JSONArray mArray;
        String orgId, orgName, orgLng, orgLat;
        JSONObject mObject;
        List<GPSPonit> mList = new ArrayList<GPSPonit>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.get(i);
                orgId = mObject.getString("orgId");
                orgName = mObject.getString("orgName");
                orgLng = mObject.getString("orgLng");
                orgLat = mObject.getString("orgLat");
                // GPSPonit takes latitude first, then longitude, name and id, which is the reverse
                // of the read order.
                mList.add(new GPSPonit(orgLat, orgLng, orgName, orgId));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取我的征收地点
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<Map<String, String>> getMyAddLoactio(String path,
                                                                  String params) {
        // Reads the user's own collection office as a single object into one map of six strings,
        // including orgLng and orgLat as text. Nothing is cached.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            Map<String, String> map = new HashMap<>();
            map.put("orgId", mObject.getString("orgId"));
            map.put("orgName", mObject.getString("orgName"));
            map.put("orgAddr", mObject.getString("orgAddr"));
            map.put("orgCode", mObject.getString("orgCode"));
            map.put("orgLng", mObject.getString("orgLng"));
            map.put("orgLat", mObject.getString("orgLat"));
            mList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取业务资讯列表（业务指南资讯类别一级目录）
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<Business> getBusiness(String path, String params) {
        // Top-level business categories: one Business per element, built from id, title and
        // picUrl.
        String id, title, picUrl;
        List<Business> mList = new ArrayList<Business>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        JSONArray mArray;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.get(i);
                id = mObject.getString("id");
                title = mObject.getString("title");
                picUrl = mObject.getString("picUrl");
                mList.add(new Business(id, title, picUrl));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取业务指南分类列表（业务指南资讯类别二级目录）
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<TaxguideType> getTaxguideType(String path,
                                                           String params) {
        // Second-level guide categories. This has the same structure as getBusiness, but the label
        // key is "name" instead of "title".
        String id, name, picUrl;
        List<TaxguideType> mList = new ArrayList<TaxguideType>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        JSONArray mArray;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.get(i);
                id = mObject.getString("id");
                name = mObject.getString("name");
                picUrl = mObject.getString("picUrl");
                mList.add(new TaxguideType(id, name, picUrl));
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 互动资讯 -- 政务资讯二级界面-互动资讯
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<Map<String, String>> getInfoTopic(String path,
                                                               String params) {
        // Returns one map per topic with id, name, picUrl and isPoliceType. isPoliceType is kept
        // as the server's text, not turned into a boolean.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        JSONArray mArray;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                Map<String, String> map = new HashMap<>();
                mObject = (JSONObject) mArray.get(i);
                map.put("id", mObject.getString("id"));
                map.put("name", mObject.getString("name"));
                map.put("picUrl", mObject.getString("picUrl"));
                map.put("isPoliceType", mObject.getString("isPoliceType"));
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取业务指南目录项列表（业务指南资讯目录项目录）
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<Map<String, String>> getZhiNanType(String path,
                                                                 String params) {
        // Maps each guide directory item to a two-key map of code and name, in server order.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        JSONArray mArray;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                Map<String, String> map = new HashMap<>();
                mObject = (JSONObject) mArray.get(i);
                String code = mObject.getString("code");
                String name = mObject.getString("name");
                map.put("code", code);
                map.put("name", name);
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 业务资讯 --- 业务指南一级界面
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<Map<String, String>> getBusinessDetial(String path,
                                                                    String params) {
        // Fetches and reads the same thirteen taxpayer fields as getUserEntDataDetial, but makes
        // its own request instead of taking cached text. The result has one map, or none if any
        // field is missing.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            map = new HashMap<>();
            map.put("id", mObject.getString("id"));
            map.put("name", mObject.getString("name"));
            map.put("shortName", mObject.getString("shortName"));
            map.put("regTypeName", mObject.getString("regTypeName"));
            map.put("tradeName", mObject.getString("tradeName"));
            map.put("addr", mObject.getString("addr"));
            map.put("contactUserName", mObject.getString("contactUserName"));
            map.put("contactPhone", mObject.getString("contactPhone"));
            map.put("email", mObject.getString("email"));
            map.put("siteUrl", mObject.getString("siteUrl"));
            map.put("desc", mObject.getString("desc"));
            map.put("descEx", mObject.getString("descEx"));
            map.put("logoUrl", mObject.getString("logoUrl"));
            mList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取业务指南详情
     *
     * @param path
     * @param params
     * @return
     */
    public static final List<Map<String, String>> getTaxGuideDetial(String path,
                                                                    String params) {
        // Reads one guide's full detail, fifteen fields, into one map. All values stay as text,
        // including isMoney and onlineDealUrl.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            Map<String, String> map = new HashMap<>();
            map.put("id", mObject.getString("id"));
            map.put("title", mObject.getString("title"));
            map.put("picUrl", mObject.getString("picUrl"));
            map.put("acceptOrgName", mObject.getString("acceptOrgName"));
            map.put("type", mObject.getString("type"));
            map.put("target", mObject.getString("target"));
            map.put("dealTimeDescribe", mObject.getString("dealTimeDescribe"));
            map.put("isMoney", mObject.getString("isMoney"));
            map.put("dealConditions", mObject.getString("dealConditions"));
            map.put("needMaterial", mObject.getString("needMaterial"));
            map.put("workflow", mObject.getString("workflow"));
            map.put("workAccording", mObject.getString("workAccording"));
            map.put("comment", mObject.getString("comment"));
            map.put("onlineDealUrl", mObject.getString("onlineDealUrl"));
            String workWin = mObject.getString("workWin");
            map.put("workWin", workWin);
            mList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 日程安排
     *
     * @param path
     * @param params
     */
    public static final List<Map<String, String>> getCalendarData(String path,
                                                                  String params) {
        // Parses the schedule reply, an array of date and name pairs, into maps. Dates are passed
        // through as text with no calendar parsing.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        // The raw reply is written to the debug log under the tag "debug" before parsing.
        Log.d("debug", "data:" + data);
        JSONArray mArray;
        JSONObject mObject;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                Map<String, String> map = new HashMap<>();
                mObject = (JSONObject) mArray.get(i);
                map.put("date", mObject.getString("date"));
                map.put("name", mObject.getString("name"));
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 我要申报
     *
     * @param path
     * @param params
     * @return
     */
    public static final String getDeclareDate(String path, String params,
                                              Context mContext) {
        // Caches the raw declaration-date reply under the "year" key and returns it.
        // getDeclareDates picks out the current year's entry from this text.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "year", data);
        return data;
    }

    /**
     * 我要申报
     *
     * @param data
     * @return
     */
    public static final List<Map<String, String>> getDeclareDates(String data) {
        // Returns a one-map list holding only the entry whose key equals the device's current
        // calendar year. String concatenation turns the int into its decimal digits, which must
        // match the reply's key exactly.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Calendar ca = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone and locale. Around New Year, the year
        // chosen depends on the device clock, not on the server's.
        int year = ca.get(Calendar.YEAR);
        JSONObject mObject;
        try {
            mObject = new JSONObject(data);
            Map<String, String> map = new HashMap<>();
            // If the reply has no key for the current year, getString throws, and the caller gets
            // an empty list.
            map.put("" + year, mObject.getString("" + year));
            mList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取应用程序基础信息
     *
     * @param path
     * @param params
     * @return 图片链接集合
     */
    public static final List<Logo> getAppBase(String path, String params, Context mContext) {
        // Parses the app-base reply into Logo beans, one per imgZone image, or one with empty
        // image fields when there are none. On the way it writes the account and organisation
        // values to preferences. The whole raw reply is cached under login_date first.
        Logo mlogo;
        List<Logo> mList = new ArrayList<Logo>();
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "login_date", data);
        String type, name, imgUrl, action, id, description, userId, appVersion, upgradeUrl, upGradeDesc,
                declareDateVersion;
        JSONObject mObject;
        JSONArray mArray;
        try {
            mObject = new JSONObject(data);
            // imgZone is read with getString and then parsed again, so either a nested array or an
            // array sent as a string is accepted.
            String imgZone = mObject.getString("imgZone");
            mArray = new JSONArray(imgZone);
            // In this branch the preference writes happen in sequence. A missing key stops the
            // writes at that point, leaving earlier keys updated and later ones holding their old
            // values.
            if (mArray.length() == 0) {
                PreferenceUtils.setPrefString(mContext, "email", mObject.getString("email"));
                PreferenceUtils.setPrefString(mContext, "pwd", mObject.getString("pwd"));
                PreferenceUtils.setPrefString(mContext, "userType", mObject.getString("userType"));
                userId = mObject.getString("userId");
                String orgId = mObject.getString("orgId");
                String orgShortCode = mObject.getString("orgShortCode");
                String damgtUrl = mObject.getString("damgtUrl");
                String mailUrl = mObject.getString("mailUrl");
                PreferenceUtils.setPrefString(mContext, "orgId", orgId);
                PreferenceUtils.setPrefString(mContext, "orgShortCode", orgShortCode);
                PreferenceUtils.setPrefString(mContext, "damgtUrl", damgtUrl);
                PreferenceUtils.setPrefString(mContext, "mailUrl", mailUrl);

                appVersion = mObject.getString("appVersion");
                upgradeUrl = mObject.getString("upgradeUrl");
                // This reads "upgradeDesc" with a lower-case g, while getLogin reads
                // "upGradeDesc". org.json keys are case-sensitive, so each method matches only its
                // own spelling.
                upGradeDesc = mObject.getString("upgradeDesc");
                declareDateVersion = mObject
                        .getString("declareDateVersion");
                // Empty image fields let callers use one Logo shape whether or not the server sent
                // images.
                type = "";
                name = "";
                imgUrl = "";
                action = "";
                id = "";
                description = "";
                mlogo = new Logo(userId, appVersion, upgradeUrl,
                        upGradeDesc, declareDateVersion, type, name, imgUrl,
                        action, id, description);
                mList.add(mlogo);
            } else {
                JSONObject mObject2;
                // Each pass writes the same top-level preference values again before reading that
                // image's fields. The stored values end up the same as after the first pass.
                for (int i = 0; i < mArray.length(); i++) {
                    mObject2 = (JSONObject) mArray.get(i);
                    PreferenceUtils.setPrefString(mContext, "email", mObject.getString("email"));
                    PreferenceUtils.setPrefString(mContext, "pwd", mObject.getString("pwd"));
                    userId = mObject.getString("userId");
                    String orgId = mObject.getString("orgId");
                    String orgShortCode = mObject.getString("orgShortCode");
                    String damgtUrl = mObject.getString("damgtUrl");
                    String mailUrl = mObject.getString("mailUrl");
                    PreferenceUtils.setPrefString(mContext, "orgId", orgId);
                    PreferenceUtils.setPrefString(mContext, "orgShortCode", orgShortCode);
                    PreferenceUtils.setPrefString(mContext, "damgtUrl", damgtUrl);
                    PreferenceUtils.setPrefString(mContext, "mailUrl", mailUrl);
                    PreferenceUtils.setPrefString(mContext, "userType", mObject.getString("userType"));
                    appVersion = mObject.getString("appVersion");
                    upgradeUrl = mObject.getString("upgradeUrl");
                    upGradeDesc = mObject.getString("upgradeDesc");
                    declareDateVersion = mObject
                            .getString("declareDateVersion");
                    // Only these six fields change from one pass to the next. The Logo values
                    // taken from the top level are the same in every element.
                    type = mObject2.getString("type");
                    name = mObject2.getString("name");
                    imgUrl = mObject2.getString("imgUrl");
                    action = mObject2.getString("action");
                    id = mObject2.getString("id");
                    description = mObject2.getString("description");
                    mlogo = new Logo(userId, appVersion, upgradeUrl,
                            upGradeDesc, declareDateVersion, type, name, imgUrl,
                            action, id, description);
                    mList.add(mlogo);
                }
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取应用程序基础信息
     *
     * @param date
     * @return
     */
    public static final List<Map<String, String>> getImageDate(String date) {
        // Reads only the imgZone images from text already fetched, typically the reply cached by
        // getAppBase, into maps of six image fields. Unlike getLogin, an empty imgZone gives an
        // empty list.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        JSONObject mObjects;
        JSONArray mArray;
        JSONObject mObject;
        Map<String, String> map;
        try {
            mObjects = new JSONObject(date);
            String array = mObjects.getString("imgZone");
            mArray = new JSONArray(array);
            for (int i = 0; i < mArray.length(); i++) {
                map = new HashMap<>();
                mObject = (JSONObject) mArray.get(i);
                String id = mObject.getString("id");
                String type = mObject.getString("type");
                String name = mObject.getString("name");
                String imgUrl = mObject.getString("imgUrl");
                String action = mObject.getString("action");
                String description = mObject.getString("description");
                map.put("id", id);
                map.put("type", type);
                map.put("name", name);
                map.put("imgUrl", imgUrl);
                map.put("action", action);
                map.put("description", description);
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 互动咨询 -- 获取用户单位纳税人信息
     *
     * @param data
     * @return
     */
    public static final List<Map<String, String>> getUserEntDataDetial(String data) {
        // Parses cached or just-fetched taxpayer text into one map of thirteen fields. It reads
        // the same keys as getBusinessDetial.
        JSONObject mObject;
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        try {
            mObject = new JSONObject(data);
            Map<String, String> map = new HashMap<>();
            map.put("id", mObject.getString("id"));
            map.put("name", mObject.getString("name"));
            map.put("shortName", mObject.getString("shortName"));
            map.put("regTypeName", mObject.getString("regTypeName"));
            map.put("tradeName", mObject.getString("tradeName"));
            map.put("addr", mObject.getString("addr"));
            map.put("contactUserName", mObject.getString("contactUserName"));
            map.put("contactPhone", mObject.getString("contactPhone"));
            map.put("email", mObject.getString("email"));
            map.put("siteUrl", mObject.getString("siteUrl"));
            map.put("desc", mObject.getString("desc"));
            map.put("descEx", mObject.getString("descEx"));
            map.put("logoUrl", mObject.getString("logoUrl"));
            mList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 互动咨询 -- 获取用户单位纳税人信息
     *
     * @param path
     * @param params
     * @return 数据
     */
    public static final String getUserEntData(String path, String params, Context mContext) {
        // Posts the taxpayer query and caches the reply under getUserEntData unless it equals
        // "err|". That text is returned as-is and leaves the earlier cache entry in place.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        if (data.equals("err|")) {
            data = "err|";
        } else {
            PreferenceUtils.setPrefString(mContext, "getUserEntData", data);
        }
        return data;
    }

    /**
     * 互动咨询 -- 获取纳税人分类列表
     *
     * @param path
     * @param params
     * @return 数据
     */
    public static final String getEntRegTypeList(String path, String params, Context mContext) {
        // Same err| rule as getUserEntData: only a reply other than err| replaces the
        // getEntRegTypeList cache entry.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        if (data.equals("err|")) {
            data = "err|";
        } else {
            PreferenceUtils.setPrefString(mContext, "getEntRegTypeList", data);
        }
        return data;
    }

    /**
     * 互动咨询 -- 修改新的纳税人信息
     *
     * @param path
     * @param params
     * @return 数据
     */
    public static final String getModifyUserNet(String path, String params, Context mContext) {
        // Caches the reply to the taxpayer update under the "problem" key and returns it raw,
        // without checking for err|.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "problem", data);
        return data;
    }

    /**
     * 修改纳税人信息 -- 项目列表
     *
     * @param date
     * @return
     */
    public static final List<Map<String, String>> getTypeList(String date) {
        // Turns a code and name array, such as the text cached by getEntRegTypeList, into two-key
        // maps in server order.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        JSONArray mArray;
        JSONObject mObject;
        Map<String, String> map;

        try {
            mArray = new JSONArray(date);

            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.get(i);
                map = new HashMap<>();
                map.put("code", mObject.getString("code"));
                map.put("name", mObject.getString("name"));
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 普通留言、纳税人参政议政留言、信件、 信笺 & 登录短信、修改单位管理员用户信息
     *
     * @param path
     * @param params
     * @return
     */
    public static final String getReply(String path, String params) {
        // A shared pass-through for several message, letter and SMS submissions. The raw reply is
        // returned and no cache is written.
        return HttpUtils.sendPostMessage(path, params, "utf-8");
    }

    /**
     * 获取互动资讯关联的问题库分类列表
     *
     * @param date
     * @return
     */
    public static final List<Map<String, String>> getInteQuestionlibTypeItemList(
            String date) {
        // Returns a flat list of categories, each keeping its parentId as text. No tree is built
        // here, so a caller that needs the hierarchy has to group rows by parentId itself.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        JSONArray mArray;
        JSONObject mObject;
        String id, name, parentId;
        Map<String, String> map;
        try {
            mArray = new JSONArray(date);
            for (int i = 0; i < mArray.length(); i++) {
                map = new HashMap<>();
                mObject = (JSONObject) mArray.get(i);
                id = mObject.getString("id");
                name = mObject.getString("name");
                parentId = mObject.getString("parentId");
                map.put("id", id);
                map.put("name", name);
                map.put("parentId", parentId);
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 首页获取我的应用接口
     *
     * @param path
     * @param params
     * @return
     */
    public static final String getMyApp(String path, String params, Context mContext) {
        // Caches the home-page app list under my_app and returns the raw text for
        // getMyAppItemList.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "my_app", data);
        return data;
    }

    /**
     * Builds one MyApp per array element from seven string fields, including the login name and
     * password the server sends. Parsing stops at the first element missing any of them.
     */
    public static final List<MyApp> getMyAppItemList(String date) {
        List<MyApp> mList = new ArrayList<MyApp>();
        JSONArray mArray;
        JSONObject mObject;
        MyApp myApp;
        String id, name, desc, picUrl, url, userLoginName, userLoginPwd;
        try {
            mArray = new JSONArray(date);
            for (int i = 0; i < mArray.length(); i++) {
                mObject = (JSONObject) mArray.get(i);
                id = mObject.getString("id");
                name = mObject.getString("name");
                desc = mObject.getString("desc");
                picUrl = mObject.getString("picUrl");
                url = mObject.getString("url");
                userLoginName = mObject.getString("userLoginName");
                userLoginPwd = mObject.getString("userLoginPwd");
                myApp = new MyApp(id, name, desc, picUrl, url, userLoginName,
                        userLoginPwd);
                mList.add(myApp);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * @param path
     * @param params
     * @return 征收地点查找（地图）接口
     */
    public static final String getMap(String path, String params, Context mContext) {
        // Caches the map lookup reply under map_data and returns it raw, in the form
        // getMapItemList reads.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "map_data", data);
        return data;
    }

    /**
     * Flattens one organisation and its linked guides into MapDetial rows. Each guide gives one
     * row that repeats the four organisation fields; with no guides there is one row with empty
     * guide id and name.
     */
    public static final List<MapDetial> getMapItemList(String date) {
        List<MapDetial> mList = new ArrayList<MapDetial>();
        JSONObject mObject;
        JSONArray mArray;
        MapDetial mapDetail;
        String orgName, orgLogoUrl, orgAddr, orgPhone, taxguideId, taxguideName;
        try {
            mObject = new JSONObject(date);
            String orgTaxguide = mObject.getString("orgTaxguide");
            JSONArray mJsonArray = new JSONArray(orgTaxguide);
            // The early empty-array row is the only output in that case, because the second parse
            // below yields no elements and the loop does not run.
            if (mJsonArray.length() == 0) {
                orgName = mObject.getString("orgName");
                orgLogoUrl = mObject.getString("orgLogoUrl");
                orgAddr = mObject.getString("orgAddr");
                orgPhone = mObject.getString("orgPhone");
                mList.add(new MapDetial(orgName, orgLogoUrl, orgAddr,
                        orgPhone, "", ""));
            }
            JSONObject mObject1;
            // orgTaxguide is parsed a second time from the same text. The result equals
            // mJsonArray, so the loop sees the same elements.
            mArray = new JSONArray(orgTaxguide);
            for (int i = 0; i < mArray.length(); i++) {
                mObject1 = (JSONObject) mArray.get(i);
                // The organisation fields are read again on each pass. For example, three guides
                // produce three rows with identical orgName and different taxguideId values.
                orgName = mObject.getString("orgName");
                orgLogoUrl = mObject.getString("orgLogoUrl");
                orgAddr = mObject.getString("orgAddr");
                orgPhone = mObject.getString("orgPhone");
                taxguideId = mObject1.getString("taxguideId");
                taxguideName = mObject1.getString("taxguideName");
                mapDetail = new MapDetial(orgName, orgLogoUrl, orgAddr,
                        orgPhone, taxguideId, taxguideName);
                mList.add(mapDetail);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 留言分类列表接口
     *
     * @param data
     * @return
     */
    public static final List<Map<String, String>> getMessageItemList(String data) {
        // Converts a message-category array into maps of typeCode and typeName. If an element
        // lacks either key, the list stops before it.
        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        JSONArray mArray;
        JSONObject mObject;
        Map<String, String> map;
        String typeCode, typeName;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                map = new HashMap<>();
                mObject = (JSONObject) mArray.get(i);
                typeCode = mObject.getString("typeCode");
                typeName = mObject.getString("typeName");
                map.put("typeCode", typeCode);
                map.put("typeName", typeName);
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 获取我的留言列表接口
     *
     * @param path
     * @param params
     * @return
     */
    public static final String getMessageList(String path, String params, Context mContext) {
        // Caches the user's message list under getMessageList and returns it unparsed.
        String data = HttpUtils.sendPostMessage(path, params, "utf-8");
        PreferenceUtils.setPrefString(mContext, "getMessageList", data);
        return data;
    }

    /**
     * @param data
     * @return 政务中心- 服务中心 二级领导信息
     */
    public static final List<Map<String, String>> getExpandableList(String data) {
        // Returns one map per group holding only its name. Index i here matches index i of
        // getChildExpandableList on the same text, so the two results can be paired into an
        // expandable list.
        JSONArray mArrays;
        String name;
        List<Map<String, String>> mList = new ArrayList<>();
        Map<String, String> map;
        try {
            mArrays = new JSONArray(data);
            for (int i = 0; i < mArrays.length(); i++) {
                JSONObject mObject1 = mArrays.getJSONObject(i);
                name = mObject1.getString("name");
                map = new HashMap<>();
                map.put("name", name);
                mList.add(map);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 解析每个分组下 "list" 中的子项
     *
     * @param data
     * @return
     */
    public static final List<List<Map<String, String>>> getChildExpandableList(
            String data) {
        // Builds one inner list per group from that group's "list" array. The outer list has the
        // same order as getExpandableList's groups.
        String typeCode, typeFlag, typeName;
        Map<String, String> map0;
        List<Map<String, String>> li;
        List<List<Map<String, String>>> mList = new ArrayList<>();
        JSONArray mArray;
        try {
            mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                li = new ArrayList<>();
                // getJSONArray accepts only a real nested array. Unlike the getString-then-reparse
                // approach used elsewhere, a list sent as a string, or a group with no list,
                // throws and ends parsing.
                JSONArray mArray2 = mArray.getJSONObject(i).getJSONArray("list");
                for (int j = 0; j < mArray2.length(); j++) {
                    map0 = new HashMap<>();
                    JSONObject mJsons = mArray2.getJSONObject(j);
                    typeCode = mJsons.getString("typeCode");
                    typeFlag = mJsons.getString("typeFlag");
                    typeName = mJsons.getString("typeName");
                    map0.put("typeCode", typeCode);
                    map0.put("typeFlag", typeFlag);
                    map0.put("typeName", typeName);
                    li.add(map0);
                }
                // The inner list is added even when empty, so a group with no children still keeps
                // its place and indexes stay aligned with the group list.
                mList.add(li);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 日里程提交
     */
    public static final String calendarEvent(String path, String params, Context mContext) {
        // Posts a calendar event and returns the raw reply. Nothing is parsed or cached.
        return HttpUtils.sendPostMessage(path, params, "utf-8");
    }

}
