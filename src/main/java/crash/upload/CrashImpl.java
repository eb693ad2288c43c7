package crash.upload;

import android.content.Context;
import android.widget.Toast;

import com.huawei.agconnect.crash.ICrash;

/**
 * Crash implement, used to trigger a test crash and switch crash collection
 */
public class CrashImpl implements ICrash {

    @Override
    public void createException(Context context) {
        // warn when the default handler is not CrashHandler
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Compares class names. A different handler only triggers the toast, and the test crash is
        // thrown either way.
        if (!CrashHandler.class.getName().equals(handler.getClass().getName())) {
            Toast.makeText(context, "The default CrashHandler is not AGC", Toast.LENGTH_SHORT).show();
        }
        // Thrown on the calling thread, so it reaches whatever default uncaught handler is
        // installed.
        throw new NullPointerException("");
    }

    @Override
    public void enableCrashCollection(boolean enable) {
        CrashSettings.getInstance().setEnableCrashCollection(enable);
    }
}
