/*
 * Handles taps on the file browser list by reading the tapped NamedEntry from the dialog's
 * adapter. Folder and parent rows reload the dialog at the row's path. Other rows, only when
 * actionId is 1, send the row's Uri to the listener and close the dialog.
 */
package app.filebrowser.dialog;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;
import app.export2.NamedEntry;

import java.io.File;

public class FileItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final FileBrowserDialog fragment;

    public FileItemClickListener(FileBrowserDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position, long id) {

        NamedEntry item = fragment.adapter.items.get(position);

        if (item.kind.equalsIgnoreCase("ic_action_folder_closed")|| item.kind.equalsIgnoreCase("ic_action_goleft")) {
            // folder navigation
            fragment.loadDirectory(new File(item.key),fragment.fileFilter);

        } else {

            // In folder mode a tapped file does nothing; the folder is chosen through the Select
            // button.
            if (fragment.actionId == 1) {
                Uri selUri = item.uri;

                if (fragment.listener != null)
                    fragment.listener.onFileSaved(fragment.interactionId, fragment.interactionTag, fragment.actionId, fragment.requestCode, selUri);

                fragment.dialog.dismiss();
            }
        }
    }
}
