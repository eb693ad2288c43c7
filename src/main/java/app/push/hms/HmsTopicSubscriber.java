/*
 * Subscribes the app to an HMS push topic and recovers from one specific API failure by fetching a
 * push token and then subscribing once more. subscribe wraps the caller's callbacks in
 * SubscribeSuccessCallback and SubscribeErrorHandler and passes them to subscribeInternal, which
 * starts the HmsMessaging task. When the error handler sees an ApiException with the matching
 * status code, it calls retrieveToken, which fetches the token on a worker thread through getToken
 * and posts the outcome to the main looper. On success it calls resubscribe, which goes back to
 * subscribeInternal with the caller's plain callbacks.
 */
package app.push.hms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import app.push.TopicSubscriber;
import sdk.platform.connect.config.AgcConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.concurrent.ThreadsKt;

/**
 * Subscribes to Huawei topics
 */
public final class HmsTopicSubscriber implements TopicSubscriber {


    public static final HmsTopicSubscriber INSTANCE = new HmsTopicSubscriber();

    /**
     * Passes the caller's plain callbacks, so if this second attempt fails, the failure goes
     * straight to onError and no further token fetch happens; each subscribe call therefore
     * retries at most once.
     */
    public static final void resubscribe(HmsTopicSubscriber subscriber, Context context, String topic, Function0 onSuccess, Function1 onError) {
        subscriber.subscribeInternal(context, topic, onSuccess, onError);
    }


    @Override
    public void subscribe(Context ctx, final String topic, Function0<Unit> onSuccess, final Function1<? super Exception, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        // onSuccess is also kept unwrapped inside the error handler, so a later retry reports to
        // the same callback.
        subscribeInternal(ctx, topic, new HmsTopicSubscriber.SubscribeSuccessCallback(onSuccess), (new HmsTopicSubscriber.SubscribeErrorHandler(ctx, topic, onSuccess, onError)));


    }


    public String getToken(Context ctx, String senderId, String scope) throws ApiException {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(senderId, "senderId");
        Intrinsics.checkParameterIsNotNull(scope, "scope");
        // Returns the token directly, so the calling thread waits for it; retrieveToken calls it
        // from a worker thread.
        String token = HmsInstanceId.getInstance(ctx).getToken(senderId, scope);
        // A null token becomes an IllegalStateException here, which fetchToken catches like any
        // other failure and reports through onError.
        Intrinsics.checkExpressionValueIsNotNull(token, "HmsInstanceId.getInstanc\u2026getToken(senderId, scope)");
        return token;
    }

    public void retrieveToken(Context ctx, Function1<? super String, Unit> onSuccess, Function1<? super Exception, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        // The app id from the AGC config is later passed to getToken as the sender id.
        String appId = AgcConfig.of(ctx).getString("client/app_id");
        // The Handler is bound to the main looper no matter which thread calls retrieveToken.
        Handler handler = new Handler(Looper.getMainLooper());
        // Fetches the token on a background thread and reports back on the main thread
        ThreadsKt.thread(
                true,
                false,
                null,
                null,
                -1,
                new HmsTopicSubscriber.TokenFetchTask(ctx, appId, handler, onError, onSuccess)
        );
    }



    /**
     * Uses exactly the callbacks it is given. subscribe wraps them for the token path, while
     * resubscribe does not.
     */
    public final void subscribeInternal(Context context, String topic, Function0<Unit> onSuccess, final Function1<? super Exception, Unit> onError) {

        // Returns right after starting the task; the listeners below forward its result.
        Task task = HmsMessaging.getInstance(context).subscribe(topic);
        task.addOnSuccessListener(new HmsTopicSubscriber.OnHmsSubscribeSuccess<>(onSuccess));
        task.addOnFailureListener(new HmsTopicSubscriber.OnHmsSubscribeFailure(onError));
    }

    /**
     * The body of the worker thread started by retrieveToken; it holds everything fetchToken
     * needs, because the thread lambda takes no arguments.
     */
    public static final class TokenFetchTask extends Lambda<Unit> implements Function0<Unit> {
        public TokenFetchTask(Context context, String appId, Handler handler, Function1 onError, Function1 onSuccess) {
            super(0);
            this.context = context;
            this.appId = appId;
            this.handler = handler;
            this.onError = onError;
            this.onSuccess = onSuccess;
        }

        @Override
        public Unit invoke() {
            fetchToken();
            return Unit.INSTANCE;
        }

        public final void fetchToken() {
            // The token is kept in an ObjectRef because the posted Runnable can only capture
            // effectively final locals.
            final Ref.ObjectRef tokenRef = new Ref.ObjectRef();
            tokenRef.element = null;
            // failed ensures that exactly one of the two posts happens: either the error post in
            // the catch or the success post after it.
            boolean failed = false;

            try {
                String senderId = appId;
                Intrinsics.checkExpressionValueIsNotNull(senderId, "senderId");
                // Any Exception thrown here, including an ApiException or the null-token
                // IllegalStateException, is sent to onError on the main thread rather than
                // escaping the worker thread.
                tokenRef.element = HmsTopicSubscriber.INSTANCE.getToken(context, senderId, "HCM");
            } catch (final Exception e) {
                failed = true;
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        onError.invoke(e);
                    }
                });
            }

            if (!failed) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // tokenRef.element is set before post is called, so the main-thread read sees
                        // the fetched token.
                        onSuccess.invoke(tokenRef.element);
                    }
                });
            }

        }

        public final Context context;
        public final String appId;
        public final Handler handler;
        public final Function1 onError;
        public final Function1 onSuccess;
    }


    public static final class OnHmsSubscribeSuccess<TResult> implements OnSuccessListener<Void> {
        public OnHmsSubscribeSuccess(Function0 onSuccess) {

            this.onSuccess = onSuccess;
        }

        @Override
        public final void onSuccess(Void aVoid) {
            onSuccess.invoke();
        }

        public final Function0 onSuccess;
    }

    public static final class OnHmsSubscribeFailure implements OnFailureListener {
        public OnHmsSubscribeFailure(Function1 onError) {
            this.onError = onError;
        }

        @Override
        public final void onFailure(Exception it) {
            // A null exception throws here before onError runs.
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            this.onError.invoke(it);
        }

        public final Function1 onError;
    }

    /**
     * Adapts the caller's Function0 so that subscribe can hand a separate wrapper to
     * subscribeInternal; it only forwards the call.
     */
    public static final class SubscribeSuccessCallback extends Lambda<Unit> implements Function0<Unit> {
        public SubscribeSuccessCallback(Function0 onSuccess) {
            super(0);
            this.onSuccess = onSuccess;
        }

        @Override
        public Unit invoke() {
            notifySuccess();
            return Unit.INSTANCE;
        }

        public final void notifySuccess() {
            onSuccess.invoke();
        }

        public final Function0 onSuccess;
    }

    /**
     * Created for each subscribe call, it keeps the context, topic and both original callbacks so
     * that it can start a second subscription after fetching a token.
     */
    public static final class SubscribeErrorHandler extends Lambda<Unit> implements Function1<Exception, Unit> {

        public SubscribeErrorHandler(Context context, String topic, Function0 onSuccess, Function1 onError) {
            super(1);
            this.context = context;
            this.topic = topic;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public Unit invoke(Exception error) {
            handleError(error);
            return Unit.INSTANCE;
        }

        public final void handleError(Exception it) {
            Intrinsics.checkParameterIsNotNull(it, "it");

            // On this API error, a token is fetched first and the subscription is made again
            fetchTokenFirst: {
                // Only an ApiException with this exact status code leaves the labelled block
                // through break; anything else, including ApiExceptions with other codes, reaches
                // onError directly.
                if (it instanceof ApiException) {
                    ApiException apiException = (ApiException)it;
                    if (apiException.getStatusCode() == 907122030) {
                        break fetchTokenFirst;
                    }
                }
                this.onError.invoke(it);
                return;
            }

            // Ignores the token string itself; the completed fetch is what triggers resubscribe
            // with the stored topic and callbacks.
            class TokenSuccessHandler extends Lambda<Unit> implements Function1<String, Unit> {

                TokenSuccessHandler() {
                    super(1);
                }

                @Override
                public Unit invoke(String token) {
                    onTokenFetched(token);
                    return Unit.INSTANCE;
                }

                public final void onTokenFetched(String token) {
                    HmsTopicSubscriber.resubscribe(HmsTopicSubscriber.INSTANCE, context, topic, onSuccess, onError);
                }
            }


            // A failed token fetch goes to the caller's onError, so in that case the subscription
            // is not retried.
            HmsTopicSubscriber.INSTANCE.retrieveToken(context, new TokenSuccessHandler(), this.onError);
        }

        public final Context context;
        public final String topic;
        public final Function0 onSuccess;
        public final Function1 onError;
    }

}
