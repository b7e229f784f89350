/*
 * Immutable value holding a device message's code, text, type and display limit. All fields are
 * final and set once in the constructor, which checks neither for nulls nor for a negative limit.
 */
package com.fenbevan.etvnetandroidapp.domain;

public class DeviceMessage {

    private final String code;
    private final String message;
    private final String messageType;
    private final int displayLimit;

    /**
     * A message for the device, shown at most displayLimit times.
     */
    public DeviceMessage(String code, String message, String messageType, int displayLimit) {
        this.code = code;
        this.message = message;
        this.messageType = messageType;
        this.displayLimit = displayLimit;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getDisplayLimit() {
        return displayLimit;
    }
}
