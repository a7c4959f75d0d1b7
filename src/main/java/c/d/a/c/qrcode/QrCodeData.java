/*
 * Holds five uuid fields and an annotation, and turns them into a QR code image that can be
 * written to a file. createQrBitmap packs the uuids and the annotation into a JSON object and
 * encodes its text with ZXing into a 512 by 512 black and white bitmap. saveBitmap writes any
 * bitmap as a PNG to a given file. The two methods share no state, so the caller passes the bitmap
 * from one to the other.
 */
package c.d.a.c.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeData {


    public File dir;
    public String pUuid;
    public String tUuid;
    public String stUuid;
    public String sUuid;
    public String oUuid;
    public String annotation;
    public ArrayList<String> extraUuids;

    public QrCodeData(File dir, String pUuid, String tUuid, String stUuid, String sUuid, String oUuid, String annotation, ArrayList<String> extraUuids)
    {
        this.dir = dir;
        this.pUuid = pUuid;
        this.tUuid = tUuid;
        this.stUuid = stUuid;
        this.sUuid = sUuid;
        this.oUuid = oUuid;
        this.annotation = annotation;
        this.extraUuids = extraUuids;
    }


    /**
     * Returns false when the file cannot be opened or the stream fails to close, and true
     * otherwise; an exception thrown while compressing is only logged. PNG is lossless, so the
     * quality value 100 has no effect.
     */
    public final boolean saveBitmap(Bitmap bitmap, File target)
    {

        FileOutputStream ostream = null;
        boolean closed = true;

        try {
            ostream = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only a stream that could not be opened counts as failure here
            if (ostream == null) {
                return false;
            }
        } finally {
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    closed = false;
                }
            }
        }
        return closed;
    }




    /**
     * A null field leaves its key out of the JSON, because org.json's put with a null value
     * removes the key.
     */
    public final Bitmap createQrBitmap()
    {
        JSONObject jo = new JSONObject();
        try {

            jo.put("p_uuid", pUuid);
            jo.put("t_uuid", tUuid);
            jo.put("st_uuid", stUuid);
            jo.put("s_uuid", sUuid);
            jo.put("o_uuid", oUuid);
            jo.put("anno", annotation);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = jo.toString();
        int width = 512;
        int height = 512;
        // Returns null when writer.encode throws WriterException. JSON errors above are only logged,
        // and encoding goes ahead with whatever keys were set.
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }


        // The bitmap size is taken from the matrix rather than from the requested 512, so it
        // follows whatever size the writer produced.
        int bmpWidth = bitMatrix.getWidth();
        int bmpHeight = bitMatrix.getHeight();

        // RGB_565 stores no alpha, which is enough for a two-colour image.
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);
        for (int i = 0; i < bmpWidth; ++i) {
            for (int j = 0; j < bmpHeight; ++j) {
                // Set modules become black pixels and unset ones white, with one setPixel call per
                // pixel.
                bmp.setPixel(i, j, bitMatrix.get(i, j) ?  Color.BLACK:  Color.WHITE);
            }
        }
        return bmp;
    }




}
