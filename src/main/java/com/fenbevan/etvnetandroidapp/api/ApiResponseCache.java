package com.fenbevan.etvnetandroidapp.api;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import android.support.v4.util.LruCache;

/**
 * An in-memory cache for API responses. Allows for different types of responses to be stored
 *
 * @param <K> the class of the key. In most cases that is a String that can be used
 *           to key a particular request.
 * @param <V> the class of the value. That is usually domain classes that will be retrieved
 *           from API calls.
 */
public class ApiResponseCache<K,V> {
    final static String TAG = ApiResponseCache.class.getSimpleName();
    private static ApiResponseCache instance;

    /**
     * The main storage of responses. It is based on {@link LruCache}
     * with a maximum size of 1024 elements.
     */
    private LruCache<K,V> store;

    /**
     * A parallel data structure that is used to store validity information for the responses.
     * Values are stored based on monotonic time provided by the {@code SystemClock} rather than
     * the datetime based {@code System.currentTimeMillis()}.
     *
     * Note that elements from {@code store} and {@code expiries} do NOT necessarily belong to each other
     * because {@code store} drops its least recently used elements when it reaches its maximum size,
     * and removals from {@code store} do not touch {@code expiries}.
     */
    private final Map<K, Long> expiries;

    private ApiResponseCache() {
        store = new LruCache<>(1024);
        expiries = new HashMap<>(1024);
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static synchronized ApiResponseCache getInstance(){
        if(instance == null){
            instance = new ApiResponseCache();
        }
        return instance;
    }

    /**
     * This clears all contents from the cache store. Objects retained by callers
     * through external references stay in existence.
     */
    public void clear(){
        store.evictAll();
    }

    /**
     * Removes any key with a given prefix.
     * @param startsWith the prefix to scan for
     */
    public void removeWithPrefix(String startsWith){
        Map<K, V> snapshot = store.snapshot();
        for(K k : snapshot.keySet()){
            // Keys are cast to String here, so a cache holding non-String keys throws
            // ClassCastException when this runs.
            if(((String) k).startsWith(startsWith)){
                store.remove(k);
            }
        }
    }

    /* Doesn't check for expiration, simple removal. */
    public V remove(K key){
        return store.remove(key);
    }

    /**
     * @return the number of responses currently stored in the cache.
     */
    public int size(){
        return store.size();
    }

    public int capacity(){
        return store.maxSize();
    }


    /**
     * @return a monotonic reference to current time.
     */
    long currentTime(){
        // This clock also counts deep sleep and ignores wall-clock changes, so expiries keep
        // running while the device sleeps.
        return SystemClock.elapsedRealtime();
    }

    /**
     *
     * @param key the key to check for expiration time.
     * @return the time until which the {@code key} is valid in absolute terms. Return {@code 0}
     * if the value should be always valid.
     */
    long getExpiryTime(K key){
        // A missing entry and a null stored by put() for a non-expiring value both read as 0.
        Long expiryTime = expiries.get(key);
        if(expiryTime == null)
            return 0;
        return expiryTime;
    }

    /**
     * Synchronized get {@link V} value from cache at a given {@code key}.
     *
     * @param key the key for which we are getting a value
     * @return a cached {@link V} , or {@code null} if no value was found.
     */
    public synchronized V get(K key){
        V elem = store.get(key);

        // no value in cache
        if (elem == null){
            return null;
        }

        // Element is in cache, but it may have expired and need to be replaced.
        // In that case we must return null anyway and remove the object (which will force retrieval
        // from API)
        long expiry = getExpiryTime(key);
        // An entry expires at exactly its expiry time. A put at elapsedRealtime 10000 with
        // validFor 5000 gives expiry 15000, so a get at 15000 returns null and drops the value.
        if(expiry > 0 && currentTime() >= expiry){
            remove(key);
            return null;
        }

        return elem;
    }

    /**
     * Puts an element in the cache using the separate {@link V} value object. If the key already has some
     * stored object, it will return the old object.
     *
     * @param key the key to be used for the value
     * @param elem the value to put in the cache store.
     * @param validFor positive value indicates for how many milliseconds this object should
     *                 be valid; 0 or a negative value means it doesn't expire.
     * @return the value stored using this key before putting
     * the new one ({@code null} if there was none)
     */
    public synchronized V put(K key, V elem, long validFor){
        V retVal = store.put(key, elem); // return value stored before

        // The expiry is computed from the clock at put time, not at first get.
        if(validFor > 0) {
            expiries.put(key, currentTime() + validFor);
        }
        else {
            // Storing null rather than skipping the put overwrites any earlier expiry for this
            // key, so re-putting with validFor 0 makes the entry permanent.
            expiries.put(key, null);
        }

        return retVal;
    }


}
