package app.message.data;

import java.util.LinkedHashMap;

/**
 * Holds a page view id, read through getPageViewId.
 */
public class IdResponse {
    public String pageViewId;

    public IdResponse() {
        new LinkedHashMap<>();
    }

    public String getPageViewId() {
        return pageViewId;
    }
}
