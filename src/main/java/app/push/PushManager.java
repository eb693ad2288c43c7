/*
 * Serves as a process-wide holder for the app's MessagingService and for the TopicSubscriber used
 * to join topics. The messaging service lives in a static field that can be assigned only once.
 * The subscriber is picked when the class is initialised, by passing an HMS factory and an FCM
 * factory to ServiceChooserKt.select, and subscribeToTopic forwards every request to it.
 */
package app.push;

import android.content.Context;

import app.push.fcm.FcmTopicSubscriber;
import app.push.hms.HmsTopicSubscriber;
import services.ServiceChooserKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * A class to hold [MessagingService] and [TopicSubscriber].
 */
public final class PushManager {

    public final MessagingService getMessagingService() {
        // Returns null until setMessagingService has been called.
        return PushManager.messagingService;
    }

    public final void setMessagingService(MessagingService ms) {
        Intrinsics.checkParameterIsNotNull(ms, "ms");
        // Assignment is one-shot: a second call throws, even with the same instance.
        if (PushManager.messagingService != null) {
            throw new UnsupportedOperationException("You should not change MessagingService implementation");
        }
        PushManager.messagingService = ms;
    }

    public static MessagingService messagingService;

    public final void subscribeToTopic(Context ctx, String topic, Function0<Unit> onSuccess, Function1<? super Exception, Unit> onError) {

        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        PushManager.subscriber.subscribe(ctx, topic, onSuccess, onError);

    }

    /**
     * A zero-arity Kotlin lambda that hands back the existing HmsTopicSubscriber singleton instead
     * of building a new one.
     */
    public static final class HmsSubscriberFactory extends Lambda<HmsTopicSubscriber> implements Function0<HmsTopicSubscriber> {

        public static final PushManager.HmsSubscriberFactory INSTANCE = new PushManager.HmsSubscriberFactory();

        public HmsSubscriberFactory() {
            super(0);
        }

        @Override
        public final HmsTopicSubscriber invoke() {
            return HmsTopicSubscriber.INSTANCE;
        }
    }

    /**
     * Same as the HMS factory, but returns the FcmTopicSubscriber singleton.
     */
    public static final class FcmSubscriberFactory extends Lambda<FcmTopicSubscriber> implements Function0<FcmTopicSubscriber> {

        public static final PushManager.FcmSubscriberFactory INSTANCE = new PushManager.FcmSubscriberFactory();

        public FcmSubscriberFactory() {
            super(0);
        }

        @Override
        public final FcmTopicSubscriber invoke() {
            return FcmTopicSubscriber.INSTANCE;
        }
    }


    /**
     * The only instance, since the constructor is private; calls go through it, while the state
     * itself is static.
     */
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
