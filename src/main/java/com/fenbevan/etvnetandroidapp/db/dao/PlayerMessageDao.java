package com.fenbevan.etvnetandroidapp.db.dao;

import com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage;

import java.util.List;

/**
 * Device messages kept per user, each shown while its display limit lasts.
 */
public interface PlayerMessageDao {
    void insert(PlayerMessage message);

    void decrementDisplayLimit(String username, String code);

    List<PlayerMessage> getMessages(String username);
}
