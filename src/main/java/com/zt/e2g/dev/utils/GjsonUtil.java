/*
 * Parses JSON text into plain Java collections: toMap copies one object's top-level keys,
 * json2List re-serializes each array element and passes it to toMap, and json2Map wraps toMap so
 * that a parse error gives an empty map.
 */
package com.zt.e2g.dev.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：JSON 文本转 Map / List。嵌套的对象和数组保持为 JSONObject / JSONArray，其 toString() 仍是 JSON
 */
public class GjsonUtil {

	/**
	 * Throws JSONException when the text is not a JSON object; JSON null values come through as
	 * JSONObject.NULL, not Java null.
	 */
	public static Map<String, Object> toMap(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.get(key));
		}
		return map;
	}

	/** 解析对象数组；不是数组时返回空表 */
	public static List<Map<String, Object>> json2List(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// An element that is not an object makes toMap throw, and the catch keeps the maps
				// already added, so the result can be only the first part of the array.
				list.add(toMap(array.get(i).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 解析对象；不是对象时返回空 Map */
	public static Map<String, Object> json2Map(String json) {
		try {
			return toMap(json);
		} catch (Exception e) {
			return new HashMap<String, Object>();
		}
	}
}
