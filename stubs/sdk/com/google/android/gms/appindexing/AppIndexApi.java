// Stand-in for Google App Indexing (com.google.android.gms.appindexing), written for this app from
// its callers. It is not Google's code.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports the start and end of a user action to App Indexing. Nothing is reported here.
 */
public class AppIndexApi {

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
