package crash.upload;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.crash.AGConnectNativeCrash;
import com.huawei.agconnect.crash.internal.bean.Event;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.crash.internal.bean.StackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The default uncaught-exception handler of the crash SDK (CrashImpl checks for it). With crash
 * collection enabled it saves the crash as an event file for {@link CrashUploader}, then hands the
 * exception on to the handler that was the default before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    /**
     * Takes over from the current default handler; the caller installs it with
     * Thread.setDefaultUncaughtExceptionHandler.
     */
    public CrashHandler(Context context) {
        // The application context when there is one, so the handler doesn't keep an Activity
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Captured once here. A default handler installed later is not forwarded to.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only a RuntimeException while saving is caught and logged. An Error thrown here escapes
        // and skips the previous handler.
        try {
            if (CrashSettings.getInstance().isEnableCrashCollection()) {
                CrashFileStore.instance.writeFile(context, toEventBody(throwable));
            }
        } catch (RuntimeException e) {
            Logger.e("CrashHandler", "save crash failed", e);
        }
        // Without a previous handler, nothing runs after the save.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /**
     * A Java crash event: the app and device details, the exception as summary and its stack
     * trace (with causes) as the one stack entry.
     */
    public EventBody toEventBody(Throwable throwable) {
        // collectInfo must run before getEventBody, which returns the details it collected.
        AGConnectNativeCrash info = new AGConnectNativeCrash(context);
        info.collectInfo();
        EventBody eventBody = info.getEventBody();
        Event event = eventBody.getEvent();
        event.setType("JAVA");
        event.setSummary(throwable.toString());
        // This is when the event is built, in ms, not when the throwable was created.
        event.setEventtime(System.currentTimeMillis());
        StackInfo stackInfo = new StackInfo();
        stackInfo.setMessage(throwable.toString());
        stackInfo.setStack(Log.getStackTraceString(throwable));
        List<StackInfo> stack = new ArrayList<>();
        stack.add(stackInfo);
        event.setStack(stack);
        return eventBody;
    }
}
