package sdk.platform.connect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's AppGallery Connect settings, read from the agconnect-services.json asset that ships
 * with the app. A key is a '/'-separated path into the nested JSON objects, e.g. "client/app_id".
 */
public final class AgcConfig {
    public static final String ASSET = "agconnect-services.json";

    private static final String TAG = "AgcConfig";
    private static final Map<Context, AgcConfig> CACHE = new WeakHashMap<>();

    private final JSONObject root;

    private AgcConfig(JSONObject root) {
        this.root = root;
    }

    /**
     * The config of the context's application; the asset is read once and the result kept.
     */
    public static AgcConfig of(Context context) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (CACHE) {
            AgcConfig config = CACHE.get(key);
            if (config == null) {
                // A failed read is cached too, as an empty object, so the asset is not retried and
                // every lookup returns null.
                config = new AgcConfig(load(key));
                CACHE.put(key, config);
            }
            return config;
        }
    }

    /**
     * The value at the path as a string, or null when the path (or the asset) is missing.
     */
    public String getString(String path) {
        JSONObject node = root;
        // String.split drops trailing empty parts, so "client/" becomes ["client"] and returns the
        // whole "client" object as JSON text.
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            // A missing or non-object step ends the walk with null rather than an exception.
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(keys[keys.length - 1]);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Non-string leaves come back as text, e.g. the number 123 as "123".
        return String.valueOf(value);
    }

    private static JSONObject load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The whole asset is buffered first because JSONObject parses a complete string. The
            // bytes are decoded as UTF-8.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + ASSET, e);
            return new JSONObject();
        }
    }
}
