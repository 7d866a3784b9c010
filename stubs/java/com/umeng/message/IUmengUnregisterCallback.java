// Stand-in for the Umeng push SDK 2.x: told once push is disabled.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
