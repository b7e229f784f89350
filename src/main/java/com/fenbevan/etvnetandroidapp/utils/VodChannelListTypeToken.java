package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of Channel despite generic erasure.
 */
class VodChannelListTypeToken extends TypeToken<List<Channel>> {
}
