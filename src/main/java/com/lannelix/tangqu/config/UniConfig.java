/*
 * Holds the API and push keys, each with a separate test variant, the app id and secret for a
 * social login, and the package mode of the build. Every field is a plain getter and setter pair
 * with no validation. The only logic is isNotOnline, which compares the mode with ONLINE.
 */
package com.lannelix.tangqu.config;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class UniConfig extends BaseData {
    private String umengApiKey;

    private String umengTestApiKey;

    private String umengPushKey;

    private String umengTestPushKey;

    private String weChatAppId;

    private String weChatAppSecret;

    /**
     * Stays null until setMode runs or Gson fills it from one of the lowercase mode strings.
     */
    private PackageMode mode;

    public String getUmengApiKey() {
        return umengApiKey;
    }

    public void setUmengApiKey(String umengApiKey) {
        this.umengApiKey = umengApiKey;
    }

    public String getUmengTestApiKey() {
        return umengTestApiKey;
    }

    public void setUmengTestApiKey(String umengTestApiKey) {
        this.umengTestApiKey = umengTestApiKey;
    }

    public String getUmengPushKey() {
        return umengPushKey;
    }

    public void setUmengPushKey(String umengPushKey) {
        this.umengPushKey = umengPushKey;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getUmengTestPushKey() {
        return umengTestPushKey;
    }

    public void setUmengTestPushKey(String umengTestPushKey) {
        this.umengTestPushKey = umengTestPushKey;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public PackageMode getMode() {
        return mode;
    }

    public void setMode(PackageMode mode) {
        this.mode = mode;
    }

    /**
     * return true if mode is {@link PackageMode#DEBUG} or
     * {@link PackageMode#TEST}
     */
    public boolean isNotOnline() {
        // This is an identity comparison with ONLINE, so a mode that was never set (null) also
        // yields true, as DEBUG and TEST do.
        return getMode() != PackageMode.ONLINE;
    }

    /**
     * Each constant's SerializedName equals its lowercase name, so Gson reads and writes "debug",
     * "test" and "online". getName returns that same string; for example, TEST.getName() gives
     * "test".
     */
    public enum PackageMode {
        @SerializedName("debug")
        DEBUG("debug"),

        @SerializedName("test")
        TEST("test"),

        @SerializedName("online")
        ONLINE("online");

        private String name;

        private PackageMode(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}
