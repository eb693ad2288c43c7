/*
 * Each name is sent as Msg_Type, and incoming replies are matched to it with valueOf.
 */
package app.message;

public enum MessageType {
    LOAD,
    PAGE_VIEW,
    EVENT,
    ALIVE,
    STREAM,
    END_PAGE_VIEW,
    ACK_LOAD,
    ACK_PAGE_VIEW
}
