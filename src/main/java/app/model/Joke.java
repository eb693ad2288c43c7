/*
 * Holds one joke as read from the API, with its text cleaned up lazily and equality based only on
 * the id.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crash.CrashLogger;

public class Joke {

    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Memoized result of sanitize(text), filled on the first getText call.
     */
    public String cachedText;

    public Joke(int id, String title, String text, String url) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.url = url;
    }

    /**
     * Input must be non-null. For example, eight CRLFs in a row become three, five or more "CRLF."
     * lines become three, and &quot; becomes a quote.
     */
    public final String sanitize(String input) {
        String result = input.replaceAll("(\r\n){6,}", "\r\n\r\n\r\n");
        // The dot is escaped, so only runs of CRLF followed by a literal dot are collapsed.
        result = result.replaceAll("(\r\n\\.){5,}", "\r\n.\r\n.\r\n.");
        result = result.replaceAll("&quot;", "\"");
        return result;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        // A missing text becomes an empty string, so it is reported only once.
        if (text == null) {
            text = "";
            CrashLogger.INSTANCE.recordException(new IllegalArgumentException("empty text for joke ["+id+" "+url+" "+title+"]"));
        }
        if (cachedText == null) {
            cachedText = sanitize(text);
        }
        return cachedText;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id counts, so list contains and remove on favourites and packs match jokes
        // whose text or title differ.
        return (obj instanceof Joke) && ((Joke) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
