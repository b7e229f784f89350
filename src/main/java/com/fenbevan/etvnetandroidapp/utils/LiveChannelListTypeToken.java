package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lets Gson rebuild an ArrayList of LiveChannel despite erasure.
 */
class LiveChannelListTypeToken extends TypeToken<ArrayList<LiveChannel>> {
}
