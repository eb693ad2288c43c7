package app.push;

import android.content.Context;

import app.push.fcm.FcmTopicSubscriber;
import app.push.hms.HmsTopicSubscriber;
import services.ServiceChooserKt;

import l.d_2;
import l.h.b.l_2;
import l.h.c.h_2;
import l.h.c.i_2;

/**
 * A class to hold [MessagingService] and [TopicSubscriber].
 */
public final class PushManager {

    public final MessagingService getMessagingService() {
        return PushManager.messagingService;
    }

    /**
     * This can be set only once. Any second call throws UnsupportedOperationException, even one
     * that passes the same instance.
     */
    public final void setMessagingService(MessagingService ms) {
        h_2.c(ms, "ms");
        if (PushManager.messagingService != null) {
            throw new UnsupportedOperationException("You should not change MessagingService implementation");
        }
        PushManager.messagingService = ms;
    }

    /**
     * This is shared by every caller through a static field. It stays null until
     * setMessagingService runs.
     */
    public static MessagingService messagingService;

    /**
     * Delegates to the subscriber picked when the class loads, so every call in the process goes
     * to the same service.
     */
    public final void subscribeToTopic(Context ctx, String topic, l.h.b.a<d_2> onSuccess, l_2<? super Exception, d_2> onError) {

        h_2.c(ctx, "ctx");
        h_2.c(topic, "topic");
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");
        PushManager.subscriber.subscribe2(ctx, topic, onSuccess, onError);

    }

    /**
     * Supplies the shared HmsTopicSubscriber instance to the chooser below.
     */
    public static final class HmsSubscriberFactory extends i_2 implements l.h.b.a<HmsTopicSubscriber> {

        public static final PushManager.HmsSubscriberFactory INSTANCE = new PushManager.HmsSubscriberFactory();

        public HmsSubscriberFactory() {
            super(0);
        }

        @Override
        public final HmsTopicSubscriber m() {
            return HmsTopicSubscriber.INSTANCE;
        }
    }

    /**
     * Supplies the shared FcmTopicSubscriber instance to the chooser below.
     */
    public static final class FcmSubscriberFactory extends i_2 implements l.h.b.a<FcmTopicSubscriber> {

        public static final PushManager.FcmSubscriberFactory INSTANCE = new PushManager.FcmSubscriberFactory();

        public FcmSubscriberFactory() {
            super(0);
        }

        @Override
        public final FcmTopicSubscriber m() {
            return FcmTopicSubscriber.INSTANCE;
        }
    }


    public static final PushManager INSTANCE = new PushManager();
    /**
     * The service to use when subscribing to topics
     */
    public static final TopicSubscriber subscriber
            = ServiceChooserKt.select(
            HmsSubscriberFactory.INSTANCE,
            FcmSubscriberFactory.INSTANCE
    );

    private PushManager() {

    }
}
