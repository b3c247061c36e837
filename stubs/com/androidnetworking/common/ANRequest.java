/*
 * Stand-in for Fast Android Networking's ANRequest: the request's maps (headers, query, path,
 * form body, multipart parts) turned into one OkHttp call on AndroidNetworking's client.
 * requestType 2 sends multipart/form-data, any other a url-encoded form (POST) as the library does;
 * a query parameter with a null value is sent as a bare key. Status >= 400 becomes an ANError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import multipart.MultipartText;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import parser.ParserHolder;

public class ANRequest<T extends ANRequest> {
    public HashMap<String, List<String>> headersMap = new HashMap<>();
    public HashMap<String, String> bodyParameterMap = new HashMap<>();
    public HashMap<String, String> urlEncodedFormBodyParameterMap = new HashMap<>();
    public HashMap<String, MultipartText> multipartParameterMap = new HashMap<>();
    public HashMap<String, List<String>> queryParameterMap = new HashMap<>();
    public HashMap<String, String> pathParameterMap = new HashMap<>();
    public HashMap<String, Object> multipartFileMap = new HashMap<>();
    public Object tag;
    public int requestType;
    public int method = 1;
    public Priority priority = Priority.MEDIUM;
    public String url;
    public OkHttpClient client;

    /** Runs the call on the calling thread; any failure is an ANError. */
    public String executeForString() throws ANError {
        // The library's executeForString returns an ANResponse that holds either the string or the
        // ANError, while this stub returns the text itself and throws the ANError.
        Response response;
        try {
            response = (client != null ? client : AndroidNetworking.client).newCall(toOkHttpRequest()).execute();
        } catch (IOException e) {
            ANError error = new ANError(e);
            error.setErrorCode(0);
            throw error;
        }
        if (response.code() >= 400) throw new ANError(response);
        try {
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new ANError(e);
        } finally {
            response.close();
        }
    }

    private Request toOkHttpRequest() {
        String path = url;
        for (Map.Entry<String, String> e : pathParameterMap.entrySet()) path = path.replace("{" + e.getKey() + "}", e.getValue());
        HttpUrl.Builder urlBuilder = HttpUrl.get(path).newBuilder();
        for (Map.Entry<String, List<String>> e : queryParameterMap.entrySet()) {
            for (String value : e.getValue()) urlBuilder.addQueryParameter(e.getKey(), value);
        }
        RequestBody body;
        if (requestType == 2) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, MultipartText> e : multipartParameterMap.entrySet()) {
                MultipartText part = e.getValue();
                MediaType type = part.contentType == null ? null : MediaType.parse(part.contentType);
                multipart.addFormDataPart(e.getKey(), null, RequestBody.create(part.value, type));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : bodyParameterMap.entrySet()) form.add(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : urlEncodedFormBodyParameterMap.entrySet()) form.addEncoded(e.getKey(), e.getValue());
            body = form.build();
        }
        // Only method 0 becomes GET and every other code becomes POST here, while the library maps
        // its other Method codes, such as PUT and DELETE, to their own HTTP verbs.
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method == 0 ? "GET" : "POST", method == 0 ? null : body);
        for (Map.Entry<String, List<String>> e : headersMap.entrySet()) {
            for (String value : e.getValue()) builder.addHeader(e.getKey(), value);
        }
        if (tag != null) builder.tag(tag);
        return builder.build();
    }

    /** Runs in the background and answers on the main thread, as the library's queue does. */
    public void getAsString(StringRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a new thread here, while the library hands the request to its shared
        // executor.
        new Thread(() -> {
            try {
                String body = executeForString();
                main.post(() -> listener.onResponse(body));
            } catch (ANError e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }

    public static class PostRequestBuilder {
        public final String url;
        public HashMap<String, List<String>> headersMap = new HashMap<>();
        public HashMap<String, String> bodyParameterMap = new HashMap<>();
        public HashMap<String, List<String>> queryParameterMap = new HashMap<>();
        public Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addHeaders(Object object) {
            if (object != null) {
                for (Map.Entry<String, String> e : ParserHolder.getParserFactory().getStringMap(object).entrySet()) {
                    List<String> values = headersMap.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                    if (!values.contains(e.getValue())) values.add(e.getValue());
                }
            }
            return this;
        }

        public PostRequestBuilder addQueryParameter(String key, String value) {
            List<String> values = queryParameterMap.computeIfAbsent(key, k -> new ArrayList<>());
            if (!values.contains(value)) values.add(value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameterMap.put(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        protected <R extends ANRequest> R fill(R request) {
            request.url = url;
            request.method = 1;
            request.priority = priority;
            request.headersMap = headersMap;
            request.bodyParameterMap = bodyParameterMap;
            request.queryParameterMap = queryParameterMap;
            return request;
        }

        public ANRequest build() {
            return fill(new ANRequest());
        }
    }
}
