/*
 * Holds a process-wide OkHttpClient and a lazily built thread pool in static volatile fields, with
 * double-checked locking on the class guarding their creation. Helpers build GET or POST requests
 * and run them on the shared client, either blocking or through a callback.
 */
package com.syvitia.app.common.utils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static volatile ExecutorService sHttpExecutor;
    private static volatile OkHttpClient sOkHttpClient = new OkHttpClient();;

    /**
     * A pool that was shut down is replaced on the next call; the core size is half the processors
     * but at least 2, so 8 processors give 4 core and 8 maximum threads.
     */
    public static ExecutorService getHttpExecutor() {
        if (null == sHttpExecutor || sHttpExecutor.isShutdown()) {
            synchronized (OkHttpUtil.class) {
                if (null == sHttpExecutor || sHttpExecutor.isShutdown()) {
                    int coreSize = Runtime.getRuntime().availableProcessors() / 2;
                    coreSize = Math.max(2, coreSize);
                    // With an unbounded queue, tasks wait in the queue once the core threads are
                    // busy instead of starting threads up to the maximum.
                    sHttpExecutor = new ThreadPoolExecutor(coreSize, coreSize * 2, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return sHttpExecutor;
    }

    public static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (OkHttpUtil.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new okhttp3.OkHttpClient();
                    sOkHttpClient.newBuilder().dispatcher(new Dispatcher(getHttpExecutor()))
                            .connectTimeout(1, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true);
                }
            }
        }
        return sOkHttpClient;
    }

    /**
     * Returns the same shared instance as getOkHttpClient; callers that need other settings derive
     * a copy with newBuilder, as HtmlParseUtil does.
     */
    public static OkHttpClient getNewOkHttpClient() {
        return getOkHttpClient();
    }

    /**
     * Builds a GET unless a form body is given, in which case it is a POST.
     */
    public static Request getRequest(String url, FormBody formEncodingBuilder) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (null != formEncodingBuilder) {
            builder.post(formEncodingBuilder);
        }
        return builder.build();
    }

    public static Request getPostRequest(String url, RequestBody requestBody) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (null != requestBody) {
            builder.post(requestBody);
        }
        return builder.build();
    }

    /**
     * Asynchronous: the callback is called on OkHttp's dispatcher threads, not on the caller's
     * thread.
     */
    public static void newCall(Request request, Callback callback) {
        Call call = getOkHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Blocks until headers arrive and throws IOException on failure; the caller must close the
     * returned response.
     */
    public static Response newCall(Request request) throws IOException {
        Call call = getOkHttpClient().newCall(request);
        return call.execute();
    }
}
