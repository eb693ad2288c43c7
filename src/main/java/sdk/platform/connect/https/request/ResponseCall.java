package sdk.platform.connect.https.request;

import com.google.gson.Gson;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import sdk.platform.connect.https.convert.ResponseConverter;

/**
 * One call: a request object whose fields are marked @Url, @Header and @Body, and the converter
 * for the answer.
 */
public class ResponseCall {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Object request;
    private final ResponseConverter converter;

    public ResponseCall(Object request, ResponseConverter converter) {
        this.request = request;
        this.converter = converter;
    }

    public ResponseConverter getConverter() {
        return converter;
    }

    /**
     * The OkHttp request: the @Url field's value as URL, each non-null @Header field as that
     * header, and the @Body field as JSON in a POST (a GET without one).
     */
    public Request toRequest() throws IllegalAccessException {
        Request.Builder builder = new Request.Builder();
        String url = null;
        RequestBody body = null;
        for (Class<?> type = request.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(request);
                if (field.isAnnotationPresent(Url.class)) {
                    url = (String) value;
                } else if (field.isAnnotationPresent(Header.class)) {
                    if (value != null) {
                        builder.header(field.getAnnotation(Header.class).value(), String.valueOf(value));
                    }
                } else if (field.isAnnotationPresent(Body.class)) {
                    // The whole @Body value is serialized with Gson, whatever its type.
                    body = RequestBody.create(JSON, new Gson().toJson(value));
                }
            }
        }
        if (url == null) {
            throw new IllegalArgumentException("no @Url in " + request.getClass().getName());
        }
        builder.url(url);
        // With no @Body field the builder keeps its default method, GET.
        if (body != null) {
            builder.post(body);
        }
        return builder.build();
    }
}
