package com.fenbevan.etvnetandroidapp.db.b;

public class PlayerMessage {

    /**
     * messageId is boxed and may be null, while position defaults to 0.
     */
    public Integer messageId;

    public String title;

    public String description;

    public String url;

    public String thumbnail;

    public int position;
}
