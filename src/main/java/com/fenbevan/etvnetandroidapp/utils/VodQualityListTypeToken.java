package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of VodStreamingQuality despite generic erasure.
 */
class VodQualityListTypeToken extends TypeToken<List<VodStreamingQuality>> {
}
