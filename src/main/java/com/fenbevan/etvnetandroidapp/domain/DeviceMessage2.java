package com.fenbevan.etvnetandroidapp.domain;

public class DeviceMessage2 {

    /**
     * The constructor keeps none of its arguments, and instances carry no state.
     */
    public DeviceMessage2(String code, String message, String messageType, int displayLimit) {
    }

}
