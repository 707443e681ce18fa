// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), written for this app from its callers.
// It is not the library's code.
package com.tsy.sdk.myokhttp.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Hands the response body to onSuccess as a T, read with Gson. T is the type argument of the
 * subclass (new GsonResponseHandler<Photo>() {...}). For T = String the body text itself is handed
 * on, so callers can read it as they like.
 */
public abstract class GsonResponseHandler<T> implements ResponseHandler {

    private final Type type;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    @SuppressWarnings("unchecked")
    public void onBody(int statusCode, String body) {
        if (type == String.class) {
            onSuccess(statusCode, (T) body);
            return;
        }
        T response;
        try {
            response = new Gson().fromJson(body, type);
        } catch (JsonParseException e) {
            onFailure(statusCode, "cannot read response: " + e.getMessage());
            return;
        }
        onSuccess(statusCode, response);
    }
}
