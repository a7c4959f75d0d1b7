/*
 * Runnable posted by onResume: it lets ExportHelper update the active booking, then calls the
 * fragment's onTimeChanged exactly once, whatever that update reports.
 */
package app.ui.statistic;

import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.application.Raldaza;

public class ResumeRefresher implements Runnable {
    public final BaseStatisticFragment fragment;

    @Override
    public void run() {
        BaseStatisticFragment fragment = this.fragment;
        boolean dataEdited = ExportHelper.updateActiveBooking(Raldaza.appContext);
        if (dataEdited) {
            fragment.onTimeChanged();
        }

        if (!dataEdited) {
            this.fragment.onTimeChanged();
        }
    }

    public ResumeRefresher(BaseStatisticFragment fragment) {
        this.fragment = fragment;
    }
}
