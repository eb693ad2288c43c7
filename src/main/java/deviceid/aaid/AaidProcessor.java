/*
 * Keeps one process-wide AAID string, starting as "" and changed only by syncAaid. syncAaid reads
 * the id from HmsInstanceId, turns a null or empty result into "", then submits a task that
 * completes with that same value and only logs on success. deleteAaid runs on a one-thread
 * executor: it asks HmsInstanceId to delete the id and then calls syncAaid in every case, so the
 * field is re-read after each delete attempt. getAaidTask returns null until the first syncAaid
 * reaches the task submission.
 */
package deviceid.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;

import sdk.mobile.analytics.core.framework.log.AppLogger;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AaidProcessor {

    /**
     * Replaced on every sync that gets past the id read; it holds the value fetched by that sync.
     */
    public Task<String> aaidTask;

    public String aaid;

    /**
     * One worker thread, so queued deleteAaid jobs and the syncs they trigger run one after
     * another in submission order.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * The first null check takes no lock; initInstance checks again under the class lock, so
     * racing callers get a single instance.
     */
    public static AaidProcessor getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    public static synchronized void initInstance() {
        if (instance == null) {
            instance = new AaidProcessor();
        }
    }

    public static AaidProcessor instance = null;

    public AaidProcessor() {
        aaid = "";
    }

    /**
     * Blocking call that may run on the caller's thread or the executor's. If getId throws, aaid
     * keeps its previous value and no new task is made.
     */
    public void syncAaid(Context context) {
        try {
            AppLogger.info("AAIDProcessor", "begin sync aaid from opendevice sdk");
            aaid = HmsInstanceId.getInstance(context).getId();
            if (TextUtils.isEmpty(aaid)) {
                AppLogger.error("AAIDProcessor", "SE-002", "Failed to obtain AAID  from hms core sdk");
                aaid = "";
            } else {
                AppLogger.info("AAIDProcessor", "get aaid success");
            }

            // The callable only returns the string captured here, so the task's result equals the
            // field as it stood at this moment.
            aaidTask = Tasks.submit(new AaidCallable(aaid));
            aaidTask.addOnSuccessListener(new SuccessListener());
        } catch (NoClassDefFoundError e) {
            AppLogger.warn("AAIDProcessor", "IE-005", "Missing hms opendevice sdk,get aaid failed.Please upgrade the hms version");
        } catch (Exception e) {
            AppLogger.error("AAIDProcessor", "SE-002", "Failed to obtain AAID from hms core sdk,unknown exception");
        }
    }

    /**
     * Ignores the delivered value apart from the String cast and writes a fixed log line.
     */
    public static class SuccessListener implements OnSuccessListener {
        public void logSuccess(String aaid) {
            AppLogger.info("AAIDProcessor", "Task<String>.addOnSuccessListener onSuccess!");
        }

        @Override
        public void onSuccess(Object o) {
            logSuccess((String) o);
        }
    }

    /**
     * Completes with its stored value and does no other work than a log call.
     */
    public static class AaidCallable implements Callable {
        public String aaid;

        public AaidCallable(String aaid) {
            this.aaid = aaid;
        }

        public String getAaid() {
            AppLogger.info("AAIDProcessor", "MyAAIDCallable.call() executed");
            return aaid;
        }

        @Override
        public Object call() {
            return getAaid();
        }
    }

    public String getAaid() {
        return aaid;
    }

    /**
     * Returns at once; deletion and the follow-up sync happen later on the executor thread.
     */
    public void deleteAaid(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed delete is only logged and does not stop the refresh sync that follows.
                try {
                    HmsInstanceId.getInstance(context).deleteAAID();
                } catch (Exception e1) {
                    AppLogger.debug("AAIDProcessor", e1.getMessage());
                } catch (NoClassDefFoundError e2) {
                    AppLogger.warn("AAIDProcessor", "IE-005",
                            "Missing hms opendevice sdk, delete aaid failed,Please upgrade the hms version");
                }

                // 刷新AAID
                syncAaid(context);
            }
        });
    }

    public Task<String> getAaidTask() {
        return aaidTask;
    }
}
