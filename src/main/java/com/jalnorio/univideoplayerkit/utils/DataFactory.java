/*
 * Wraps Gson and java.net URL coding in static helpers that do not throw: each catches failures
 * and returns null, an empty list or an empty string instead. Each Gson call builds a new Gson
 * instance.
 */
package com.jalnorio.univideoplayerkit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataFactory {

	/**
	 * json转成bean实例
	 */
	public static <T> T getInstanceByJson(Class<T> clazz, String json) {
		try {
			// Returns null on malformed JSON or a type mismatch; Gson also gives null for a null
			// or empty input.
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz)
	{
		ArrayList<?> jsonObject = null;
		ArrayList<T> clazzs = null;
		try {
			// Parses into generic JsonObject elements first, because the element type T is erased
			// at runtime, then maps each one to clazz.
			Type type = new TypeToken<ArrayList<JsonObject>>()
			{}.getType();
			jsonObject = new Gson().fromJson(json, type);
			// If the first parse throws, the list is never created and null is returned. For a
			// null input, Gson returns null and the loop throws, so an empty list comes back. A
			// failure mid-loop returns the elements converted so far.
			clazzs = new ArrayList<T>();
			for (JsonObject jsonb: (ArrayList<JsonObject>) jsonObject)
			{
				clazzs.add(new Gson().fromJson(jsonb, clazz));
			}
		} catch (Exception e) {
		}
		return clazzs;
	}
	
	/**
	 * json转List<T>
	 * @param json 要转换的json串
	 * @param clazz 要转换的数组类型  String[] 或  Integer[]
	 */
	public static <T> List<T> jsonToList(String json, Class<T[]> clazz){
		T[] data=null;
		try {
			data=new Gson().fromJson(json, clazz);
		} catch (Exception e) {
		}
		// Both a failed parse and a null input return a new, empty ArrayList.
		if (data == null) {
			return new ArrayList<T>();
		}
		// Arrays.asList gives a fixed-size list backed by the parsed array, so add and remove
		// throw.
		return Arrays.asList(data);
	}

	/**
	 * 对象转换为json串
	 */
	public static String objToJson(Object obj) {
		String json = null;
		try {
			json = new Gson().toJson(obj);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 字符串"utf-8"解码
	 */
	public static String toURLDecoded(String str) {
		if (str == null || str.equals(""))
			return "";
		String result = null;
		try {
			// Re-reads the string's default-charset bytes as UTF-8, then decodes '+' and %XX
			// escapes, so "a+b%21" becomes "a b!"; a malformed escape such as "%zz" throws and
			// yields "".
			result = URLDecoder.decode(new String(str.getBytes(), "UTF-8"),
					"UTF-8");
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * 字符串"utf-8"编码
	 */
	public static String toURLEncoded(String str) {
		if (str == null || str.equals("")) {
			return "";
		}
		String result = null;
		try {
			// Spaces become '+' and other unsafe characters become %XX escapes, so "a b&c" becomes
			// "a+b%26c".
			result = URLEncoder.encode(new String(str.getBytes(), "UTF-8"),
					"UTF-8");
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
}
