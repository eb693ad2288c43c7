package crash.upload;

import android.content.Context;

import com.huawei.agconnect.crash.internal.bean.EventBody;

import java.io.File;
import java.util.List;

/**
 * Saves crash info and loads crash files, implemented by {@link CrashFileImpl}
 */
public interface CrashFileStore {
    /**
     * With sort true, files are ordered oldest-modified first; otherwise the order is unspecified.
     */
    List<File> listFiles(Context context, boolean sort);

    void writeFile(Context context, EventBody body);

    /**
     * Shared instance used by CrashUploader for both reading and trimming.
     */
    CrashFileStore instance = new CrashFileImpl();
}
