// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), written for this app from its callers.
// It is not the library's code.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the response body to onSuccess as a JSON object.
 */
public abstract class JsonResponseHandler implements ResponseHandler {

    public abstract void onSuccess(int statusCode, JSONObject response);

    @Override
    public void onBody(int statusCode, String body) {
        JSONObject response;
        try {
            response = new JSONObject(body);
        } catch (JSONException e) {
            onFailure(statusCode, "response is not a JSON object: " + body);
            return;
        }
        onSuccess(statusCode, response);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
