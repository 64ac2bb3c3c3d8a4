/* Stand-in for OkGo 2.x BaseRequest (com.lzy.okgo, not served): headers and params, executed by okhttp3 with the
   callback run on the main thread. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the okhttp3 request through the subclass, enqueues it on the shared client and posts the
 * callback to the main looper, calling onError for any non-2xx reply; unlike OkGo, no global
 * common headers or params are merged.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    public R params(String key, Object value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    protected abstract Request.Builder build();

    public void execute(final StringCallback callback) {
        Request.Builder builder = build();
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
        }
        OkGo.client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body = response.body().string();
                mainHandler.post(() -> {
                    if (response.isSuccessful()) callback.onSuccess(body, call, response);
                    else callback.onError(call, response, new IOException("HTTP " + response.code()));
                });
            }
        });
    }
}
