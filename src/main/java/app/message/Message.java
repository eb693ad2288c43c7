/*
 * Contract for every outgoing message: its type and whether the sender waits for a reply after it.
 */
package app.message;

public interface Message {
    MessageType getType();

    boolean expectsAck();
}
