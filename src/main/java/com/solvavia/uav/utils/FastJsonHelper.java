/*
 * Static wrappers over fastjson's JSON class that convert among Java beans, JSON text, JSONObject
 * and JSONArray, and between bean lists and JSON arrays. No state is kept; each call hands its
 * work straight to fastjson.
 */
package com.solvavia.uav.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FastJsonHelper {
    public static <T> String beanToJsonStr(T object) {
        return JSON.toJSONString(object);
    }

    public static <T> T jsonStrToBean(String jsonStr, Class<T> clazz) {
        return JSON.parseObject(jsonStr, clazz);
    }

    public static <T> T jsonObjToBean(JSONObject jsonObject, Class<T> clazz) {
        // Converts by serializing the object to text and then parsing that text into the target
        // class.
        return JSON.parseObject(jsonObject.toJSONString(), clazz);
    }

    public static <T> JSONObject beanToJsonObj(T object) {
        // The cast assumes the bean becomes a JSON object; a value that converts to something else
        // makes it throw ClassCastException.
        return (JSONObject) JSON.toJSON(object);
    }

    public static JSONObject jsonStrToJsonObj(String jsonStr) {
        return JSON.parseObject(jsonStr);
    }

    public static String jsonObjToJsonStr(JSONObject jsonObject) {
        return jsonObject.toJSONString();
    }

    public static <T> String beanListToJsonArrStr(List<T> list) {
        JSONArray jsonArray = (JSONArray) JSON.toJSON(list);
        return JSON.toJSONString(jsonArray);
    }

    public static <T> List<T> jsonArrStrToBeanList(String jsonArrStr, Class<T> clazz) {
        return JSON.parseArray(jsonArrStr, clazz);
    }

    public static String jsonArrToJsonArrStr(JSONArray jsonArray) {
        return JSON.toJSONString(jsonArray);
    }

    public static JSONArray jsonArrStrToJsonArr(String jsonArrayStr) {
        // Text that does not parse to a JSON array makes the cast throw ClassCastException.
        return (JSONArray) JSON.parse(jsonArrayStr);
    }

    public static <T> List<T> jsonArrToBeanList(JSONArray jsonArray, Class<T> clazz) {
        return JSON.parseArray(JSON.toJSONString(jsonArray), clazz);
    }

    public static <T> JSONArray beanListToJsonArr(List<T> list) {
        return (JSONArray) JSON.toJSON(list);
    }



}
