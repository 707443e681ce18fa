/*
 * Sends string requests through the shared queue from RequestManager. The GET and form POST
 * methods first cancel earlier requests with the same tag and deliver results to a
 * VolleyInterface. The third method sends a POST without a tag and blocks on a RequestFuture until
 * the reply arrives.
 */
package com.dradalia.util.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dradalia.manager.RequestManager;

import java.util.Map;

/*
 *
 *  网络请求
 */
public class VolleyRequest {
    public static StringRequest request;
    public static Context context;

    /**
     *Volley   get请求
     *@param tag      请求的TAG
     *@param url      请求地址
     */
    public static void RequestGet(Context context,final String url, String tag,
                                  VolleyInterface vif) {
        // 防止重复请求，所以在发起请求前，取消已有相同的tag请求
        RequestManager.getRequestQueue().cancelAll(tag);

        // The success listener from vif runs GlobalUtil.isExit on the response before onMySuccess.
        StringRequest request = new StringRequest(Request.Method.GET, url, vif.successListener(), vif.errorListener());
        //设置TAG
        request.setTag(tag);
        // 将请求加入全局队列中
        RequestManager.getRequestQueue().add(request);
        // start is called after every add, so the request is dispatched even if the queue was not
        // running before.
        RequestManager.getRequestQueue().start();
    }

    /**
     *Volley   post请求
     * @param tag
     * @param url
     * @param hashmap   请求参数
     * @param vif        数据回调接口
     */
    public static void RequestPost(Context context,final String url, String tag,
                                   final Map<String, String> hashmap, VolleyInterface vif) {
        // 防止重复请求，所以在发起请求前，取消已有相同的tag请求
        RequestManager.getRequestQueue().cancelAll(tag);

        StringRequest request = new StringRequest(Request.Method.POST, url, vif.successListener(), vif.errorListener()) {

            @Override
            protected Map<String, String> getParams() {

                // The caller's map is returned as it is and Volley form-encodes it as the POST
                // body, so a null map sends no parameters.
                return hashmap;

            }

        };
        //设置Tag
        request.setTag(tag);
        // 将请求加入全局队列中
        RequestManager.getRequestQueue().add(request);
        RequestManager.getRequestQueue().start();

    }

    /**
     *Volley   post请求   阻塞等待返回结果，失败时返回空字符串
     *@param url
     *@param hashmap   请求参数
     */
    public static Object RequestPostAsyn(final String url,final Map<String, String> hashmap) {
        // The future serves as both the success and the error listener, so either outcome
        // completes it.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future){
            @Override
            protected Map<String, String> getParams() {

                return hashmap;

            }
        };
        // This method does not call start, so the future completes only if the shared queue is
        // already running.
        RequestManager.getRequestQueue().add(request);
        Object response =  "";
        try {
            // get has no timeout and blocks the calling thread. Volley delivers results on the
            // main thread, so calling this on the main thread never returns.
            response =  future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
