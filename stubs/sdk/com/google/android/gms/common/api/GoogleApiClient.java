// Stand-in for Google Play services (com.google.android.gms), written for this app from its
// callers. It is not Google's code.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * A client for Google APIs. There is no Play services connection behind this stand-in: connect()
 * and disconnect() do nothing.
 */
public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
