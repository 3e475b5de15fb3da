/*
 * Serializes a string map to a JSON object, using a new Gson per call.
 */
package com.syvitia.im.core.utils;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtils {

    /**
     * 把键值对转成 json 对象字符串
     */
    public static String creatJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
