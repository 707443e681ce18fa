/*
 * Turns two abstract callbacks into the Volley listener types that VolleyRequest passes to its
 * requests. Subclasses implement onMySuccess and onMyError. Each call to successListener or
 * errorListener returns a new listener that forwards to them.
 */
package com.dradalia.util.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradalia.util.GlobalUtil;

/**
 *
 * Volley数据回调接口
 *
 */
public abstract class VolleyInterface {
    /**
     * volley网络请求  请求成功返回的监听
     *
     * 重新此方法进行操作
     */
    public abstract void onMySuccess(String result);

    /**
     * volley网络请求  请求失败返回的监听
     *
     * 重新此方法进行操作
     */
    public abstract void onMyError(VolleyError error);

    public Response.Listener<String> successListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every successful response goes to GlobalUtil.isExit before onMySuccess, and its
                // return value is ignored.
                GlobalUtil.isExit(response);
                onMySuccess(response);
            }
        };
    }

    public Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }

}
