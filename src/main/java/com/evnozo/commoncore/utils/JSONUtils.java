/*
 * Wraps fastjson to turn JSON text into beans or bean lists, and beans back into text. Both parse
 * methods turn any RuntimeException from parsing into null, so callers must check for null instead
 * of catching.
 */
package com.evnozo.commoncore.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/** fastjson helpers; text that can't be read gives null. */
public class JSONUtils {
    public static <T> T jsonString2Bean(String json, Class<T> cls) {
        try {
            // OrderedField keeps the text's key order in any JSONObject parsed into the bean.
            return JSON.parseObject(json, cls, Feature.OrderedField);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> jsonString2Beans(String json, Class<T> cls) {
        try {
            return JSON.parseArray(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJsonString(Object o) {
        // With circular-reference detection off, an object met twice is written out in full each
        // time instead of as a "$ref" pointer.
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** True only for the text of a JSON object or array. */
    public static boolean isJSONValid(String text) {
        if (StringUtils.isEmpty(text)) return false;
        try {
            Object o = JSON.parse(text);
            // A bare number, string or literal parses without error but is still rejected here.
            return o instanceof JSONObject || o instanceof JSONArray;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
