/*
 * Transport behind the session: connect opens or reopens the link, and send reports whether the
 * message was accepted.
 */
package app.sender;

import app.message.Message;

public interface Connection {
    void connect();

    boolean send(Message message);
}
