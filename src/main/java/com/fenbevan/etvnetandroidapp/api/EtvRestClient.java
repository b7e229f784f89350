/*
 * Shares one token pair and one queue among all calls: each public method only fills a path and a
 * fresh parameter map, and send stamps the current access token, counts the request and queues it.
 * Failures arrive in one Errors object per call, which decides between failing, resending a copy,
 * waiting for a renewal already running, or starting one. A renewal asks for new tokens with the
 * refresh token, falls back to asking the device's sign-in state, and at its end resends or fails
 * every parked request. The tokens and handlers must be set before the first call, because send
 * reads the token at queue time.
 */
package com.fenbevan.etvnetandroidapp.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenbevan.etvnetandroidapp.api.volley.AccessTokenRequest;
import com.fenbevan.etvnetandroidapp.api.volley.ApiRequest;
import com.fenbevan.etvnetandroidapp.api.volley.AuthInfoRequest;
import com.fenbevan.etvnetandroidapp.api.volley.ChannelListRequest;
import com.fenbevan.etvnetandroidapp.api.volley.DeviceMessageListRequest;
import com.fenbevan.etvnetandroidapp.api.volley.DeviceSettingsRequest;
import com.fenbevan.etvnetandroidapp.api.volley.LiveCategoryListRequest;
import com.fenbevan.etvnetandroidapp.api.volley.LiveChannelListRequest;
import com.fenbevan.etvnetandroidapp.api.volley.LiveScheduleListRequest;
import com.fenbevan.etvnetandroidapp.api.volley.LogSendRequest;
import com.fenbevan.etvnetandroidapp.api.volley.MediaItemPageRequest;
import com.fenbevan.etvnetandroidapp.api.volley.NextUrlRequest;
import com.fenbevan.etvnetandroidapp.api.volley.NullRequest;
import com.fenbevan.etvnetandroidapp.api.volley.UrlRequest;
import com.fenbevan.etvnetandroidapp.api.volley.UserInfoRequest;
import com.fenbevan.etvnetandroidapp.api.volley.VodCategoryListRequest;
import com.fenbevan.etvnetandroidapp.api.volley.WatcherSendStatusRequest;
import com.fenbevan.etvnetandroidapp.domain.AuthInfo;
import com.fenbevan.etvnetandroidapp.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The REST client of the TV service. Every call builds its request class, adds the bearer token,
 * queues it and hands the result or the error to the ApiCallback. An unauthorised answer is
 * retried once after refreshing the token; when the refresh fails too, the device's sign-in state
 * is asked for and reported through the AuthCallback.
 */
public class EtvRestClient {
    private static final String TAG = EtvRestClient.class.getSimpleName();

    /**
     * The API base address; the system property etvnet.api.url points runs and tests elsewhere.
     */
    public static String getBaseUrl() {
        // Read on every call, so changing the property affects the next request built.
        return System.getProperty("etvnet.api.url", "https://www.tvservice.example/api/v4.0/");
    }

    private final RequestQueue queue;
    /**
     * Read when a request is sent, so each queued request keeps the token it left with;
     * sentWithCurrentToken compares against this field later.
     */
    private String accessToken;
    private String refreshToken;
    /**
     * True from the start of a token refresh until retryWith succeeds; while set, an unauthorised
     * answer that finds no renewal running and carries the current token fails at once.
     */
    private boolean handlingUnauth;
    private Clearable busyListener;
    private AuthCallback authHandler;
    /**
     * Requests sent and not yet counted down by done; the busy listener is reset when the count
     * leaves zero and cleared when it returns there.
     */
    private int pending;
    /** Requests answered 401 while a renewal runs; each is told whether the renewal gave new tokens. */
    private final List<RenewalWaiter> waitingForRenewal = new ArrayList<>();
    /**
     * Set while a refresh or sign-in query is out, so new unauthorised answers park in
     * waitingForRenewal instead of starting a second one.
     */
    private boolean renewing;

    public EtvRestClient(RequestQueue queue) {
        this.queue = queue;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setHandlingUnauth(boolean handlingUnauth) {
        this.handlingUnauth = handlingUnauth;
    }

    public void setBusyListener(Clearable busyListener) {
        this.busyListener = busyListener;
    }

    public void setAuthHandler(AuthCallback authHandler) {
        this.authHandler = authHandler;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Device, user and lists
    //------------------------------------------------------------------------------------------------------------------

    public void getSettings(ApiCallback<com.fenbevan.etvnetandroidapp.domain.DeviceSettings> cb) {
        send(new DeviceSettingsRequest(url("device/settings.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    public void getUserInfo(ApiCallback<com.fenbevan.etvnetandroidapp.domain.UserInfo> cb) {
        send(new UserInfoRequest(url("user/info.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    public void getLiveChannels(ApiCallback cb) {
        send(new LiveChannelListRequest(url("live/channels.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    public void getVodChannels(ApiCallback cb) {
        send(new ChannelListRequest(url("video/channels.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    public void getVodCategories(ApiCallback cb) {
        send(new VodCategoryListRequest(url("video/categories.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    public void getLiveCategories(ApiCallback cb) {
        send(new LiveCategoryListRequest(url("live/categories.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    public void getDeviceMessages(ApiCallback cb) {
        send(new DeviceMessageListRequest(url("device/messages.json"), params(), cb::onSuccess, new Errors(cb)));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Media pages
    //------------------------------------------------------------------------------------------------------------------

    public void getBookmarks(int page, int pageSize, ApiCallback cb) {
        getPage("video/bookmarks.json", page, pageSize, "bookmarks", params(), cb);
    }

    public void getHistory(int page, int pageSize, ApiCallback cb) {
        getPage("video/history.json", page, pageSize, "history", params(), cb);
    }

    public void getRecommendations(int page, int pageSize, ApiCallback cb) {
        getPage("video/recommendations.json", page, pageSize, "media", params(), cb);
    }

    public void getTopList(int page, int pageSize, ApiCallback cb) {
        getPage("video/top.json", page, pageSize, "media", params(), cb);
    }

    public void getBestList(int page, int pageSize, ApiCallback cb) {
        getPage("video/best.json", page, pageSize, "media", params(), cb);
    }

    public void getNewestList(int page, int pageSize, ApiCallback cb) {
        getPage("video/newest.json", page, pageSize, "media", params(), cb);
    }

    public void getNowWatched(int page, int pageSize, ApiCallback cb) {
        getPage("video/now_watched.json", page, pageSize, "media", params(), cb);
    }

    public void getChoice(int page, int pageSize, ApiCallback cb) {
        getPage("video/choice.json", page, pageSize, "media", params(), cb);
    }

    public void getCategoryArchive(long categoryId, int page, int pageSize, ApiCallback cb) {
        getPage("video/categories/" + categoryId + "/media.json", page, pageSize, "media", params(), cb);
    }

    public void getLatest(long channelId, int page, int pageSize, ApiCallback cb) {
        getPage("video/channels/" + channelId + "/latest.json", page, pageSize, "media", params(), cb);
    }

    public void getArchive(long channelId, int page, int pageSize, ApiCallback cb) {
        getPage("video/channels/" + channelId + "/archive.json", page, pageSize, "media", params(), cb);
    }

    public void search(String q, int page, int pageSize, ApiCallback cb) {
        Map<String, String> params = params();
        params.put("q", q);
        getPage("video/search.json", page, pageSize, "media", params, cb);
    }

    /**
     * A page of -1 with a media id asks the server for the page that holds that media.
     */
    public void getContainerChildren(long containerId, int page, int pageSize, String type, String orderBy,
                                     String orderDir, Long mediaId, ApiCallback cb) {
        // order_dir goes through String.valueOf, so a null direction is sent as the text null;
        // type and order_by are put in as given.
        Map<String, String> params = params();
        params.put("type", type);
        params.put("order_by", orderBy);
        params.put("order_dir", String.valueOf(orderDir));
        // Without a media id the key is left out entirely rather than sent empty.
        if (mediaId != null) {
            params.put("media_id", String.valueOf(mediaId));
        }
        getPage("video/media/" + containerId + "/children.json", page, pageSize, "children", params, cb);
    }

    /**
     * Writes page and per_page into the map the caller passed, so search and container parameters
     * travel together with the paging. mediaKey differs per endpoint (bookmarks, history, children
     * or media) and is only handed on to MediaItemPageRequest.
     */
    private void getPage(String path, int page, int pageSize, String mediaKey, Map<String, String> params, ApiCallback cb) {
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(pageSize));
        send(new MediaItemPageRequest(url(path), params, mediaKey, cb::onSuccess, new Errors(cb)));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Live schedule, streams, bookmarks and logs
    //------------------------------------------------------------------------------------------------------------------

    public void getLiveSchedule(long channelId, Date day, ApiCallback cb) {
        Map<String, String> params = params();
        // A new formatter per call, since SimpleDateFormat keeps mutable state; the day is
        // rendered in the device's default time zone, and Locale.US keeps the year, month and day
        // digits in ASCII.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day));
        send(new LiveScheduleListRequest(url("live/channels/" + channelId + "/schedule.json"), params, cb::onSuccess, new Errors(cb)));
    }

    public void getLiveStreamUrl(Long channelId, String quality, String tzName, boolean otherServer, ApiCallback cb) {
        Map<String, String> params = params();
        params.put("quality", String.valueOf(quality));
        params.put("tz", String.valueOf(tzName));
        // Booleans travel as 1 or 0; quality and tz pass through String.valueOf, so a null becomes
        // the text null.
        params.put("other_server", otherServer ? "1" : "0");
        send(new UrlRequest(url("live/channels/" + channelId + "/url.json"), params, cb::onSuccess, new Errors(cb)));
    }

    public void requestStreamUrl(Long mediaId, String quality, boolean otherServer, boolean internalPlayer, ApiCallback cb) {
        Map<String, String> params = params();
        params.put("quality", String.valueOf(quality));
        params.put("other_server", otherServer ? "1" : "0");
        params.put("player", internalPlayer ? "internal" : "external");
        send(new UrlRequest(url("video/media/" + mediaId + "/url.json"), params, cb::onSuccess, new Errors(cb)));
    }

    /**
     * The stream of the media that follows the given one, with that media.
     */
    public void getNextUrl(Long mediaId, String quality, ApiCallback cb) {
        Map<String, String> params = params();
        params.put("quality", String.valueOf(quality));
        send(new NextUrlRequest(url("video/media/" + mediaId + "/next.json"), params, cb::onSuccess, new Errors(cb)));
    }

    /**
     * Tells the server which offset of a channel is watched; the answer is not used.
     */
    public void sendChannelOffsetLog(Long channelId, int offset, String label, Long unixTs) {
        Map<String, String> params = params();
        params.put("offset", String.valueOf(offset));
        params.put("label", String.valueOf(label));
        if (unixTs != null) {
            params.put("ts", String.valueOf(unixTs));
        }
        // Errors(null) still takes part in the unauthorised retry, but a final failure is dropped
        // because fail ignores a null callback.
        send(new LogSendRequest(url("live/channels/" + channelId + "/log.json"), params, response -> { }, new Errors(null)));
    }

    /**
     * Posts what is being watched to the watcher address the settings named.
     */
    public void sendWatchStatus(String watcherUrl, Map<String, String> params) {
        // The address is used as given rather than joined to the base address; the call still
        // passes through send like any other.
        send(new WatcherSendStatusRequest(watcherUrl, params, response -> { }, new Errors(null)));
    }

    public void addVodBookmark(Long mediaId, ApiCallback<Boolean> cb) {
        // The answer body is not read: any success is reported as true.
        send(new NullRequest(Request.Method.POST, url("video/bookmarks/" + mediaId + ".json"), params(),
                response -> cb.onSuccess(true), new Errors(cb)));
    }

    public void removeVodBookmark(Long mediaId, ApiCallback<Boolean> cb) {
        send(new NullRequest(Request.Method.DELETE, url("video/bookmarks/" + mediaId + ".json"), params(),
                response -> cb.onSuccess(true), new Errors(cb)));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Sending and the unauthorised answer
    //------------------------------------------------------------------------------------------------------------------

    private static String url(String path) {
        return getBaseUrl() + path;
    }

    private static Map<String, String> params() {
        // A fresh mutable map per call, because callers and getPage add keys to it.
        return new HashMap<>();
    }

    private void send(ApiRequest<?> request) {
        // The header records the token current at this send; a resent copy passes through here
        // again and gets the token current then.
        request.addHeader("Authorization", "Bearer " + accessToken);
        // Post-increment: the listener is reset only on the step from 0 to 1, so two sends in a
        // row give one reset and a pending count of 2.
        if (pending++ == 0 && busyListener != null) {
            busyListener.reset();
        }
        queue.add(request);
    }

    private void done() {
        // The pending > 0 check keeps the count from going negative; with 2 pending, two calls
        // bring it to 0 and clear the listener once.
        if (pending > 0 && --pending == 0 && busyListener != null) {
            busyListener.clear();
        }
    }

    /**
     * The error side of one call. A copy of the request shares it, so the second unauthorised
     * answer of the same call is not retried again.
     */
    private class Errors implements ApiRequest.ErrorListener {
        final ApiCallback cb;
        boolean retried;

        Errors(ApiCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onErrorResponse(ApiRequest<?> request, VolleyError error) {
            // Counts this answer down first; a resend below counts up again through send, so the
            // busy state stays on while the call is retried.
            done();
            // Only a 401 reported as AuthFailureError counts; any other status, or an error
            // without a network response, goes straight to fail.
            boolean unauthorised = error instanceof AuthFailureError && error.networkResponse != null
                    && error.networkResponse.statusCode == 401;
            if (unauthorised && !retried) {
                retried = true;
                // While a renewal is out the call waits for its outcome: a copy is sent with the
                // new token if the renewal succeeded, otherwise the original error is passed on.
                if (renewing) {
                    waitingForRenewal.add(renewed -> {
                        if (renewed) {
                            send(request.copy());
                        } else {
                            fail(error);
                        }
                    });
                    return;
                }
                // Example: sent with token A, then a renewal stored B before this 401 came back;
                // the header no longer matches, so the copy goes out with B and no second refresh
                // starts.
                if (!sentWithCurrentToken(request)) {
                    // a renewal ended while this request was out
                    send(request.copy());
                    return;
                }
                // Only one refresh at a time: with handlingUnauth already set, the call fails
                // below instead.
                if (!handlingUnauth) {
                    handlingUnauth = true;
                    refreshAndRetry(request, this);
                    return;
                }
            }
            // Reached for non-401 errors, a second 401 of the same call, or when a refresh cannot
            // be started.
            fail(error);
        }

        void fail(Throwable error) {
            if (cb != null) {
                cb.onError(error);
            }
        }
    }

    private interface RenewalWaiter {
        void onRenewalEnded(boolean renewed);
    }

    private boolean sentWithCurrentToken(ApiRequest<?> request) {
        try {
            // Compares the exact header text this request carried with the one send would put on
            // now.
            return ("Bearer " + accessToken).equals(request.getHeaders().get("Authorization"));
        } catch (AuthFailureError e) {
            // If the headers cannot be read, the request counts as sent with the current token, so
            // the path goes on to a refresh rather than a blind resend.
            return true;
        }
    }

    private void refreshAndRetry(ApiRequest<?> request, Errors errors) {
        // Set before the token request is queued, so unauthorised answers that arrive meanwhile
        // park instead of refreshing again.
        renewing = true;
        Map<String, String> params = params();
        params.put("grant_type", "refresh_token");
        // A null refresh token is sent as the text null.
        params.put("refresh_token", String.valueOf(refreshToken));
        params.put("scope", Constants.getScopeString());
        // Queued directly, not through send: it carries no bearer header, is not counted as
        // pending, and its failure cannot re-enter the unauthorised handling.
        queue.add(new AccessTokenRequest(url("oauth/token.json"), params, tokens -> {
            // Both tokens must be in the answer; with either missing the device's sign-in state is
            // asked instead, the same as when the token request fails.
            if (tokens.containsKey("access_token") && tokens.containsKey("refresh_token")) {
                retryWith(tokens.get("access_token"), tokens.get("refresh_token"), request, errors);
            } else {
                askSignInState(request, errors);
            }
        }, (req, error) -> askSignInState(request, errors)));
    }

    private void retryWith(String newAccessToken, String newRefreshToken, ApiRequest<?> request, Errors errors) {
        // The tokens are stored before the resend so send stamps the new access token on the copy,
        // and before waiters run so their copies carry it too.
        accessToken = newAccessToken;
        refreshToken = newRefreshToken;
        handlingUnauth = false;
        // The handler is given the new pair as well.
        if (authHandler != null) {
            authHandler.onMessage(newAccessToken, newRefreshToken);
        }
        send(request.copy());
        // Parked requests are woken only after the request that started the renewal has been
        // resent.
        endRenewal(true);
    }

    private void endRenewal(boolean renewed) {
        // The list is copied and cleared, and renewing dropped, before any waiter runs, so
        // whatever a waiter triggers meets a finished renewal and the loop never walks a list that
        // changes under it.
        List<RenewalWaiter> waiting = new ArrayList<>(waitingForRenewal);
        renewing = false;
        waitingForRenewal.clear();
        for (RenewalWaiter request : waiting) {
            request.onRenewalEnded(renewed);
        }
    }

    /**
     * Asks how this device signs in now: tokens it is still bound to, a dealer it was given to, or a
     * dealer it was taken from. Anything else logs the user out.
     */
    private void askSignInState(ApiRequest<?> request, Errors errors) {
        Map<String, String> params = params();
        params.put("device_id", DeviceUtils.getAndroidId());
        queue.add(new AuthInfoRequest(url("auth/device.json"), params, info -> {
            // A non-empty access token in the answer means the device is still bound to a user,
            // and the failed call is retried with those tokens just as after a refresh.
            if (info.user != null && info.user.accessToken != null && !info.user.accessToken.isEmpty()) {
                retryWith(info.user.accessToken, info.user.refreshToken, request, errors);
                return;
            }
            // Otherwise the handler hears the new state, this call fails with an unauthorised
            // error, and every parked call fails as well.
            reportSignInState(info);
            errors.fail(new AuthFailureError("unauthorised"));
            endRenewal(false);
        }, (req, error) -> {
            // A failed query is reported like an unknown state, which ends in onLogout.
            reportSignInState(null);
            errors.fail(error);
            endRenewal(false);
        }));
    }

    private void reportSignInState(AuthInfo info) {
        Log.d(TAG, "reportSignInState: " + (info == null ? null : info.code));
        if (authHandler == null) {
            return;
        }
        // A dealer code counts only when the answer also holds a dealer; dealer_selected with no
        // dealer ends in onLogout.
        if (info != null && info.dealer != null && "dealer_selected".equals(info.code)) {
            authHandler.onDealerSelected(info.dealer);
        } else if (info != null && info.dealer != null && "dealer_removed".equals(info.code)) {
            authHandler.onDealerRemoved(info.dealer);
        } else {
            authHandler.onLogout();
        }
    }
}
