package app.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import g.b.b.b.m.e_2;
import g.b.b.b.m.g_2;

import app.push.TopicSubscriber;

import l.d_2;
import l.h.b.l_2;
import l.h.c.h_2;

/**
 * Subscribes to FCM topics
 */
public final class FcmTopicSubscriber implements TopicSubscriber {


    public static final FcmTopicSubscriber INSTANCE = new FcmTopicSubscriber();


    /**
     * Starts the FCM topic subscription. The result arrives later through the two listeners below.
     */
    @Override
    public void subscribe2(Context ctx, String topic, l.h.b.a<d_2> onSuccess,
                           l_2<? super Exception, d_2> onError) {
        h_2.c(ctx, "ctx");
        h_2.c(topic, "topic");
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");
        g_2 task = FirebaseMessaging.a().f(topic);
        task.f(new FcmTopicSubscriber.OnFcmSubscribeSuccess<>(onSuccess));
        task.d(new FcmTopicSubscriber.OnFcmSubscribeFailure(onError));
    }

    /**
     * Drops the task's Void result and calls the zero-argument onSuccess.
     */
    public static final class OnFcmSubscribeSuccess<TResult> implements e_2<Void> {
        public final l.h.b.a onSuccess;

        public OnFcmSubscribeSuccess(l.h.b.a onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        public final void onSuccess(Void aVoid) {
            this.onSuccess.m();
        }
    }

    /**
     * Passes the task's exception through to onError unchanged.
     */
    public static final class OnFcmSubscribeFailure implements g.b.b.b.m.d_2 {
        public final l_2 onError;

        public OnFcmSubscribeFailure(l_2 onError) {
            this.onError = onError;
        }

        @Override
        public final void onFailure(Exception it) {
            h_2.c(it, "it");
            this.onError.a(it);
        }
    }


}
