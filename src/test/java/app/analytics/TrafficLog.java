package app.analytics;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/** Test helper: records what the traffic code logs through Logger (frames sent and received). */
public class TrafficLog extends Timber.Tree {
    static final String SENT = "send: ", RECEIVED = "ws:onMessage:text: ";
    /**
     * Traffic code logs from its own threads, hence the synchronized list.
     */
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    /**
     * The flag's value when this log is created, restored by uproot so later tests see it
     * unchanged.
     */
    private final boolean debugEnabled = Logger.debugEnabled;

    public static TrafficLog plant() {
        TrafficLog log = new TrafficLog();
        Logger.debugEnabled = true; // what the debug.iwa system property turns on
        Timber.plant(log);
        return log;
    }

    public void uproot() {
        Timber.uproot(this);
        Logger.debugEnabled = debugEnabled;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Every line is kept; filtering by prefix happens only when reading.
        lines.add(message);
    }

    /** "send TYPE" / "recv TYPE" in order, keep-alive pings left out. */
    public List<String> trail() {
        List<String> trail = new ArrayList<>();
        for (String line : snapshot()) {
            // A line with a known prefix but no Msg_Type still enters the trail, as "send " or
            // "recv " with an empty type.
            String kind = line.startsWith(SENT) ? "send " : line.startsWith(RECEIVED) ? "recv " : null;
            if (kind != null) {
                String type = type(line);
                if (!type.equals("ALIVE")) trail.add(kind + type);
            }
        }
        return trail;
    }

    public List<JsonObject> sent(String type) {
        return frames(SENT, type);
    }

    public List<JsonObject> received(String type) {
        return frames(RECEIVED, type);
    }

    public int count(String prefix) {
        int n = 0;
        for (String line : snapshot()) if (line.startsWith(prefix)) n++;
        return n;
    }

    private List<JsonObject> frames(String prefix, String type) {
        List<JsonObject> frames = new ArrayList<>();
        for (String line : snapshot()) {
            if (line.startsWith(prefix) && type(line).equals(type)) frames.add(json(line));
        }
        return frames;
    }

    /**
     * Iterating a synchronized list needs its lock, so readers work on a copy taken under it.
     */
    private List<String> snapshot() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    private static String type(String line) {
        JsonObject json = json(line);
        return json.has("Msg_Type") ? json.get("Msg_Type").getAsString() : "";
    }

    private static JsonObject json(String line) {
        // The JSON starts at the first '{'. A line without one makes substring fail, so only lines
        // known to carry a frame reach here.
        return JsonParser.parseString(line.substring(line.indexOf('{'))).getAsJsonObject();
    }
}
