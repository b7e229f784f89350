/*
 * Declares one injection entry point per activity or fragment type that needs shared networking
 * objects; DaggerApplicationComponent implements it by writing the cached RequestQueue and/or
 * EtvRestClient into the given instance's fields.
 */
package com.fenbevan.etvnetandroidapp.dagger.components;

import com.fenbevan.etvnetandroidapp.EtvActivity;
import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.LoadDataFragment;
import com.fenbevan.etvnetandroidapp.MainFragment;
import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.PreferencesActivity;
import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDeviceCodeActivity;
import com.fenbevan.etvnetandroidapp.fragments.LiveChannelListFragment;

/**
 * Each method fills fields of an instance that already exists and returns nothing, so those fields
 * are set only once the call returns. Which values a type receives differs by type; for example,
 * LiveChannelListFragment gets only the client.
 */
public interface ApplicationComponent {
    void injectLiveChannelListFragment(LiveChannelListFragment liveChannelListFragment);
    void injectMainFragment(MainFragment mainFragment);
    void injectByDealerCodeActivity(ByDealerCodeActivity byDealerCodeActivity);
    void injectAuthActivity(AuthActivity authActivity);
    void injectPreferencesActivity(PreferencesActivity preferencesActivity);
    void injectByDeviceCodeActivity(ByDeviceCodeActivity byDeviceCodeActivity);
    void injectEtvActivity(EtvActivity etvActivity);
    void injectLoadDataFragment(LoadDataFragment loadDataFragment);
    void injectMediaPlaybackOverlayActivity(MediaPlaybackOverlayActivity mediaPlaybackOverlayActivity);
    void injectLivePlaybackOverlayActivity(LivePlaybackOverlayActivity livePlaybackOverlayActivity);
}
