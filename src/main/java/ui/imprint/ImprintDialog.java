/*
 * Shows an HTML page from the app's assets inside a themed dialog. onCreateDialog inflates a
 * WebView layout and wraps it in a MaterialDialog. It then reads the asset named by a string
 * resource and fills in its placeholders: a body style picked by the dark_theme argument and two
 * link colours derived from the accent_color argument. Any failure while reading or substituting
 * loads a short error page instead. A non-null arguments Bundle is required, since getArguments()
 * is used without a check.
 */
package ui.imprint;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ImprintDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Test for webview
        View view;
        // An InflateException from the layout becomes an IllegalStateException, so no dialog is
        // ever built without its WebView.
        try {
            LayoutInflater i = LayoutInflater.from(getActivity());
            // A null root is passed because the dialog, not this call, supplies the parent view.
            view = i.inflate(R.layout.dialog_webview, null);
        } catch (InflateException ignored) {
            throw new IllegalStateException("This device does not support Web Views.");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Dark theme when the dark_theme argument is set, light otherwise
        builder.theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.navigation_drawer_title_imprint);
        builder.customView(view, false);
        builder.positiveText(android.R.string.ok);

        MaterialDialog dialog1 = builder.build();
        WebView wv = view.findViewById(R.id.webview);
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = getActivity().getAssets().open(getResources().getString(R.string.impress_file));
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8));
            String str;

            // readLine drops line breaks, so the page is joined into one line and a placeholder
            // must sit on a single source line to be replaced.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            in.close();

            int color1 = getArguments().getInt("accent_color");

            String style = getArguments().getBoolean("dark_theme") ? "body { background-color: #444444; color: #fff; }" : "body { background-color: #fff; color: #000; }";
            String html = buf.toString().replace("{style-placeholder}", style);

            // Slightly brighter accent for links
            float[] hsv = new float[3];
            Color.colorToHSV(color1, hsv);
            // Only the value component is raised by 10 percent, for example 0.8 becomes 0.88;
            // HSVToColor pins values above 1 back to 1.
            hsv[2] *= 1.1f;
            int moreBrightAccent = Color.HSVToColor(hsv);

            // For an opaque colour such as 0xFF3366CC, toHexString gives ff3366cc and substring(2)
            // drops the alpha pair, leaving 3366cc.
            html = html.replace("{link-color}", Integer.toHexString(moreBrightAccent).substring(2));
            html = html.replace("{link-color-active}", Integer.toHexString(color1).substring(2));

            wv.loadData(html, "text/html", "UTF-8");

        } catch (Throwable e) {
            // The error text is placed in the page and the dialog is still returned, so a missing
            // or unreadable asset does not stop the dialog from opening.
            wv.loadData(BillingDbUtils.newBuilder("<h1>Unable to load</h1><p>").append(e.getLocalizedMessage())
                    .append("</p>").toString(), "text/html", "UTF-8");
        }
        return dialog1;
    }
}
