/*
 * Stores each crash event as a JSON file with a random name in the .AGConnectCrash folder under
 * the app's files directory, and lists those files back. Both writeFile and listFiles go through
 * getCrashDir, which creates the folder on first use. When getCrashDir returns null, writing does
 * nothing and listing gives an empty list.
 */
package crash.upload;

import android.content.Context;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.crash.internal.bean.EventBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okio.BufferedSink;
import okio.Okio;

/**
 * Saves crash events as files, which {@link CrashUploader} reads back for upload.
 */
public class CrashFileImpl implements CrashFileStore {
    @Override
    public List<File> listFiles(Context context, boolean sort) {
        File crashDir = getCrashDir(context);
        if (crashDir == null) {
            return new ArrayList<>(0);
        }
        File[] files = crashDir.listFiles();
        if (sort && files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // Orders files oldest first by modification time. The long difference is
                    // mapped to -1, 0 or 1 rather than cast to int, since a cast could flip the
                    // sign for large gaps.
                    long result = file1.lastModified() - file2.lastModified();
                    if (result == 0) {
                        return 0;
                    } else {
                        return result > 0 ? 1 : -1;
                    }
                }
            });
        }
        // A null from listFiles, as on an I/O error, gives an empty list; either result is a list
        // of fixed size.
        return files == null ? Collections.<File>emptyList() : Arrays.asList(files);
    }

    @Override
    public void writeFile(Context context, EventBody body) {
        Logger.d("CrashFileImpl", "writeFile");
        File crashDir = getCrashDir(context);
        if (crashDir == null) {
            return;
        }
        // A random UUID gives each event its own file, so a new write does not overwrite an
        // earlier event.
        String fileName = newFileName();
        File file = new File(crashDir, fileName);
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeString(body.toJsonString(), Charset.defaultCharset());
            sink.close();
        } catch (FileNotFoundException e) {
            Logger.e("CrashFileImpl", "FileNotFoundException");
        } catch (IOException e) {
            Logger.e("CrashFileImpl", "IOException");
        } finally {
            try {
                if (sink != null) {
                    // Covers the case where writeString threw before the close in the try block
                    // could run.
                    sink.close();
                }
            } catch (IOException e) {
                Logger.e("CrashFileImpl", "write crash to file failed");
            }
        }
    }

    public final File getCrashDir(Context context) {
        File crashDir = new File(context.getFilesDir(), ".AGConnectCrash");
        // A plain file with the same name is not a directory, so mkdir is tried; when it fails,
        // null is returned.
        if (crashDir.exists() && crashDir.isDirectory()) {
            return crashDir;
        }
        boolean mkdir = crashDir.mkdir();
        if (!mkdir) {
            Logger.e("CrashFileImpl", "create dir failed");
            return null;
        }
        return crashDir;
    }

    public final String newFileName() {
        return UUID.randomUUID().toString();
    }
}
