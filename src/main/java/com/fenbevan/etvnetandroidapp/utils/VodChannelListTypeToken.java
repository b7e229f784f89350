package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.Channel2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of Channel2 despite generic erasure.
 */
class VodChannelListTypeToken extends TypeToken<List<Channel2>> {
}
