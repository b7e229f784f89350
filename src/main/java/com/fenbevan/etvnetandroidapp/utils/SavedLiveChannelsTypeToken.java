package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of LiveChannel despite generic erasure.
 */
class SavedLiveChannelsTypeToken extends TypeToken<List<LiveChannel>> {
}
