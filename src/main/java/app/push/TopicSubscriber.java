/*
 * Defines a single asynchronous topic subscription, which reports through onSuccess with no value
 * or through onError with the exception.
 */
package app.push;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public interface TopicSubscriber {

    public void subscribe(Context ctx, String topic, Function0<Unit> onSuccess, Function1<? super Exception, Unit> onError);

}
