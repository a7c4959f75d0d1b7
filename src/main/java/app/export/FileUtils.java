/*
 * File-system helpers for export and backup: folder constants on external storage, copying of
 * assets, files and trees, id-marked folders, UTF-8 text output exposed as a FileProvider URI,
 * sharing, and zip export. Most writers report failure through return values (false, null or the
 * URI "-1"); copyRecursive and copyFile throw instead. exportZip hands the zipping to ExportTask
 * on a new thread, which calls back into addDirectoryToZip.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    public static final String TAG = "g";

    /**
     * Absolute folders under external storage. TEMP_DIR is where ExportTask expects zips that must
     * be moved into the folder they pack.
     */
    public final static File ROOT_DIR = new File(Environment.getExternalStorageDirectory() + "/Raldaza");
    public final static File USER_DIR = new File(ROOT_DIR + "/User");
    public final static File AUTO_BACKUP_DIR = new File(ROOT_DIR + "/Backup/Auto");
    public final static File MANUAL_BACKUP_DIR = new File(ROOT_DIR + "/Backup/Manuel");
    /**
     * Bare relative names with no parent, unlike the folders above; they only name a subfolder
     * once joined to a parent.
     */
    public final static File EXPORT_DIR = new File("Export");
    public final static File STATISTIC_DIR = new File("Statistic");
    public final static File PROJECT_DIR = new File("Project");
    public final static File CUSTOMER_DIR = new File("Customer");
    public final static File CONTACT_DIR = new File("Contact");
    public final static File TAGS_DIR = new File("Tags");
    public final static File TEMP_DIR = new File(ROOT_DIR + "/.Temp");


    /**
     * Copies one asset to saveFile in 1 KB chunks. It returns true on success and false after
     * logging any exception. The streams are closed in the body and again in finally, which
     * closeQuietly tolerates.
     */
    public static boolean copyAsset(Context context, String fileName, File saveFile) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);
            out = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return true;
    }

    /**
     * Only IOException is swallowed; other exceptions from close still propagate.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * Mirrors a tree: each directory is created at dst if missing and walked entry by entry, and
     * each plain file goes through copyFile. For example, copying /a containing b.txt to /c yields
     * /c/b.txt.
     */
    public static void copyRecursive(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists())
                dst.mkdirs();

            String files[] = src.list();
            int filesLength = files.length;
            for (int i = 0; i < filesLength; i++) {
                File src1 = new File(src, files[i]);
                File dst1 = new File(dst, files[i]);
                copyRecursive(src1, dst1);
            }
        } else {
            copyFile(src, dst);
        }
    }


    /**
     * The input is opened before the try, so a missing source throws before destFile is created.
     * The output close is not quiet, so an error finishing the destination reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream input = new FileInputStream(sourceFile);
        OutputStream output = null;
        try {
            output = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];

            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            closeQuietly(input);
            if (output != null) output.close();
        }
    }

    /**
     * True when something already exists at the path; otherwise the result of mkdirs.
     */
    public static boolean ensureDirectory(File directory) {
        if (!directory.exists()){
            return directory.mkdirs();
        }
        return true;
    }

    // an empty hidden file named ".<id>" marks the directory as belonging to that id
    public static boolean createMarkerFile(File parentDir, long id) {
        File f = new File(BillingDbUtils.fileToBuilder(parentDir).append(File.separator).append(".").append(id).toString());
        try {
            // createNewFile returns false when the marker already exists, so a second call for the
            // same id reports false.
            return f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks only one level deep: each direct subfolder of dir is checked for a file named "." plus
     * id, and the first match in listing order wins. If dir cannot be listed the loop throws,
     * which is logged and ends in null.
     */
    public static File findMarkedDirectory(File dir, long id) {
        File[] directories = dir.listFiles();
        try {
            for(File f: directories) {
                if (f.isDirectory()){
                    File[] files = f.listFiles();
                    if (files!=null) {
                        for (File file : files) {
                            if (file.isFile() && file.getName().equals("." + id)) return f;
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Keeps one folder per id under parentDir, named folderName. With id 7 and folderName Acme: a
     * subfolder Old holding .7 is renamed to Acme, and a marked Acme is returned as is. With no
     * marked folder, Acme is created (or an existing unmarked Acme is reused) and .7 is written
     * into it. Null means the rename, mkdirs or marker creation failed.
     */
    public static File moveToMarkedDirectory(File parentDir, String folderName, long id) {
        File marked = findMarkedDirectory(parentDir, id);
        File destFile = new File(BillingDbUtils.appendTwoStrings(BillingDbUtils.fileToBuilder(parentDir), File.separator, folderName));
        if (marked!=null) {
            if (!marked.getName().equals(folderName)){
            // marked directory has another name -> rename it to folderName
            if (marked.renameTo(destFile)) return destFile;
            return null;
            }
            return marked;
        } else {
            // no marked directory yet -> create folderName and mark it
            if (ensureDirectory(destFile)) {
                if (createMarkerFile(destFile,id)) return destFile;
            }
            return null;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; read-only and every other state give false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        }
        return false;
    }

    public static boolean shareFile(Context context, Uri fileUri, CharSequence chooserTitle) {
        // "-1" is the URI that writeTextFile and writeLinesFile return on failure, so a failed
        // write never reaches the chooser.
        if (fileUri != null && !fileUri.toString().equals("-1")) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sharingIntent.setType("text/plain");
            // Gives the receiving app temporary read access to the FileProvider URI, which it
            // could not open otherwise.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sharingIntent, chooserTitle));
            return true;
        }
        return false;
    }

    public static Uri writeTextFile(Context context, File f, String text) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(text);
            bufferedWriter.close();
            // Closing bufferedWriter flushes and closes the file stream too. Only after that is
            // the content URI for the app's FileProvider authority returned.
            return android.support.v4.content.FileProvider.getUriForFile(context, "com.example.raldaza.provider", f);
        } catch (IOException e) {
            closeQuietly(outputStreamWriter);
            Log.e("Exception", BillingDbUtils.newBuilder("File write failed: ").append(e.toString()).toString());
            // On failure the writer is closed and "-1" is returned instead of null; shareFile
            // rejects that value.
            return Uri.parse("-1");
        }
    }

    public static Uri writeLinesFile(Context context, File f, List<String> list) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            // Strings are written back to back with no separator added, so each element must carry
            // its own line ending.
            for(int i=0;i<list.size();i++) {
                bufferedWriter.write(list.get(i));
            }
            bufferedWriter.close();
            return android.support.v4.content.FileProvider.getUriForFile(context, "com.example.raldaza.provider", f);
        } catch (IOException e) {
            closeQuietly(outputStreamWriter);
            Log.e("Exception", BillingDbUtils.newBuilder("File write failed: ").append(e.toString()).toString());
            return Uri.parse("-1");
        }
    }

    /**
     * Returns right after starting the thread, and the result arrives later as ExportTask's toast.
     * The start toast is shown here, so call this from the UI thread.
     */
    public static void exportZip(Activity activity, Context context, String exportPath, File zipFile) {
        final File file = new File(exportPath);
        if (FileUtils.isExternalStorageWritable()) {
            Toast.makeText(context, context.getResources().getString(R.string.export_zip_start_toast), Toast.LENGTH_SHORT).show();
            Thread thread = new Thread(new ExportTask(zipFile, file, exportPath, context, activity));
            thread.start();
        } else {
            BillingDbUtils.showToastResource(context,R.string.externalstorage_not_available_toast,context, Toast.LENGTH_LONG);
        }
    }

    /**
     * parentDirPath is a character count cut from the front of every file path to form entry
     * names. Subfolders recurse with the same count, so names keep their full relative path, and
     * empty folders produce no entry. Each putNextEntry closes the previous entry.
     */
    public static void addDirectoryToZip(ZipOutputStream zos, File sourceFile, int parentDirPath) throws IOException {
        for (File f : sourceFile.listFiles()) {
            if (f.isDirectory()) {
                addDirectoryToZip(zos, f, parentDirPath);
                continue;
            }
            byte[] buffer = new byte[2048];
            String path = f.getPath();
            String absoluteZipPath = path.substring(parentDirPath);
            FileInputStream fisw = new FileInputStream(path);
            BufferedInputStream origin = new BufferedInputStream(fisw, buffer.length);
            try {
                ZipEntry entry = new ZipEntry(absoluteZipPath);
                zos.putNextEntry(entry);
                int count;
                while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, count);
                }
            } finally {
                origin.close();
            }
        }
    }

}
