/*
 * Serializes any object to JSON with a new default Gson on each call.
 */
package com.alibaba.security.common.utils;

import com.google.gson.Gson;

/**
 * JSON 工具，转交 Gson
 */
public final class JsonUtils {

    public static String toJSON(Object object) {
        return new Gson().toJson(object);
    }
}
