package com.example.webcamera.model.utils;

import com.google.gson.Gson;

/**
 *  Json 解析工具
 */
public class JsonUitl {

    /**
     * One shared instance, which Gson allows across threads. Callers cast the result.
     */
    private static final Gson gson = new Gson();

    /**
     * Json 字符串转成对象
     * @param json  Json 字符串
     * @param cls   对象的类
     */
    public static Object stringToObject(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }
}
