// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), written for this app from its callers.
// It is not the library's code.
package com.tsy.sdk.myokhttp.response;

/**
 * What MyOkHttp tells about a request. All calls come on the main thread.
 */
public interface ResponseHandler {

    /**
     * The server answered with a 2xx status; body is the response text.
     */
    void onBody(int statusCode, String body);

    /**
     * The request failed: statusCode is the HTTP status, or 0 when no response came.
     */
    void onFailure(int statusCode, String error_msg);

    /**
     * Bytes of the request body sent so far, for uploads.
     */
    void onProgress(long currentBytes, long totalBytes);
}
