// Stand-in for the AGC core backend caller (com.huawei.agconnect.common.api.Backend, AppGallery
// Connect core), which no registry serves. Written from the callers (App Linking): sends a request
// object over OkHttp and reads the reply into a response object, both described by annotations.
package com.huawei.agconnect.common.api;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Result;
import com.huawei.agconnect.https.annotation.Url;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    /**
     * Where the backend is reached: its scheme, host and port replace those of the request's @Url.
     * Unset, the request's own URL is used.
     */
    public static final String URL_PROPERTY = "agc.applinking.url";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * POSTs the request's @Field members as a JSON object to its @Url, with its non-null @Header
     * members as headers, and completes the task with the reply's JSON read into a new instance of
     * clazz (its @Result members). A connection failure is tried again up to retries times; an
     * HTTP error status or an unreadable reply fails the task.
     */
    public static <T> Task<T> call(BaseRequest request, int retries, Class<T> clazz) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Request httpRequest;
        try {
            httpRequest = toHttpRequest(request);
        } catch (Exception e) {
            source.setException(e);
            return source.getTask();
        }
        send(CLIENT.newCall(httpRequest), retries, clazz, source);
        return source.getTask();
    }

    private static <T> void send(Call call, final int retriesLeft, final Class<T> clazz,
            final TaskCompletionSource<T> source) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (retriesLeft > 0) {
                    send(failed.clone(), retriesLeft - 1, clazz, source);
                } else {
                    source.setException(e);
                }
            }

            @Override
            public void onResponse(Call done, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message()
                                + " from " + done.request().url());
                    }
                    source.setResult(fromJson(new JSONObject(body.string()), clazz));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
    }

    private static Request toHttpRequest(Object request) throws IllegalAccessException, JSONException {
        Request.Builder builder = new Request.Builder();
        String url = null;
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Url.class) && url == null) {
                    url = String.valueOf(field.get(request));
                }
                Header header = field.getAnnotation(Header.class);
                if (header != null && field.get(request) != null) {
                    builder.header(header.value(), String.valueOf(field.get(request)));
                }
            }
        }
        if (url == null) {
            throw new IllegalArgumentException(request.getClass().getName() + " names no @Url");
        }
        return builder.url(target(url))
                .post(RequestBody.create(JSON, toJson(request).toString()))
                .build();
    }

    private static HttpUrl target(String url) {
        HttpUrl named = HttpUrl.get(url);
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.length() == 0) {
            return named;
        }
        HttpUrl setting = HttpUrl.get(base);
        return named.newBuilder().scheme(setting.scheme()).host(setting.host()).port(setting.port()).build();
    }

    /**
     * The object's non-null @Field members; members that are not strings, numbers or booleans are
     * written as nested objects the same way.
     */
    private static JSONObject toJson(Object object) throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                Field name = field.getAnnotation(Field.class);
                if (name == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                if (value == null) {
                    continue;
                }
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    json.put(name.value(), value);
                } else {
                    json.put(name.value(), toJson(value));
                }
            }
        }
        return json;
    }

    /**
     * A new clazz with its @Result members set from the JSON members they name; absent or null
     * members are left as they are, nested objects are read the same way.
     */
    private static <T> T fromJson(JSONObject json, Class<T> clazz) throws ReflectiveOperationException,
            JSONException {
        T object = clazz.getDeclaredConstructor().newInstance();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                Result name = field.getAnnotation(Result.class);
                if (name == null || Modifier.isStatic(field.getModifiers()) || json.isNull(name.value())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(object, read(json, name.value(), field.getType()));
            }
        }
        return object;
    }

    private static Object read(JSONObject json, String name, Class<?> type) throws ReflectiveOperationException,
            JSONException {
        if (type == String.class) {
            return String.valueOf(json.get(name));
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(name);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(name);
        }
        return fromJson(json.getJSONObject(name), type);
    }
}
