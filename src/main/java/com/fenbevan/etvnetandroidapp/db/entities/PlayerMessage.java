package com.fenbevan.etvnetandroidapp.db.entities;

public class PlayerMessage {

    /**
     * id is boxed and may be null, so the database numbers a new row itself.
     */
    public Integer id;

    public String username;

    public String code;

    public String messageType;

    public String message;

    public int displayLimit;
}
