/*
 * Puts a read-through cache in front of EtvRestClient, keeping responses in the shared
 * ApiResponseCache singleton. Each fetch method builds a string key from its arguments and looks
 * it up. On a hit it hands the stored object to the caller's ApiCallback at once, on the caller's
 * thread. On a miss it calls the matching client method with a nested callback that stores the
 * response under that same key and then forwards it. Errors are printed and forwarded, and nothing
 * is stored for them. Every key starts with a fixed prefix, which the clear methods match to drop
 * whole groups of entries.
 */
package com.fenbevan.etvnetandroidapp.api;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.LocalDate;

import java.util.List;

/**
 * Holds only static members; all cached data lives in ApiResponseCache, so every caller in the
 * process sees the same entries.
 */
public class ApiCache {


    /**
     * Log tag shared by the outer class and by the nested callbacks, which refer to it through the
     * enclosing scope.
     */
    static final String TAG = ApiCache.class.getSimpleName();

    //------------------------------------------------------------------------------------------------------------------
    // Cache Bursting
    //------------------------------------------------------------------------------------------------------------------

    public static void clearCache() {
        Log.d(TAG, "clearCache: initiated");
        // Drops every entry in the shared cache, including entries whose keys were not built by
        // the key methods here.
        ApiResponseCache.getInstance().clear();
    }

    public static void clearBookmarksCache() {
        // Bookmark keys come from vodBookmarksKey and begin with "vod_bookmarks_", so this prefix
        // reaches every page and page size of them, for example "vod_bookmarks_1_20".
        clearCacheByMask("vod_bookmarks");
    }

    public static void clearLatestCache() {
        // Keys from vodLatestKey begin with "vod_latest_", so every channel, page and page size of
        // the latest lists goes at once.
        clearCacheByMask("vod_latest");
    }

    public static void clearArchiveCache() {
        // Keys from vodArchiveKey begin with "vod_archive_", while vodCategoryArchiveKey keys
        // begin with "vod_category_archive", so a prefix of "vod_archive" does not reach category
        // archive pages.
        clearCacheByMask("vod_archive");
    }


    /**
     * Hands the mask to ApiResponseCache.removeWithPrefix, so the mask must be the leading part of
     * the keys to drop; a mask such as "vod" would also take search, list and container entries.
     */
    public static void clearCacheByMask(String mask) {

        Log.d(TAG, "clearCacheByMask: clearing by mask " + mask);

        ApiResponseCache.getInstance().removeWithPrefix(mask);
    }


    //------------------------------------------------------------------------------------------------------------------
    // Cache access methods
    //------------------------------------------------------------------------------------------------------------------

    public static void put(String key, Object response) {
        // Every entry stored through this class gets the same -1L third argument; there is no way
        // here to give one key a different setting.
        ApiResponseCache.getInstance().put(key, response, -1L);
    }


    /**
     * Every fetch method below treats a null return as a miss and goes to the network.
     */
    public static Object get(String key) {
        Object result = ApiResponseCache.getInstance().get(key);
        Log.d(TAG, "cache: hits: " + ApiResponseCache.getInstance().size() + ", misses: " + ApiResponseCache.getInstance().capacity());

        return result;
    }


    //------------------------------------------------------------------------------------------------------------------
    // Cache Key methods
    //------------------------------------------------------------------------------------------------------------------

    public static String liveCategoryListKey() {
        // String.format with "%s" and a literal returns that literal unchanged, so each list key
        // is constant and one entry is shared by all callers.
        return String.format("%s", "live_category_list");
    }


    public static String vodCategoryListKey() {
        return String.format("%s", "vod_category_list");
    }


    public static String vodChannelListKey() {
        return String.format("%s", "vod_channel_list");
    }


    public static String liveChannelListKey() {
        return String.format("%s", "live_channel_list");
    }


    /**
     * Key shape: query "abc", page 2, pageSize 20 gives "vod_search_result_" followed by the
     * digest of "abc", then "_2_20".
     */
    public static String vodSearchKey(String query, int page, int pageSize) {
        DateTimeFormat.forPattern("yyyyMMdd");

        // The key holds an MD5 digest of the query instead of the raw search text; identical query
        // strings map to the same entry.
        String md5Query = AppUtils.md5(query);

        return String.format("%s_%s_%s_%s", "vod_search_result", md5Query, String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Builds "live_schedule_" plus the date as eight digits, year then month then day, plus the
     * channel id. Each day and channel gets its own key; no fetch method in this class uses it.
     */
    public static String liveScheduleKey(LocalDate date, long channelId) {
        org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMdd");
        String formattedDate = date.toString(fmt);

        return String.format("%s_%s_%s", "live_schedule", formattedDate, String.valueOf(channelId));
    }


    /**
     * Channel 5, page 1, pageSize 20 gives "vod_latest_5_1_20". The leading "vod_latest" is what
     * clearLatestCache matches, so changing this prefix would stop that clear from reaching these
     * entries.
     */
    public static String vodLatestKey(long channelId, int page, int pageSize) {
        return String.format("%s_%s_%s_%s", "vod_latest", String.valueOf(channelId), String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Same shape as vodLatestKey, with the "vod_archive" prefix that clearArchiveCache matches.
     */
    public static String vodArchiveKey(long channelId, int page, int pageSize) {
        return String.format("%s_%s_%s_%s", "vod_archive", String.valueOf(channelId), String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * The prefix here differs from "vod_archive", so clearArchiveCache leaves these pages in
     * place; only clearCache or a mask such as "vod_category_archive" removes them.
     */
    public static String vodCategoryArchiveKey(long categoryId, int page, int pageSize) {
        return String.format("%s_%s_%s_%s", "vod_category_archive", String.valueOf(categoryId), String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * No channel id is part of the key, so page and pageSize alone pick the entry, for example
     * "vod_bookmarks_2_10".
     */
    public static String vodBookmarksKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_bookmarks", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * A cached page is served until it is removed, for example by clearBookmarksCache; nothing in
     * this class expires it by time.
     */
    public static void getBookmarks(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = vodBookmarksKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            // The cast is unchecked; if an object of another type had been stored under this key,
            // a ClassCastException surfaces where the caller uses the result.
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            // The nested callback gets the same key so the response lands where the next identical
            // call will look.
            client.getBookmarks(page, pageSize, new BookmarksCallback(cacheKey, callback));
        }
    }


    /**
     * No clear method here targets "vod_history", so these pages stay until clearCache or
     * clearCacheByMask("vod_history") runs.
     */
    public static String vodHistoryKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_history", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Same lookup-then-fetch flow as getBookmarks, keyed by page and pageSize.
     */
    public static void getHistory(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = vodHistoryKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getHistory(page, pageSize, new HistoryCallback(cacheKey, callback));
        }
    }


    /**
     * The prefix is "vod_recommendations", so none of the named clear methods reach these entries.
     */
    public static String recommendationsKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_recommendations", String.valueOf(page), String.valueOf(pageSize));
    }


    public static void getRecommendations(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = recommendationsKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getRecommendations(page, pageSize, new RecommendationsCallback(cacheKey, callback));
        }
    }


    /**
     * A null mediaId is written as 0, so a null mediaId and 0L give the same key. Null strings for
     * type, orderBy or orderDir appear as the text "null". Example: container 7, page 1, size 20,
     * type "x", orderBy "o", orderDir "d", mediaId 42 gives
     * "vod_container_children_7_1_20_x_o_d_42".
     */
    static String containerChildrenKey(long containerId, int page, int pageSize, String type, String orderBy, String orderDir, Long mediaId) {
        return String.format(
                "%s_%s_%s_%s_%s_%s_%s_%s",
                "vod_container_children",
                String.valueOf(containerId),
                String.valueOf(page),
                String.valueOf(pageSize),
                type,
                orderBy,
                orderDir,
                String.valueOf(mediaId == null ? 0L : mediaId)
        );
    }


    public static void getContainerChildren(EtvRestClient client, long containerId, int page, int pageSize, String type, String orderBy, String orderDir, Long mediaId, ApiCallback<ItemPage<MediaItem>> callback) {

        // The key includes mediaId, so a request aimed at one media item is stored apart from a
        // plain page request.
        String cacheKey = containerChildrenKey(containerId, page, pageSize, type, orderBy, orderDir, mediaId);

        Log.d(TAG, "getContainerChildren: json checking for KEY " + cacheKey);

        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            // All the query parameters except page are handed to the callback so it can build a
            // second key after the response shows which page came back.
            client.getContainerChildren(containerId, page, pageSize, type, orderBy, orderDir, mediaId, new ContainerChildrenCallback(cacheKey, mediaId, containerId, pageSize, type, orderBy, orderDir, callback));
        }
    }


    /**
     * Category archive pages are keyed by category id, page and page size, under their own prefix.
     */
    public static void getCategoryArchive(EtvRestClient client, long categoryId, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = vodCategoryArchiveKey(categoryId, page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getCategoryArchive(categoryId, page, pageSize, new CategoryArchiveCallback(cacheKey, callback));
        }
    }


    /**
     * Latest pages are keyed by channel id, page and page size; clearLatestCache removes them all.
     */
    public static void getLatest(EtvRestClient client, long channelId, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = vodLatestKey(channelId, page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getLatest(channelId, page, pageSize, new LatestCallback(cacheKey, callback));
        }
    }


    /**
     * Archive pages are keyed by channel id, page and page size; clearArchiveCache removes them
     * all.
     */
    public static void getArchive(EtvRestClient client, long channelId, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = vodArchiveKey(channelId, page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getArchive(channelId, page, pageSize, new ArchiveCallback(cacheKey, callback));
        }
    }


    public static void search(EtvRestClient client, String q, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        // try to get cached value
        String cacheKey = vodSearchKey(q, page, pageSize);
        // Same lookup as get inside this class; the qualified call adds no other behaviour.
        Object result = ApiCache.get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            // The raw query text goes to the client; only the key holds its digest.
            client.search(q, page, pageSize, new SearchCallback(cacheKey, callback));
        }
    }


    /**
     * The live channel list has one constant key, so one cached list serves every caller until a
     * clear drops it.
     */
    public static void getLiveChannels(EtvRestClient client, ApiCallback<List<LiveChannel>> callback) {

        String cacheKey = liveChannelListKey();
        Object result = get(cacheKey);

        if (result != null) {
            // Raw List cast; the element types are not checked, so a wrong element type would show
            // only when an element is read.
            callback.onSuccess((List) result);
        } else {
            client.getLiveChannels(new LiveChannelListCallback(cacheKey, callback));
        }
    }


    /**
     * The VOD channel list has its own constant key, separate from the live channel list.
     */
    public static void getVodChannels(EtvRestClient client, ApiCallback<List<Channel>> callback) {

        String cacheKey = vodChannelListKey();
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((List) result);
        } else {
            client.getVodChannels(new ChannelListCallback(cacheKey, callback));
        }
    }


    /**
     * The VOD category list has its own constant key.
     */
    public static void getVodCategories(EtvRestClient client, ApiCallback<List<VodCategory>> callback) {

        String cacheKey = vodCategoryListKey();
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((List) result);
        } else {
            client.getVodCategories(new VodCategoryListCallback(cacheKey, callback));
        }
    }


    /**
     * The live category list has its own constant key.
     */
    public static void getLiveCategories(EtvRestClient client, ApiCallback<List<LiveCategory>> callback) {

        String cacheKey = liveCategoryListKey();
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((List) result);
        } else {
            client.getLiveCategories(new LiveCategoryListCallback(cacheKey, callback));
        }
    }


    /**
     * Keys for the top, best, newest, now-watched and choice lists all begin with "vod_list_", so
     * a mask of "vod_list" is a common prefix of all five families.
     */
    public static String topListKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_list_top", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Top list pages are keyed by page and page size only.
     */
    public static void getTopList(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = topListKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getTopList(page, pageSize, new TopListCallback(cacheKey, callback));
        }
    }


    public static String bestListKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_list_best", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Best list pages follow the same pattern under the "vod_list_best" prefix.
     */
    public static void getBestList(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = bestListKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getBestList(page, pageSize, new BestListCallback(cacheKey, callback));
        }
    }


    public static String newestListKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_list_newest", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Newest list pages follow the same pattern under the "vod_list_newest" prefix.
     */
    public static void getNewestList(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = newestListKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getNewestList(page, pageSize, new NewestListCallback(cacheKey, callback));
        }
    }

    public static String nowWatchedKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_list_now_watched", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Now-watched pages follow the same pattern under the "vod_list_now_watched" prefix.
     */
    public static void getNowWatched(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = nowWatchedKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getNowWatched(page, pageSize, new NowWatchedListCallback(cacheKey, callback));
        }
    }

    public static String choiceListKey(int page, int pageSize) {
        return String.format("%s_%s_%s", "vod_list_choice", String.valueOf(page), String.valueOf(pageSize));
    }


    /**
     * Choice pages follow the same pattern under the "vod_list_choice" prefix.
     */
    public static void getChoice(EtvRestClient client, int page, int pageSize, ApiCallback<ItemPage<MediaItem>> callback) {

        String cacheKey = choiceListKey(page, pageSize);
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((ItemPage<MediaItem>) result);
        } else {
            client.getChoice(page, pageSize, new ChoiceListCallback(cacheKey, callback));
        }
    }


    public static void getDeviceMessages(EtvRestClient client, ApiCallback<List<DeviceMessage>> callback) {

        // This literal is written again inside DeviceMessageListCallback; both must match, or
        // responses are stored where this lookup never finds them.
        String cacheKey = "device_message_list";
        Object result = get(cacheKey);

        if (result != null) {
            callback.onSuccess((List) result);
        } else {
            // No key is passed, because the callback uses its own copy of the literal.
            client.getDeviceMessages(new DeviceMessageListCallback(callback));
        }
    }


    //------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------


    static class BookmarksCallback extends ApiCallback {

        /**
         * The key the lookup missed on, so the stored page is found by the next call with the same
         * page and pageSize.
         */
        final String key;
        /**
         * The caller's callback, held as a raw type; it receives the same object that was stored.
         */
        final ApiCallback callback;

        BookmarksCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; if the client delivered another type, the ClassCastException is
            // thrown here, before anything is stored.
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Storing before forwarding means a repeat call made from inside the caller's
            // onSuccess already hits the cache.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {
            // Nothing is stored on failure, so the next call with the same arguments goes to the
            // network again.
            e.printStackTrace();
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class HistoryCallback extends ApiCallback {

        /**
         * Same key string that getHistory looked up.
         */
        final String key;
        final ApiCallback callback;

        HistoryCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {
            // A failed history request leaves the cache untouched.
            e.printStackTrace();
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class RecommendationsCallback extends ApiCallback {

        /**
         * Same key string that getRecommendations looked up.
         */
        final String key;
        final ApiCallback callback;

        RecommendationsCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {
            // A failed recommendations request leaves the cache untouched.
            e.printStackTrace();
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class ContainerChildrenCallback extends ApiCallback {

        /**
         * Key built with the requested page and mediaId, the one getContainerChildren looked up.
         */
        final String key;
        /**
         * Null means a plain page request; a value means the request targeted one media item,
         * which adds a second cache entry.
         */
        final Long mediaId;
        /**
         * The container id and the fields below are kept only to rebuild the key for the second
         * entry; they must equal the request's values so that key lines up with a later plain
         * request.
         */
        final long containerId;
        final int pageSize;
        final String type;
        final String orderBy;
        final String orderDir;
        final ApiCallback callback;

        ContainerChildrenCallback(String key, Long mediaId, long containerId, int pageSize, String type, String orderBy, String orderDir, ApiCallback callback) {
            this.key = key;
            this.mediaId = mediaId;
            this.containerId = containerId;
            this.pageSize = pageSize;
            this.type = type;
            this.orderBy = orderBy;
            this.orderDir = orderDir;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; a wrong type fails here, before either entry is written.
            ItemPage<MediaItem> data = (ItemPage<MediaItem>) result;
            cacheAndDeliver(data);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // common flow
            ApiCache.put(key, result);


            // determine if non-targeted episode or specific one was queried
            if (mediaId == null) {
                // nothing extra to cache

            } else {

                // also cache the result under the key without a media id, for the page actually returned
                int realPage = result.getPage();

                // Example: a request with page 1 and mediaId 42 whose response reports page 3 is
                // also stored as "vod_container_children_7_3_20_x_o_d_0". A later plain request
                // for page 3, with a null or zero mediaId, then hits this entry.
                String keyPage0 = containerChildrenKey(containerId, realPage, pageSize, type, orderBy, orderDir, 0L);

                // The same page object is stored under both keys, so either lookup returns that
                // one object.
                ApiCache.put(keyPage0, result);

                Log.d(TAG, "getContainerChildren: saved KEY " + keyPage0);
            }

            // Forwarded only after both entries are written, so a plain follow-up request made
            // inside the caller's onSuccess can already hit.
            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // On failure neither key is written.
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class CategoryArchiveCallback extends ApiCallback {

        /**
         * Same key string that getCategoryArchive looked up.
         */
        final String key;
        final ApiCallback callback;

        CategoryArchiveCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {
            // A failed category archive request leaves the cache untouched.
            e.printStackTrace();
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class LatestCallback extends ApiCallback {

        /**
         * Entries stored under this key are removed by clearLatestCache.
         */
        final String key;
        final ApiCallback callback;

        LatestCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class ArchiveCallback extends ApiCallback {

        /**
         * Entries stored under this key are removed by clearArchiveCache.
         */
        final String key;
        final ApiCallback callback;

        ArchiveCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class SearchCallback extends ApiCallback {

        /**
         * Holds the digest form of the query built by vodSearchKey, not the raw text.
         */
        final String key;
        final ApiCallback callback;

        SearchCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // Results for each query, page and page size are stored separately.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed search stores nothing, so the same query goes to the network again.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class LiveChannelListCallback extends ApiCallback {

        /**
         * Constant key shared by all callers of getLiveChannels.
         */
        final String key;
        final ApiCallback callback;

        LiveChannelListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast to a typed list; element types are not checked at runtime.
            cacheAndDeliver((List<LiveChannel>)result);
        }


        public void cacheAndDeliver(List<LiveChannel> result) {
            // One stored list replaces any earlier entry under this constant key.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // On failure the previous contents of the cache stay as they were.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class ChannelListCallback extends ApiCallback {

        /**
         * Constant key shared by all callers of getVodChannels.
         */
        final String key;
        final ApiCallback callback;

        ChannelListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast to a typed list; element types are not checked at runtime.
            cacheAndDeliver((List<Channel>)result);
        }


        public void cacheAndDeliver(List<Channel> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // On failure nothing is written for this key.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class VodCategoryListCallback extends ApiCallback {

        /**
         * Constant key shared by all callers of getVodCategories.
         */
        final String key;
        final ApiCallback callback;

        VodCategoryListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast to a typed list; element types are not checked at runtime.
            cacheAndDeliver((List<VodCategory>)result);
        }


        public void cacheAndDeliver(List<VodCategory> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // On failure nothing is written for this key.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class LiveCategoryListCallback extends ApiCallback {

        /**
         * Constant key shared by all callers of getLiveCategories.
         */
        final String key;
        final ApiCallback callback;

        LiveCategoryListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast to a typed list; element types are not checked at runtime.
            cacheAndDeliver((List<LiveCategory>)result);
        }


        public void cacheAndDeliver(List<LiveCategory> result) {
            // Stored before forwarding, as in the other callbacks.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // On failure nothing is written for this key.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class TopListCallback extends ApiCallback {

        /**
         * Same key string that getTopList looked up.
         */
        final String key;
        final ApiCallback callback;

        TopListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; a wrong type fails before anything is stored.
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // common flow
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class BestListCallback extends ApiCallback {

        /**
         * Same key string that getBestList looked up.
         */
        final String key;
        final ApiCallback callback;

        BestListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; a wrong type fails before anything is stored.
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // common flow
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class NewestListCallback extends ApiCallback {

        /**
         * Same key string that getNewestList looked up.
         */
        final String key;
        final ApiCallback callback;

        NewestListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; a wrong type fails before anything is stored.
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // common flow
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }

    //------------------------------------------------------------------------------------------------------------------


    static class NowWatchedListCallback extends ApiCallback {

        /**
         * Same key string that getNowWatched looked up.
         */
        final String key;
        final ApiCallback callback;

        NowWatchedListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; a wrong type fails before anything is stored.
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // common flow
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class ChoiceListCallback extends ApiCallback {

        /**
         * Same key string that getChoice looked up.
         */
        final String key;
        final ApiCallback callback;

        ChoiceListCallback(String key, ApiCallback callback) {
            this.key = key;
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast; a wrong type fails before anything is stored.
            cacheAndDeliver((ItemPage<MediaItem>)result);
        }


        public void cacheAndDeliver(ItemPage<MediaItem> result) {
            // common flow
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // A failed request stores nothing, so the next call retries.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------


    static class DeviceMessageListCallback extends ApiCallback {

        /**
         * Unlike the other callbacks there is no key field; the key is fixed inside
         * cacheAndDeliver.
         */
        final ApiCallback callback;

        DeviceMessageListCallback(ApiCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onSuccess(Object result) {
            // Unchecked cast to a typed list; element types are not checked at runtime.
            cacheAndDeliver((List<DeviceMessage>)result);
        }


        public void cacheAndDeliver(List<DeviceMessage> result) {
            // Must equal the literal in getDeviceMessages, since that lookup and this store meet
            // only through the same string.
            String key = "device_message_list";

            // Stored before forwarding, so a repeat request from inside the caller's onSuccess
            // hits the cache.
            ApiCache.put(key, result);

            callback.onSuccess(result);
        }


        @Override
        public void onError(Throwable e) {

            // On failure the device message entry is left as it was.
            e.printStackTrace();

            // pass error to callback
            callback.onError(e);
        }
    }


    //------------------------------------------------------------------------------------------------------------------

}
