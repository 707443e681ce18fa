// Stand-in for Google App Indexing (com.google.android.gms.appindexing), written for this app from
// its callers. It is not Google's code.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Entry points of App Indexing.
 */
public final class AppIndex {

    /** Added to a GoogleApiClient.Builder to use App Indexing. */
    public static final Api API = new Api();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
