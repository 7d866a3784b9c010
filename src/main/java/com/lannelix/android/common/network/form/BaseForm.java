/*
 * Collects request parameters by putting named numbers, strings, booleans or nested JSON objects
 * into itself, since it is a JSONObject, and turns them into a JSON string for sending. Every
 * addParam overload calls put, so adding a name again replaces its earlier value.
 */
package com.lannelix.android.common.network.form;

import com.lannelix.android.common.json.IJsonable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求参数
 * 
 * 
 */
public abstract class BaseForm extends JSONObject implements IJsonable {
    /**
     * JSONObject.put throws JSONException for a NaN or infinite number, so such values never enter
     * the form.
     */
    public void addParam(String name, double value) throws JSONException {
        put(name, value);
    }

    public void addParam(String name, float value) throws JSONException {
        put(name, value);
    }

    public void addParam(String name, int value) throws JSONException {
        put(name, value);
    }

    public void addParam(String name, long value) throws JSONException {
        put(name, value);
    }

    public void addParam(String name, String value) throws JSONException {
        put(name, value);
    }

    public void addParam(String name, boolean value) throws JSONException {
        put(name, value);
    }

    public void addParam(String name, JSONObject object) throws JSONException {
        put(name, object);
    }
    
    /**
     * 输出需要传出的json内容
     * 
     * @return json 字符串
     */
    @Override
    public String writeJson() {
        // Serializes only the parameters added before this call.
        return toString();
    }

}
