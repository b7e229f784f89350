package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lets Gson rebuild a List of Timezone despite generic erasure.
 */
class TimezoneListTypeToken extends TypeToken<List<Timezone>> {
}
