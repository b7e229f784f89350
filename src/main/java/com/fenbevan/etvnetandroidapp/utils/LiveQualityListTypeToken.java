package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of LiveStreamingQuality despite generic erasure.
 */
class LiveQualityListTypeToken extends TypeToken<List<LiveStreamingQuality>> {
}
