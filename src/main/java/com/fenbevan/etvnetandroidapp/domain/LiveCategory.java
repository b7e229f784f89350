/*
 * Plain bean with a boxed id that stays null until setId is called; setId takes a primitive long,
 * so it can never set the id back to null.
 */
package com.fenbevan.etvnetandroidapp.domain;

/**
 * A live channel category; channels name it by id in their category list.
 */
public class LiveCategory {
    private Long id;
    private String name;

    public LiveCategory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
