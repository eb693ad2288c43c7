/*
 * Subscribes the app to an FCM topic through FirebaseMessaging and turns the resulting task into
 * the TopicSubscriber callbacks. subscribe starts the task and attaches one listener for each
 * outcome. The success listener drops the Void result and calls onSuccess with nothing, and the
 * failure listener passes the exception to onError.
 */
package app.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import app.push.TopicSubscriber;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subscribes to FCM topics
 */
public final class FcmTopicSubscriber implements TopicSubscriber {


    /**
     * A single shared instance, returned by the FCM factory in PushManager.
     */
    public static final FcmTopicSubscriber INSTANCE = new FcmTopicSubscriber();


    @Override
    public void subscribe(Context ctx, String topic, Function0<Unit> onSuccess,
                           Function1<? super Exception, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        // The call returns at once; the callbacks run later, when the task completes.
        Task task = FirebaseMessaging.getInstance().subscribeToTopic(topic);
        task.addOnSuccessListener(new FcmTopicSubscriber.OnFcmSubscribeSuccess<>(onSuccess));
        task.addOnFailureListener(new FcmTopicSubscriber.OnFcmSubscribeFailure(onError));
    }

    public static final class OnFcmSubscribeSuccess<TResult> implements OnSuccessListener<Void> {
        public final Function0 onSuccess;

        public OnFcmSubscribeSuccess(Function0 onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        public final void onSuccess(Void aVoid) {
            this.onSuccess.invoke();
        }
    }

    public static final class OnFcmSubscribeFailure implements OnFailureListener {
        public final Function1 onError;

        public OnFcmSubscribeFailure(Function1 onError) {
            this.onError = onError;
        }

        @Override
        public final void onFailure(Exception it) {
            // A null exception throws here, and onError is not called.
            Intrinsics.checkParameterIsNotNull(it, "it");
            this.onError.invoke(it);
        }
    }


}
