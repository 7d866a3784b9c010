// Stand-in for the EaseMob chat SDK 2.x: one chat event with its data (an EMMessage for message events).
package com.easemob;

public class EMNotifierEvent {
    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventConversationListChanged, EventReadAck, EventDeliveryAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
