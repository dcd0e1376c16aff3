/*
 * Extracts a zip archive into a directory on a background thread for the AIR native extension
 * bridge and reports progress through status events. call reads the two path arguments and starts
 * an UnzipRunnable. The runnable streams each entry to disk, skips entries that resolve outside
 * the target directory, and posts each written file's path and then "complete" to the main thread.
 * There, sendMessage dispatches each message through the context that call stored. The context
 * field is shared, so a later call replaces the context used by messages still pending from an
 * earlier one.
 */
package com.welrilor.mirado.extension;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipGroupFunction implements FREFunction {
    public static final String TAG = "UnzipGroupFunction";
    private FREContext context;

    /**
     * Returns null at once and extracts on a new thread. Results arrive as "status" events: one
     * per extracted file path, then "complete" once every entry is extracted. Bad arguments are
     * only logged, and then no events are sent; a failed extraction sends no "complete".
     */
    @Override
    public FREObject call(FREContext context, FREObject[] passedArgs) {
        this.context = context;

        // The handler is bound to the main looper, so messages queued from the worker thread are
        // dispatched on the main thread.
        Handler mainThread = new Handler(Looper.getMainLooper());

        try {
            // Argument index 0 is the archive path and index 1 is the destination directory.
            String pathToZip = passedArgs[0].getAsString();
            String pathToDir = passedArgs[1].getAsString();

            Log.d(TAG, "Start GroupUnzipperTask");
            Log.d(TAG, "FROM: " + pathToZip + " TO: " + pathToDir);

            Thread unzipThread = new Thread(new UnzipRunnable(mainThread, pathToZip, pathToDir));
            unzipThread.start();
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }

        return null;
    }

    public void sendMessage(String message) {
        context.dispatchStatusEventAsync("status", message);
    }

    class UnzipRunnable implements Runnable {
        private Handler mainThread;
        private String pathToZip;
        private String pathToDir;

        public UnzipRunnable(Handler mainThread, String pathToZip, String pathToDir) {
            super();
            this.mainThread = mainThread;
            this.pathToZip = pathToZip;
            this.pathToDir = pathToDir;
        }

        @Override
        public void run() {
            // Lowers the worker's priority so the extraction competes less with the main thread
            // for CPU.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            File zipFile = new File(this.pathToZip);
            File targetDirectory = new File(this.pathToDir);

            ZipInputStream zis;
            try {
                zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            } catch (java.io.FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
                return;
            }
            try {
                ZipEntry ze;
                int size;
                byte[] buffer = new byte[8192];
                // Resolved once, with symlinks and dot segments removed, as the reference for the
                // containment check on each entry.
                String targetPath = targetDirectory.getCanonicalPath();

                while ((ze = zis.getNextEntry()) != null) {
                    // Backslashes become forward slashes so archives that use Windows separators
                    // still produce nested folders.
                    String filename = ze.getName().replace("\\", "/");

                    File fileInDirectory = new File(targetDirectory, filename);

                    // Skip entries that would resolve outside the target directory
                    String entryPath = fileInDirectory.getCanonicalPath();
                    // For example, with target /data/out, entry ../x resolves to /data/x and is
                    // skipped, while a/b.txt resolves to /data/out/a/b.txt and passes. Appending
                    // the separator stops /data/outside from matching as a plain prefix.
                    if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                        Log.i(TAG, "Skipping entry outside target directory: " + filename);
                        continue;
                    }

                    final String path = fileInDirectory.getAbsolutePath();

                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    // mkdirs is idempotent - it doesn't do anything if the dir already exists
                    File directory = ze.isDirectory() ? fileInDirectory : fileInDirectory.getParentFile();
                    // A failure here is only logged; for a file entry, the FileOutputStream below
                    // then throws, which ends the whole extraction.
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        Log.i(TAG, "Failed to ensure directory: " + directory.getAbsolutePath());
                    }

                    if (!ze.isDirectory()) {
                        FileOutputStream fout = new FileOutputStream(fileInDirectory);

                        try {
                            // read returns -1 at the end of the current entry, not the whole
                            // archive, so this loop copies exactly one entry.
                            while ((size = zis.read(buffer)) != -1) {
                                fout.write(buffer, 0, size);
                            }
                            // MESSAGE WITH PATH
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    UnzipGroupFunction.this.sendMessage(path);
                                }
                            });
                        } finally {
                            fout.close();
                        }
                    }
                }
            } catch (FileNotFoundException fnfE) {
                Log.e(TAG, fnfE.getMessage());
                // An error partway through stops at that entry; files already written stay on
                // disk.
                return;
            } catch (IOException ioE) {
                Log.e(TAG, ioE.getMessage());
                return;
            } finally {
                try {
                    zis.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            // COMPLETE MESSAGE
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    UnzipGroupFunction.this.sendMessage("complete");
                }
            });
        }
    }
}
