/*
 * Sends HTTP POST and GET requests on a Bolts background thread via OkHttpUtil and reports the
 * result to a PacketResponseCallback on that same thread. The callback's generic type decides how
 * a successful body is handled. An okhttp Response type receives the response itself, with code
 * and message taken from the body's JSON when present. Any other type receives the body parsed by
 * Gson. A body that does not fit that type is reread as a BaseResponse envelope, while
 * unsuccessful statuses report the HTTP code and message with null data.
 */
package com.syvitia.im.core.api;

import android.text.TextUtils;

import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitia.app.common.utils.OkHttpUtil;
import com.syvitia.im.core.utils.TypeUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiManager {
    public static final String TAG = "ApiManager";
    private static final String XML_NAME = "xmlser.xml";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static volatile ApiManager instance = new ApiManager();

    public static ApiManager getInstance() {
        return instance;
    }

    /**
     * Returns at once; the request is built and executed inside the background task.
     */
    public void callPostApi(final String url, final RequestBody builder, final PacketResponseCallback responseCallback) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Request request = OkHttpUtil.getPostRequest(url, builder);
                try {
                    Response response = OkHttpUtil.newCall(request);
                    // No callback runs when newCall returns null; an IOException reports -1 with no data.
                    if (response != null) {
                        Object resp = null;
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            // An OkHttp body can be read only once, so this one string serves
                            // parsing, code and message alike.
                            String tempStr = response.body().string();
                            try {
                                Type respType = getInterfaceType(responseCallback, 0);
                                // On this path the Response handed over has an already consumed
                                // body, so the callback should use the code and message rather
                                // than read the body again.
                                if (respType != null && respType.equals(Response.class)) {
                                    int code = getCode(response, tempStr);
                                    String strMsg = getMessage(response, tempStr);
                                    responseCallback.onResponse(code, strMsg, 0, response);
                                    return null;
                                } else {
                                    resp = gson.fromJson(tempStr, respType);
                                }
                            } catch (JsonSyntaxException e) {
                                // When the body does not match the callback's type, its envelope
                                // code and msg are reported instead. If this parse fails too, the
                                // IOException handler does not catch the exception, so the task
                                // ends faulted and no callback runs. An empty body parses to null
                                // and falls through to the HTTP code below.
                                BaseResponse baseResponse = gson.fromJson(tempStr, BaseResponse.class);
                                if (baseResponse != null) {
                                    responseCallback.onResponse(TypeUtil.parseInt(baseResponse.code), baseResponse.msg, 0, null);
                                    return null;
                                }
                            }
                        }
                        // code() and message() come from the status line, so they stay readable
                        // after the body is closed.
                        response.close();
                        // On a failed status resp stays null; every call in this class passes 0 as
                        // the third argument.
                        responseCallback.onResponse(response.code(), response.message(), 0, resp);
                    }
                } catch (IOException e) {
                    responseCallback.onResponse(-1, e.getMessage(), 0, null);
                }
                return null;
            }
        });
    }

    /**
     * Returns the envelope's msg whenever the body parses to an object, even if msg is absent:
     * {"code":"0"} gives null, not the HTTP reason phrase. A non-JSON or empty body falls back to
     * response.message().
     */
    private String getMessage(Response response, String json) {
        Gson gson = new Gson();
        try {
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            if (baseResponse != null) {
                return baseResponse.msg;
            }
        } catch (JsonSyntaxException e) {
        }
        return response.message();
    }

    /**
     * Unlike getMessage, an empty or absent code also falls back. {"code":"200","msg":"ok"} gives
     * the code string through TypeUtil.parseInt, while {"msg":"ok"} gives response.code().
     */
    private int getCode(Response response, String json) {
        Gson gson = new Gson();
        try {
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.code)) {
                return TypeUtil.parseInt(baseResponse.code);
            }
        } catch (JsonSyntaxException e) {
        }
        return response.code();
    }

    /**
     * Same flow as callPostApi; only the request is built differently, by OkHttpUtil.getRequest
     * with the form values.
     */
    public void callGetApi(final String url, final FormBody builder, final PacketResponseCallback responseCallback) {

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Request request = OkHttpUtil.getRequest(url, builder);
                try {
                    Response response = OkHttpUtil.newCall(request);
                    if (response != null) {
                        Object resp = null;
                        if (response.isSuccessful()) {

                            Gson gson = new Gson();
                            String tempStr = response.body().string();
                            try {
                                Type respType = getInterfaceType(responseCallback, 0);
                                if (respType != null && respType.equals(Response.class)) {
                                    int code = getCode(response, tempStr);
                                    String strMsg = getMessage(response, tempStr);
                                    responseCallback.onResponse(code, strMsg, 0, response);
                                    return null;
                                } else {
                                    resp = gson.fromJson(tempStr, respType);
                                }
                            } catch (JsonSyntaxException e) {
                                BaseResponse baseResponse = gson.fromJson(tempStr, BaseResponse.class);
                                if (baseResponse != null) {
                                    responseCallback.onResponse(TypeUtil.parseInt(baseResponse.code), baseResponse.msg, 0, null);
                                    return null;
                                }
                            }
                        }
                        response.close();
                        responseCallback.onResponse(response.code(), response.message(), 0, resp);
                    }
                } catch (IOException e) {
                    responseCallback.onResponse(-1, e.getMessage(), 0, null);
                }
                return null;
            }
        });
    }

    /**
     * Despite the name, this reads the listener's generic superclass, not its interfaces. A type
     * comes back only when the listener's class extends a parameterized class: an anonymous
     * subclass of Foo<Bar> returns Bar for index 0. An anonymous class implementing
     * PacketResponseCallback directly, or an index past the arguments, gives null.
     */
    public static Type getInterfaceType(Object listener, int index) {
        Type type = null;
        try {
            type = listener.getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[index];
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Server envelope with code kept as a string; callers turn it into an int through
     * TypeUtil.parseInt.
     */
    public class BaseResponse {
        public String code;
        public String msg;
    }

}
