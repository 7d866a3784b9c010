package com.pelsalio.tangqu.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of a request, in the order added. toString() is the JSON body sent to the server:
 * add("page", 2) and add("key", "a") give {"page":2,"key":"a"}; numbers stay numbers.
 */
public class RequestParams {

    private final JSONObject mParams = new JSONObject();

    public void add(String key, String value) {
        put(key, value);
    }

    public void add(String key, int value) {
        put(key, value);
    }

    public void add(String key, double value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            // Only a null key or a NaN/infinite number get here.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
