/*
 * Holder for a single page-view id, with a getter.
 */
package app.message.data;

public class IdResponse {
    public String pageViewId;

    public IdResponse() {
    }

    public String getPageViewId() {
        return pageViewId;
    }
}
