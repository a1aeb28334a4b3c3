// Stand-in for Firebase Storage's com.google.firebase.storage.FileDownloadTask (not served here):
// copies the referenced file into the given File on the main thread right after the caller has
// added its listeners, reporting progress per 4 KB block, then success, or failure when the file is
// missing or cannot be written, or when the task was cancelled before it ran.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the source file into the destination in one runnable posted to the main looper at
 * construction, calling progress listeners after each 4 KB block and then the success or failure
 * listeners. Firebase runs the download off the main thread and also notifies listeners added
 * after completion. This stub does its I/O on the main thread and never calls a listener added
 * after the copy has run.
 */
public class FileDownloadTask {

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean canceled = false;
    private boolean complete = false;

    FileDownloadTask(final File source, final File destination) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                copy(source, destination);
            }
        });
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    /** Cancels a task that has not run yet; its failure listeners are told so. */
    public boolean cancel() {
        if (complete) return false;
        canceled = true;
        return true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    private void copy(File source, File destination) {
        long total = source.length();
        long done = 0;
        complete = true;
        try {
            if (canceled) {
                throw new Exception("The operation was cancelled.");
            }
            if (!source.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + source.getPath());
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    for (OnProgressListener<? super TaskSnapshot> l : progressListeners) {
                        l.onProgress(new TaskSnapshot(done, total));
                    }
                }
            }
        } catch (Exception e) {
            for (OnFailureListener l : failureListeners) {
                l.onFailure(e);
            }
            return;
        }
        for (OnSuccessListener<? super TaskSnapshot> l : successListeners) {
            l.onSuccess(new TaskSnapshot(done, total));
        }
    }
}
