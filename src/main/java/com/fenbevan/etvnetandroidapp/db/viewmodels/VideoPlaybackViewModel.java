/*
 * Picks the next stored player message for the signed-in user on a background thread and publishes
 * it, or null, through a LiveData the screen observes.
 */
package com.fenbevan.etvnetandroidapp.db.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;

import com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage;
import com.fenbevan.etvnetandroidapp.db.repositories.PlayerMessageRepository;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;

import java.util.List;

public class VideoPlaybackViewModel extends AndroidViewModel {

    private final PlayerMessageRepository repository;
    private final MutableLiveData<PlayerMessage> message = new MutableLiveData<>();

    public VideoPlaybackViewModel(Application application) {
        super(application);
        repository = new PlayerMessageRepository(application);
    }

    /**
     * The message to show now, or null when the user has none left.
     */
    public LiveData<PlayerMessage> getMessage() {
        return message;
    }

    public void loadMessage(final List<DeviceMessage> deviceMessages) {
        // postValue is needed because this lambda runs on a pool thread, not the main one. Each
        // call that finds a message also uses up one of that message's display limit.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> message.postValue(repository.takeMessageToShow(deviceMessages)));
    }
}
