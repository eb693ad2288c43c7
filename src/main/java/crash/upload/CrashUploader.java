/*
 * Uploads saved crash files in the background and deletes each file once its upload succeeds.
 * scheduleUpload posts an UploadTask to a dedicated handler thread five seconds later. The task
 * reads each Java crash file and each native crash file, turns each into a CrashRequest, and for
 * each one fetches a client token and then calls CrashBackend.upload. Uploads finish
 * asynchronously, so the loops do not wait for them; completion listeners on the main executor
 * delete the files. Each run ends by cutting each folder down to at most ten files.
 */
package crash.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.crash.AGConnectNativeCrash;
import com.huawei.agconnect.crash.AGConnectNativeInfo;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.crash.internal.bean.StackInfo;

import app.AppContextHolder;
import app.core.auth.token.TokenInfo;
import app.core.auth.token.TokenService;
import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.MainExecutor;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * Crash upload impl
 */
public class CrashUploader {

    /**
     * Created in the static initializer, so the handler thread starts when the class is first
     * used.
     */
    public static final CrashUploader instance;

    static {
        instance = new CrashUploader();
    }

    public static CrashUploader getInstance() {return instance;}

    /**
     * Started in the constructor and not stopped here, so one background looper serves every
     * scheduled upload.
     */
    public final HandlerThread uploadThread = new HandlerThread("upload-crash-thread");

    public final Handler uploadHandler;

    public CrashUploader() {
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
    }

    public void scheduleUpload(Context context) {
        // Each call posts its own task, so two calls within five seconds give two full passes over
        // the same files.
        uploadHandler.postDelayed(new UploadTask(context), 5000);
    }

    public static final class UploadTask implements Runnable {
        public Context context;

        public UploadTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Logger.i("UploadFile", "upload crash files");
            CrashRequest crashRequest = new CrashRequest(context);
            // Unsorted, so files are sent in whatever order the directory returns them.
            List<File> files = CrashFileStore.instance.listFiles(context, false);
            for (final File file : files) {
                String eventBodyJsonStr;
                try (BufferedSource bufferedSource = Okio.buffer(Okio.source(file))) {
                    eventBodyJsonStr = bufferedSource.readUtf8();
                } catch (IOException e) {
                    // Unreadable or unparsable files are skipped and left on disk for a later run
                    // or for deleteOldFiles.
                    continue;
                }
                if (eventBodyJsonStr == null) {
                    continue;
                }
                final EventBody eventBody = EventBody.creatByJson(eventBodyJsonStr);
                if (eventBody == null) {
                    continue;
                }
                // Each file gets its own request, because the upload runs after the loop has moved on.
                crashRequest = new CrashRequest(context);
                crashRequest.fillFrom(eventBody);
                // Returns before the upload finishes; the file is deleted later, and only on
                // success.
                uploadFile(crashRequest, file);
            }
            // Each native file gets its own EventBody from collectInfo. Each iteration
            // overwrites its summary, time, type and stack before building a fresh request.
            AGConnectNativeCrash crash = new AGConnectNativeCrash(context);
            // Native crash files are loaded through AGConnectNativeCrash, not CrashFileStore.
            List<File> ndkFiles = crash.loadFile(context, false);

            crash.collectInfo();
            EventBody eventBody = crash.getEventBody();

            for (File ndkFile : ndkFiles) {
                String eventBodyJsonStr;
                try (BufferedSource bufferedSource = Okio.buffer(Okio.source(ndkFile))) {
                    eventBodyJsonStr = bufferedSource.readUtf8();
                } catch (IOException e) {
                    continue;
                }
                if (eventBodyJsonStr == null) {
                    continue;
                }
                AGConnectNativeInfo nativeInfo = AGConnectNativeInfo.creatByJson(eventBodyJsonStr);
                // A file that does not parse as native crash info is skipped and stays on disk.
                if (nativeInfo == null) {
                    continue;
                }
                // Each file gets a body of its own, because the upload runs after the loop has moved on.
                crash.collectInfo();
                eventBody = crash.getEventBody();
                // update
                String summary = nativeInfo.getSummary();
                long eventTime = nativeInfo.getEventtime();

                com.huawei.agconnect.crash.internal.bean.Event event = eventBody.getEvent();
                event.setSummary(summary);
                event.setEventtime(eventTime);
                // Marks the event as a native crash; its stack list is replaced below.
                event.setType("NDK");

                // The native stack becomes a single entry whose message is the summary.
                StackInfo info = new StackInfo();
                info.setMessage(summary);
                info.setStack(nativeInfo.getStack());

                List<StackInfo> list = new ArrayList<>();
                list.add(info);
                event.setStack(list);

                CrashRequest ndkCrashRequest = new CrashRequest(this.context);
                ndkCrashRequest.fillFrom(eventBody);


                uploadFile(ndkCrashRequest, ndkFile);
            }

            // Runs right after the uploads are started, not after they finish, so it also counts
            // files whose upload is still pending.
            deleteOldFiles(context);
        }

        /**
         * Keeps at most maxFiles files in each folder. Example: 13 Java crash files sorted oldest
         * first lose the first 3, while 10 or fewer give a deleteCount of zero or less and nothing
         * is deleted.
         */
        public final void deleteOldFiles(Context context) {
            final int maxFiles = 10;
            List<File> files = CrashFileStore.instance.listFiles(context, true);
            int fileSize = files.size();
            int deleteCount = fileSize - maxFiles;
            for (int index = 0; index < deleteCount; index++) {
                File cur = files.get(index);
                boolean delete = cur.delete();
                if (!delete) {
                    Logger.e("UploadFile", "delete file failed");
                }
            }
            AGConnectNativeCrash crash = new AGConnectNativeCrash(context);
            // Loaded unsorted, so the native files removed are the first ones in list order, which
            // need not be the oldest.
            List<File> ndkFiles = crash.loadFile(context, false);
            int ndkFileSize = ndkFiles.size();
            int ndkDeleteCount = ndkFileSize - maxFiles;
            for (int index = 0; index < ndkDeleteCount; index++) {
                File cur = ndkFiles.get(index);
                boolean delete = cur.delete();
                if (!delete) {
                    Logger.e("UploadFile", "delete native file failed");
                }
            }
        }

        /**
         * Chains the token fetch and the upload on the main executor. Without a token, the chained
         * task fails with the token error and no request is sent. With one, the token header is
         * set and the task from CrashBackend.upload becomes the result.
         */
        public final void uploadFile(final CrashRequest crashRequest, final File file) {
            TokenService tokenService = AppContextHolder.getInstance().getService(TokenService.class);
            tokenService.getTokens()
                .continueWithTask(MainExecutor.getExecutor(),
                    new Continuation<TokenInfo, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<TokenInfo> task) {
                            Logger.d("UploadFile", "getClientToken");
                            if (task.isSuccessful()) {
                                TokenInfo tokenInfo = task.getResult();
                                crashRequest.setToken(tokenInfo.getTokenString());
                                return CrashBackend.getInstance().upload(UploadTask.getContext(UploadTask.this), crashRequest);
                            }
                            Logger.e("UploadFile", "getClientToken failed", task.getException());
                            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                            source.setException(task.getException());
                            return source.getTask();
                        }
                    })
                .addOnCompleteListener(MainExecutor.getExecutor(),
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Logger.d("UploadFile", "upload finished");
                            if (task.isSuccessful()) {
                                // 上报成功后，删除本地存储的文件
                                boolean delete = file.delete();
                                if (!delete) {
                                    Logger.i("UploadFile", "delete file failed");
                                }
                            } else {
                                Logger.e("UploadFile", "upload failed:");
                            }
                        }
                    });
        }

        /**
         * Static accessor that the anonymous continuation uses to reach the task's context.
         */
        public static Context getContext(UploadTask t) {
            return t.context;
        }
    }

}
