// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), written for this app from its callers.
// It is not the library's code. The requests are made with OkHttp 3.
package com.tsy.sdk.myokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.ResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Form posts and multipart uploads over OkHttp. Requests run on OkHttp's threads; the handler is
 * called on the main thread. A 2xx answer goes to the handler's onBody, any other status to
 * onFailure with that status, and a request that got no answer to onFailure with status 0.
 */
public class MyOkHttp {

    private static MyOkHttp instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MyOkHttp get() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    /**
     * POSTs params as a url-encoded form.
     */
    public void post(Context context, String url, Map<String, String> params,
                     ResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url).post(form.build()).build(), handler);
    }

    /**
     * POSTs params and files as multipart/form-data, each file under its map key with its own file
     * name. The handler's onProgress follows the bytes sent.
     */
    public void upload(Context context, String url, Map<String, String> params,
                       Map<String, File> files, ResponseHandler handler) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            File f = file.getValue();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            multipart.addFormDataPart(file.getKey(), f.getName(),
                    RequestBody.create(MediaType.parse(type), f));
        }
        RequestBody body = new ProgressBody(multipart.build(), handler);
        send(new Request.Builder().url(url).post(body).build(), handler);
    }

    private void send(Request request, final ResponseHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(0, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String message = response.message();
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(code, e.toString());
                        }
                    });
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.onBody(code, body);
                        } else {
                            handler.onFailure(code, "HTTP " + code + " " + message);
                        }
                    }
                });
            }
        });
    }

    /**
     * A request body that reports to the handler how much of it has been written.
     */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ResponseHandler handler;

        ProgressBody(RequestBody body, ResponseHandler handler) {
            this.body = body;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(current, total);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
