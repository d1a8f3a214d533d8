/*
 * A single lazily created instance, built under double-checked locking, wraps one default Gson,
 * which is thread-safe, so concurrent callers can share it. toJson and fromJson delegate directly,
 * mapping JSON keys to fields by their names.
 */
package com.android.common.utils;

import com.google.gson.Gson;

/**
 * One Gson for the whole app: request bodies out, reply beans in.
 */
public class JsonUtil {

    private static volatile JsonUtil instance;
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        if (instance == null) {
            synchronized (JsonUtil.class) {
                if (instance == null) {
                    instance = new JsonUtil();
                }
            }
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
