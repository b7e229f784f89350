package com.fenbevan.etvnetandroidapp.db.repositories;

import android.app.Application;

import com.fenbevan.etvnetandroidapp.db.EtvDatabase;
import com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage;
import com.fenbevan.etvnetandroidapp.db.dao.PlayerMessageDao;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.List;

/**
 * Keeps the device messages of the user signed in when it was built. The methods touch the
 * database, so they must run off the main thread.
 */
public class PlayerMessageRepository {

    private final PlayerMessageDao playerMessageDao;

    private final String userName;

    public PlayerMessageRepository(Application application) {
        EtvDatabase database = EtvDatabase.getInstance(application);
        playerMessageDao = database.playerMessageDao();
        userName = AppUtils.getUserKey();
    }

    /**
     * Stores the messages the user does not have yet, keeping the limits of those already stored,
     * then takes the first one still to be shown and lowers its limit. Null when none is left.
     */
    public PlayerMessage takeMessageToShow(List<DeviceMessage> messages) {
        List<PlayerMessage> stored = playerMessageDao.getMessages(userName);
        for (DeviceMessage message : messages) {
            boolean known = false;
            for (PlayerMessage playerMessage : stored) {
                known |= playerMessage.code.equals(message.getCode());
            }
            if (!known) {
                PlayerMessage playerMessage = new PlayerMessage();
                playerMessage.username = userName;
                playerMessage.code = message.getCode();
                playerMessage.messageType = message.getMessageType();
                playerMessage.message = message.getMessage();
                playerMessage.displayLimit = message.getDisplayLimit();
                playerMessageDao.insert(playerMessage);
            }
        }
        for (PlayerMessage playerMessage : playerMessageDao.getMessages(userName)) {
            if (playerMessage.displayLimit > 0) {
                playerMessageDao.decrementDisplayLimit(userName, playerMessage.code);
                return playerMessage;
            }
        }
        return null;
    }
}
