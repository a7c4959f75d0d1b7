/*
 * Shows the generic export-error toast. ExportTask posts it through runOnUiThread when zipping
 * throws, because a toast has to be shown from the UI thread.
 */
package app.export;

import android.widget.Toast;

import com.telridor.raldaza.R;

public class ExportErrorRunnable  implements Runnable {

    public final ExportTask exportTask;

    public ExportErrorRunnable(ExportTask exportTask) {
        this.exportTask = exportTask;
    }

    @Override
    public void run() {
        Toast.makeText(exportTask.activity, exportTask.context.getResources().getString(R.string.export_error_toast),
                Toast.LENGTH_SHORT).show();
    }
}
