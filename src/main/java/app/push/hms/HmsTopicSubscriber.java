package app.push.hms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import g.d.d.a.e_2;
import g.d.d.a.f_2;
import g.d.d.a.g_2;

import app.push.TopicSubscriber;

import l.d_2;
import l.h.b.l_2;
import l.h.c.h_2;
import l.h.c.i_2;
import l.h.c.j_2;

/**
 * Subscribes to Huawei topics
 */
public final class HmsTopicSubscriber implements TopicSubscriber {


    public static final HmsTopicSubscriber INSTANCE = new HmsTopicSubscriber();

    /**
     * Subscribes a single time with the given callbacks. No error handler is added, so a failure
     * here goes straight to onError.
     */
    public static final void subscribeWithRetry(HmsTopicSubscriber subscriber, Context context, String topic, l.h.b.a onSuccess, l_2 onError) {
        subscriber.subscribeInternal(context, topic, onSuccess, onError);
    }


    /**
     * On failure, SubscribeErrorHandler may fetch a token and subscribe once more before onError
     * is called. The original callbacks and topic are kept for that second attempt.
     */
    @Override
    public void subscribe2(Context ctx, final String topic, l.h.b.a<d_2> onSuccess, final l_2<? super Exception, d_2> onError) {
        h_2.c(ctx, "ctx");
        h_2.c(topic, "topic");
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");
        subscribeInternal(ctx, topic, new HmsTopicSubscriber.SubscribeSuccessCallback(onSuccess), (new HmsTopicSubscriber.SubscribeErrorHandler(ctx, topic, onSuccess, onError)));


    }


    /**
     * Calls HmsInstanceId.getToken directly and may throw ApiException. TokenFetchTask calls this
     * away from the main thread.
     */
    public String getToken2(Context ctx, String senderId, String scope) throws ApiException {
        h_2.c(ctx, "ctx");
        h_2.c(senderId, "senderId");
        h_2.c(scope, "scope");
        String token = HmsInstanceId.getInstance(ctx).getToken(senderId, scope);
        h_2.b(token, "HmsInstanceId.getInstanc\u2026getToken(senderId, scope)");
        return token;
    }

    /**
     * The value of the "client/app_id" config entry is used as the sender id. Both callbacks are
     * posted to a main-looper Handler, so they run on the main thread whatever thread fetched the
     * token.
     */
    public void retrieveToken(Context ctx, l_2<? super String, d_2> onSuccess, l_2<? super Exception, d_2> onError) {
        h_2.c(ctx, "ctx");
        h_2.c(onSuccess, "onSuccess");
        h_2.c(onError, "onError");
        String appId = g.d.a.d.a.a(ctx).c("client/app_id");
        Handler handler = new Handler(Looper.getMainLooper());
        // Fetches the token on a background thread and reports back on the main thread
        l.f.a.b(
                false,
                false,
                (ClassLoader)null,
                (String)null,
                0,
                (l.h.b.a)(new HmsTopicSubscriber.TokenFetchTask(ctx, appId, handler, onError, onSuccess)),
                31,
                (Object)null
        );
    }



    /**
     * Uses exactly the callbacks it is given. subscribe2 wraps them for the token path, while
     * subscribeWithRetry does not.
     */
    public final void subscribeInternal(Context context, String topic, l.h.b.a<d_2> onSuccess, final l_2<? super Exception, d_2> onError) {

        g_2 task = HmsMessaging.getInstance(context).subscribe(topic);
        task.e(new HmsTopicSubscriber.OnHmsSubscribeSuccess<>(onSuccess));
        task.c(new HmsTopicSubscriber.OnHmsSubscribeFailure(onError));
    }

    public static final class TokenFetchTask extends i_2 implements l.h.b.a<d_2> {
        public TokenFetchTask(Context context, String appId, Handler handler, l_2 onError, l_2 onSuccess) {
            super(0);
            this.context = context;
            this.appId = appId;
            this.handler = handler;
            this.onError = onError;
            this.onSuccess = onSuccess;
        }

        @Override
        public d_2 m() {
            fetchToken();
            return d_2.a;
        }

        /**
         * The failed flag makes each run post exactly one of onError or onSuccess. Any Exception,
         * not only ApiException, is sent to onError.
         */
        public final void fetchToken() {
            final j_2 tokenRef = new j_2();
            tokenRef.a = null;
            boolean failed = false;

            try {
                HmsTopicSubscriber subscriber = HmsTopicSubscriber.INSTANCE;
                Context ctx = context;
                String senderId = appId;
                h_2.b(senderId, "senderId");
                String scope = "HCM";
                String token = subscriber.getToken2(ctx, senderId, scope);
                tokenRef.a = token;
            } catch (final Exception e) {
                failed = true;
                handler.post((Runnable) (new Runnable() {
                    @Override
                    public final void run() {
                        onError.a(e);
                    }
                }));
            }

            if (!failed) {
                handler.post((Runnable)(new Runnable() {
                    @Override
                    public final void run() {
                        // tokenRef.a is set before post is called, so the main-thread read sees
                        // the fetched token.
                        String token = (String)tokenRef.a;
                        onSuccess.a(token);
                    }
                }));
            }

        }

        public final Context context;
        public final String appId;
        public final Handler handler;
        public final l_2 onError;
        public final l_2 onSuccess;
    }


    /**
     * Drops the task's Void result and calls the zero-argument onSuccess.
     */
    public static final class OnHmsSubscribeSuccess<TResult> implements f_2<Void> {
        public OnHmsSubscribeSuccess(l.h.b.a onSuccess) {

            this.onSuccess = onSuccess;
        }

        @Override
        public final void onSuccess(Void aVoid) {
            onSuccess.m();
        }

        public final l.h.b.a onSuccess;
    }

    /**
     * Passes the task's exception through to onError unchanged.
     */
    public static final class OnHmsSubscribeFailure implements e_2 {
        public OnHmsSubscribeFailure(l_2 onError) {
            this.onError = onError;
        }

        @Override
        public final void onFailure(Exception it) {
            l_2 errorHandler = this.onError;
            h_2.b(it, "it");
            errorHandler.a(it);
        }

        public final l_2 onError;
    }

    /**
     * Defers to the wrapped onSuccess and adds no behaviour of its own.
     */
    public static final class SubscribeSuccessCallback extends i_2 implements l.h.b.a<d_2> {
        public SubscribeSuccessCallback(l.h.b.a onSuccess) {
            super(0);
            this.onSuccess = onSuccess;
        }

        @Override
        public d_2 m() {
            notifySuccess();
            return d_2.a;
        }

        public final void notifySuccess() {
            onSuccess.m();
        }

        public final l.h.b.a onSuccess;
    }

    public static final class SubscribeErrorHandler extends i_2 implements l_2<Exception, d_2> {

        public SubscribeErrorHandler(Context context, String topic, l.h.b.a onSuccess, l_2 onError) {
            super(1);
            this.context = context;
            this.topic = topic;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public d_2 a(Exception error) {
            handleError(error);
            return d_2.a;
        }

        /**
         * Only an ApiException with this one status code starts the token fetch and second
         * attempt. Every other error goes straight to onError.
         */
        public final void handleError(Exception it) {
            h_2.c(it, "it");

            // On this API error, a token is fetched first and the subscription is made again
            fetchTokenFirst: {
                if (it instanceof ApiException) {
                    ApiException apiException = (ApiException)it;
                    if (apiException.getStatusCode() == 907122030) {
                        break fetchTokenFirst;
                    }
                }
                this.onError.a(it);
                return;
            }

            // Once a token arrives, it subscribes again without this handler. A second failure
            // then reaches onError, so the attempts cannot loop.
            class TokenSuccessHandler extends i_2 implements l_2<String, d_2> {

                TokenSuccessHandler() {
                    super(1);
                }

                @Override
                public d_2 a(String token) {
                    onTokenFetched(token);
                    return d_2.a;
                }

                public final void onTokenFetched(String token) {
                    HmsTopicSubscriber subscriber = HmsTopicSubscriber.INSTANCE;
                    Context subscribeContext = context;
                    String subscribeTopic = topic;
                    l.h.b.a callback = onSuccess;
                    HmsTopicSubscriber.subscribeWithRetry(subscriber, subscribeContext, subscribeTopic, callback, onError);
                }
            }


            HmsTopicSubscriber subscriber = HmsTopicSubscriber.INSTANCE;
            Context ctx = context;
            // If the token fetch fails, the error is reported to onError and the attempt ends.
            subscriber.retrieveToken(ctx, new TokenSuccessHandler(), (l_2)this.onError);
        }

        public final Context context;
        public final String topic;
        public final l.h.b.a onSuccess;
        public final l_2 onError;
    }

}
