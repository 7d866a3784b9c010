// Stand-in for the EaseMob chat SDK 2.x: receives chat events (new messages, acks...).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
