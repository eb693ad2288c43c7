/*
 * Declares three no-argument handlers: accept, remind later and decline.
 */
package app.consent;

public interface RodoCallback {
    void onAccept();
    void onRemindLater();
    void onDecline();
}
