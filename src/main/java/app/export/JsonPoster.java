/*
 * Sends a JSON object by HTTP POST and reports the result as a toast. The Handler is made when the
 * JsonPoster is built, so it belongs to that thread's looper, normally the UI thread. run() does
 * blocking network I/O and must run on a worker thread. It hands the status and reason phrase to
 * postResult, which moves them to the Handler so the toast is shown on the Handler's thread.
 */
package app.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class JsonPoster implements Runnable {

    public final URL url;
    public final JSONObject json;
    public final Context context;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // These keys must match the ones postResult writes. If either key is missing, a fixed
            // "No Response From Server." toast is shown.
            String responsecode = msg.getData().getString("status");
            String message = msg.getData().getString("message");
            Toast toast;
            if (responsecode == null || message == null) {
                toast = Toast.makeText(Raldaza.appContext, "No Response From Server.", Toast.LENGTH_SHORT);
            } else {
                // Combines the json_send_toast text with the code and message, for example "...
                // Responsecode: 200; Message: OK", shown for the long duration.
                toast = Toast.makeText(context, context.getText(R.string.json_send_toast) + " Responsecode: " + responsecode + "; Message: " + message, Toast.LENGTH_LONG);
            }
            toast.show();
        }
    };

    public JsonPoster(URL url, JSONObject json, Context context) {
        this.url = url;
        this.json = json;
        this.context = context;
    }

    /**
     * Does nothing if either value is null or empty, so no toast appears then. getResponseMessage
     * returns null when the server sends no reason phrase.
     */
    public final void postResult(String responsecode, String message) {
        if (responsecode == null || responsecode.equals("") || message == null || message.equals("")) {
            return;
        }

        // obtainMessage reuses a pooled Message bound to this handler, and sendMessage queues it
        // to the handler's thread.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("status", responsecode);
        data.putString("message", message);
        msg.setData(data);

        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        String responsecode;
        String message;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // The 15000 ms limit covers only making the connection; the read has no timeout set
            // here.
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // The body is the JSON text encoded as UTF-8, matching the charset in the Content-Type
            // header.
            wr.write(json.toString().getBytes("utf-8"));
            wr.flush();
            wr.close();

            // getResponseCode sends the request if it is still pending and reads the status, for
            // example 201 becomes "201".
            responsecode = String.valueOf(connection.getResponseCode());
            message = connection.getResponseMessage();
            postResult(responsecode, message);
        } catch (Exception e) {
            // Any failure, including a timeout or a bad URL, becomes code "-", so the toast reads
            // "Responsecode: -; Message: No Response From Server".
            postResult("-", "No Response From Server");
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
