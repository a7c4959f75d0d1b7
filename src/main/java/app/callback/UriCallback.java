/*
 * Callbacks for folder and file dialog results; onFileSaved returns the chosen location as an
 * Android Uri.
 */
package app.callback;

import android.net.Uri;

public interface UriCallback {
    void onFolderActionConfirmed(int type, String cancel, int requestCode, int year, String message);
    void onFileBrowsed(int type, String folderName, int not_set, int folder, String startPath, String importExport);
    void onFileSaved(int type, String folderName, int not_set, int folder, Uri uri);
}
