package com.fenbevan.etvnetandroidapp.db.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.fenbevan.etvnetandroidapp.db.c.PlayerMessageRepository;

public class VideoPlaybackViewModel extends AndroidViewModel {

    public VideoPlaybackViewModel(Application application) {
        super(application);
        // The repository is built and dropped, and no reference stays in this model.
        new PlayerMessageRepository(application);
    }
}
