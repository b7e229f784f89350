/*
 * Extends ExoPlayer's HTTP source only in open: a successful open passes straight through, and a
 * bad status code is rethrown as the same exception after a best-effort parse of its body.
 */
package com.fenbevan.etvnetandroidapp.upstream;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.common.base.Predicate;

import org.json.JSONObject;

/**
 * An HTTP data source that reads the body of an error answer: a JSON body with "code" and
 * "message" becomes an HttpStatusException, the cause of the InvalidResponseCodeException.
 */
public class DefaultHttpDataSourceWithErrorBody extends DefaultHttpDataSource {

    public DefaultHttpDataSourceWithErrorBody(String userAgent, Predicate<String> contentTypePredicate,
                                              int connectTimeoutMillis, int readTimeoutMillis,
                                              boolean allowCrossProtocolRedirects,
                                              RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        // A null predicate leaves the parent's own setting in place.
        if (contentTypePredicate != null) {
            setContentTypePredicate(contentTypePredicate);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        try {
            return super.open(dataSpec);
        } catch (InvalidResponseCodeException e) {
            try {
                // A null body or non-JSON text throws here and lands in the catch.
                JSONObject body = new JSONObject(new String(e.responseBody, "UTF-8"));
                // getInt throws when code is missing or not a number, so no cause is set; a
                // missing message becomes an empty string.
                e.initCause(new HttpStatusException(body.getInt("code"), body.optString("message")));
            } catch (Exception notJson) {
                // an error answer without a JSON body keeps no cause
            }
            // The same exception is rethrown, so callers catch InvalidResponseCodeException and
            // read getCause for the server's code.
            throw e;
        }
    }
}
