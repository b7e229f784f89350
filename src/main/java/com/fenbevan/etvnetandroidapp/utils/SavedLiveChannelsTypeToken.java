package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.LiveChannel2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of LiveChannel2 despite generic erasure.
 */
class SavedLiveChannelsTypeToken extends TypeToken<List<LiveChannel2>> {
}
