/*
 * Builds and saves the QR code image chosen in QrCodeDialogFragment, then reports the outcome. run
 * reads the fragment's spinners and text fields and looks up uuids and display names for the
 * project, task, subtask, software and activity. It bundles these into a QrCodeData. With the
 * switch on, only the QR bitmap is saved; otherwise a text panel is drawn beside it and the
 * combined bitmap is saved. A toast reports success or failure.
 */
package app.qrcode;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.export2.IdNamedItem;
import app.export.schema.ProjectExport;
import app.export.schema.SubtaskTable;
import app.cache.task.ProjectHelper;
import c.d.a.c.qrcode.QrCodeData;
import app.data.client.ClientProjectHelper;
import app.booking.model.TaskRepository;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on the worker thread started by the dialog's positive button. It reads the dialog's
 * widgets, writes the image and posts the result toast through the fragment's handler. The handler
 * was created in onCreate, so the toast does not run on this worker thread.
 */
public class QrCodeSaver implements Runnable {

    /**
     * Holds the target directory, not the file; run builds the file name inside it.
     */
    public final File file;
    public final QrCodeDialogFragment fragment;


    public QrCodeSaver(QrCodeDialogFragment fragment, File directory) {
        this.fragment = fragment;
        this.file = directory;
    }

    @Override
    public void run() {
        boolean success = false;

        //get Data-----------------------------------------------------------------------------------
        String fileNameWithExt = "QRCode_" + fragment.fileNameEditText.getText().toString().trim() + "_" + ExportHelper.getFileTimestamp() + '.' + fragment.resources.getString(R.string.png_file_extension);

        File mFile = new File(file, fileNameWithExt);

        // Ids come from the spinners' current selection, not from the fragment's fields, and stay
        // 0 when nothing is selected.
        long taskId = 0;
        IdNamedItem taskItem = (IdNamedItem) fragment.taskSpinner.getSelectedItem();
        if (taskItem != null) {
            taskId = taskItem.id;
        }
        long subtaskId = 0;
        IdNamedItem subtaskItem = (IdNamedItem) fragment.subtaskSpinner.getSelectedItem();
        if (subtaskItem != null) {
            subtaskId = subtaskItem.id;
        }

        String uuidProjekt = ProjectHelper.getUuid(fragment.projectId);
        String uuidAufgabe = TaskRepository.getUuid(taskId);

        String uuidTeilaufgabe = "";
        // subtaskId 0 or a missing row leaves the uuid blank, and the next line replaces a blank
        // uuid with the fixed constant.
        Cursor cursor = Raldaza.appContext.getContentResolver().query(SubtaskTable.uri, new String[]{"_id", "uuid"}, "_id = " + subtaskId, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uuidTeilaufgabe = cursor.getString(cursor.getColumnIndex("uuid"));
            }
            cursor.close();
        }

        uuidTeilaufgabe = ExportHelper.isBlank(uuidTeilaufgabe) ? "00000000-0000-0000-0000-000000000000" : uuidTeilaufgabe;

        // The selected row ids of the two cursor spinners are passed to ClientProjectHelper to get
        // these uuids.
        String uuidSoftware = ClientProjectHelper.projectUuidById(fragment.softwareSpinner.getSelectedItemId());
        String uuidAktivitaet = ClientProjectHelper.clientUuidById(fragment.activitySpinner.getSelectedItemId());
        String customText = fragment.annotationEditText.getText().toString().trim();

        //additional data for extra display
        String projectName = "", projectNum = "";
        // Only name and num are read. Without a matching row both stay empty and are later drawn
        // as dashes.
        Cursor pCursor = Raldaza.appContext.getContentResolver().query(ProjectExport.uri, new String[]{"_id", "name", "num", "s_date", "cu_name", "cu_num", "co_forename", "co_surname"}, "_id = " + fragment.projectId, null, "");
        if (pCursor != null) {
            if (pCursor.moveToFirst()) {
                projectName = pCursor.getString(pCursor.getColumnIndex("name"));
                projectNum = pCursor.getString(pCursor.getColumnIndex("num"));
            }
            pCursor.close();
        }

        // Arrays.asList has a fixed size, so it is copied before add. The line order is project
        // name, project number, task name, software name, activity name and the untrimmed
        // annotation.
        List<String> addExtraList = Arrays.asList(projectName, projectNum);
        ArrayList<String> addExtra = new ArrayList<>(addExtraList);
        addExtra.add(TaskRepository.getTaskName(Raldaza.appContext, taskId));

        addExtra.add(ClientProjectHelper.projectNameById(Raldaza.appContext, ClientProjectHelper.findProjectIdByUuid(uuidSoftware)));
        addExtra.add(ClientProjectHelper.clientNameById(Raldaza.appContext, ClientProjectHelper.findClientIdByUuid(uuidAktivitaet)));
        addExtra.add(fragment.annotationEditText.getText().toString());

        QrCodeData qrData = new QrCodeData(mFile, uuidProjekt, uuidAufgabe, uuidTeilaufgabe, uuidSoftware, uuidAktivitaet, customText, addExtra);
        //---------------------------------------------------------------------------------------------

        if (fragment.simpleSwitch.isChecked()) {
            Bitmap bm = qrData.createQrBitmap();

            if (bm != null) {
                success = qrData.saveBitmap(bm, qrData.dir);
            }
        } else {
            Bitmap bm = qrData.createQrBitmap();
            ArrayList<String> addInfo = qrData.extraUuids;

            // The text panel is 512*2+256 = 1280 px wide and 512 high. Entry i is drawn at y =
            // 67+63*i, so the sixth entry (i=5) starts at 382.
            int qrSize = 512;
            int width = qrSize * 2 + 256, height = qrSize;
            int offsetY = 67;
            int textOffsetX = 0;
            int t_width = width - textOffsetX * 2;

            Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);

            TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            mTextPaint.setTextSize(53);

            int lineOffset = 63;

            // Null or blank entries print as a dash. Entries longer than 45 characters are cut to
            // 45 plus three dots, so at most 48 are laid out.
            for (int i = 0; i < addInfo.size(); i++) {
                String text = addInfo.get(i);

                if (text != null) {
                    if (ExportHelper.isBlank(text)) {
                        text = "-";
                    }
                } else {
                    text = "-";
                }

                int limit = 45;
                if (text.length() > limit) {
                    text = text.substring(0, limit) + "...";
                }

                // Wraps within t_width, the full 1280 px since textOffsetX is 0. Spacing between
                // entries stays 63 px whether or not an entry wraps.
                StaticLayout placeLabelLayout = new StaticLayout(text, mTextPaint, t_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                float textHeight = offsetY;

                if (i != 0) {
                    textHeight = lineOffset * i + offsetY;
                }

                // save and restore limit each translate to one entry, so the offsets do not add
                // up.
                mCanvas.save();
                mCanvas.translate(textOffsetX, textHeight);
                placeLabelLayout.draw(mCanvas);
                mCanvas.restore();
            }

            // Without a QR bitmap nothing is saved and success stays false.
            if (bm != null) {
                Bitmap[] bitmaps = new Bitmap[]{bm, mBitmap};
                // The QR code sits at x 0 with the panel to its right; a 512 px QR code gives
                // 512+1280 = 1792 x 512.
                int allWidth = bitmaps[0].getWidth() + bitmaps[1].getWidth();
                int maxHeight = qrSize;

                Bitmap c = Bitmap.createBitmap(allWidth, maxHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(c);
                Paint paint = new Paint();
                canvas.drawBitmap(bitmaps[0], 0f, 0f, paint);
                canvas.drawBitmap(bitmaps[1], bitmaps[0].getWidth(), 0f, paint);

                if (c != null) {
                    success = qrData.saveBitmap(c, qrData.dir);
                }
            }
        }

        // success is true only when a saveBitmap call reported it; every other path leads to the
        // error toast.
        if (success) {
            fragment.handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(Raldaza.appContext, fragment.resources.getString(R.string.qrcode_toast), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("REFRESH_FILEBROWSER");
                    Raldaza.appContext.sendBroadcast(intent);
                }
            });
        } else {
            fragment.handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(Raldaza.appContext, fragment.resources.getString(R.string.qrcode_error_toast), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
