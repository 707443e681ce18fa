// Stand-in for Google Play services (com.google.android.gms), written for this app from its
// callers. It is not Google's code.
package com.google.android.gms.common.api;

/**
 * Names an API that a GoogleApiClient is built with.
 */
public final class Api {
}
