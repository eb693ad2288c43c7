package app.push;

import android.content.Context;

import l.d_2;
import l.h.b.l_2;

public interface TopicSubscriber {

    /**
     * Subscribes to topic. The outcome is reported through onSuccess or onError.
     */
    public void subscribe2(Context ctx, String topic, l.h.b.a<d_2> onSuccess, l_2<? super Exception, d_2> onError);

}
