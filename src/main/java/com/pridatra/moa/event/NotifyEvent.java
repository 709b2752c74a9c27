package com.pridatra.moa.event;

/**
 * Event object posted on EventBus.getDefault(); MoaMenuActivity receives it in
 * onEventMainThread(NotifyEvent) and switches on eventType.
 */
public class NotifyEvent {

    public enum EVENTTYPE {
        INTERNAL_CONTACT_UPDATE,
        INTERNAL_CONTACT_UPDATE_FROM_NOTIFY,
        EXTERNAL_CONTACT_UPDATE,
        USER_IMAGE_UPDATE,
        COMPANY_SWITCH,
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGOUT,
        PUSH_MESSAGE_UPDATE,
        HAS_BEEN_EXPEL
    }

    public EVENTTYPE eventType;
    // 附加的提示文字（如被踢出时的消息），可为 null
    public String message;

    public NotifyEvent(EVENTTYPE eventType) {
        this.eventType = eventType;
    }

    public NotifyEvent(EVENTTYPE eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }
}
