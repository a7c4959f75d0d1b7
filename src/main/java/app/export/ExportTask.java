/*
 * Runs on the worker thread that FileUtils.exportZip starts. It streams either one file or a whole
 * directory tree into zipFile, closes the zip, then moves it to its final place. A plain file is
 * read from path and stored under its last path segment; a directory goes through
 * FileUtils.addDirectoryToZip. A failed rename or any exception ends in the error toast instead of
 * the success message.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telridor.raldaza.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or directory on a worker thread; a zip built in the temp folder is then renamed to
 * path plus separator plus its name. The outcome is shown as a toast on the UI thread.
 */
public final class ExportTask implements Runnable {


    public final File zipFile;
    public final File sourceFile;
    public final String path;
    public final Context context;
    public final Activity activity;

    public ExportTask(File zipFile, File sourceFile, String path, Context context, Activity activity) {
        this.zipFile = zipFile;
        this.sourceFile = sourceFile;
        this.path = path;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fisw = null;
        try {

           // The archive is first written at zipFile's own path and renamed only once it is
           // complete.
           fos = new FileOutputStream(zipFile.getPath());
           zos = new ZipOutputStream(
                    new BufferedOutputStream(fos));
            if (!sourceFile.isDirectory()) {
                byte[] buffer = new byte[2048];
                fisw = new FileInputStream(path);
                BufferedInputStream origin = new BufferedInputStream(fisw, buffer.length);
                // For a path like /a/b/notes.csv the single entry is named notes.csv, so the
                // archive holds no folders.
                String[] segs = path.split("/");
                String lastSeg = segs.length == 0 ? "" : segs[segs.length - 1];
                ZipEntry entry = new ZipEntry(lastSeg);
                zos.putNextEntry(entry);

                int count;
                while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, count);
                }
                origin.close();
            } else {
                // Passing the parent's path length makes each entry name start at the source
                // folder's own name. For example, parent /x and file /x/User/a.txt give entry
                // /User/a.txt.
                FileUtils.addDirectoryToZip(zos,sourceFile, sourceFile.getParent().length());
            }
            // Closed here, before the rename, so the moved file is a finished archive. The second
            // close in finally goes through closeQuietly, which ignores its errors.
            zos.close();

            final String message;
            // A zip built in the temp folder (the file browser's pack) moves into the folder it
            // packs; any other zip (the settings' user directory backup) stays where it was named.
            File finalzip = FileUtils.TEMP_DIR.equals(zipFile.getParentFile()) ? new File(path + File.separator + zipFile.getName()) : zipFile;

            // Only a successful rename broadcasts REFRESH_FILEBROWSER and reports the final path.
            // A false result gives the error toast, leaving the zip at zipFile.
            if (zipFile.renameTo(finalzip)){
                final Intent i = new Intent();
                i.setAction("REFRESH_FILEBROWSER");
                context.sendBroadcast(i);
                message =  context.getResources().getString(R.string.export_data_toast) + " " + finalzip.getPath() + " " + context.getResources().getString(R.string.export_write_toast);
            } else {
                message = context.getResources().getString(R.string.export_error_toast);
            }

            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message,
                            Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            // Any exception, including I/O failures while reading the source, is printed and
            // turned into the error toast on the UI thread.
            activity.runOnUiThread(new ExportErrorRunnable(ExportTask.this));
        } finally {
            closeQuietly(fisw);
            closeQuietly(zos);
            closeQuietly(fos);
        }

    }

    /**
     * Close errors are swallowed so that one failing stream cannot stop the others from closing or
     * replace the original exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
