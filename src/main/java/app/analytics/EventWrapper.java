package app.analytics;

import app.message.Message;

/**
 * Wraps one message for the session controller's queue.
 */
public class EventWrapper {
    public Message event;

    public EventWrapper(Message event) {
        this.event = event;
        event.getType();
    }

    public Message getEvent() {
        return event;
    }
}
