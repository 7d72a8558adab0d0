/*
 * Downloads one URL on an AsyncTask worker thread into a file in a given directory, named after
 * the URL's last path segment, and skips the network when that file already exists. onPreExecute
 * takes a partial wake lock and shows the optional progress dialog. onPostExecute or onCancelled
 * releases the lock, dismisses the dialog and tells the listener, so the task must be started
 * through execute for onPreExecute to run first.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AudioDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * onProgress gets a value from 0 to 100, onFinished gets whatever doInBackground returned, and
     * onCancel fires when the task is cancelled.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onFinished(String downloadPath);

        void onCancel();
    }

    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;
    private String downloadDir = "";
    /**
     * onPostExecute and onCancelled call this without a null check, so it must be non-null.
     */
    private DownloadListener listener;

    public AudioDownloadTask(Context context, ProgressDialog progressDialog, String audioDirectory, DownloadListener downloadListener) {
        this.context = context;
        this.progressDialog = progressDialog;
        downloadDir = audioDirectory;
        listener = downloadListener;
    }

    /**
     * Only sUrl[0] is read. The result is the file path, null after cancellation, or an error text
     * such as the server status line or an exception's toString, so onFinished must tell a path
     * from a message.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        String filePath = null;
        try {
            Uri uri = Uri.parse(sUrl[0]);
            List<String> segments = uri.getPathSegments();
            // A URL ending in /audio/test1.mp3 gives downloadDir + "/test1.mp3"; a URL with no
            // path segments makes get(-1) throw, and the catch turns that into error text.
            String lastSegment = segments.get(segments.size() - 1);
            filePath = downloadDir + "/" + lastSegment;
            if (FileUtils.fileExists(filePath)) return filePath;

            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();

            // Reading a header sends the request; a Location seen here is one HttpURLConnection
            // did not follow itself, such as a switch between http and https, and only that one
            // hop is followed.
            String redirect = connection.getHeaderField("Location");
            if (redirect != null) {
                connection.disconnect();
                url = new URL(redirect);
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();

            // This is -1 when the server sends no length, and then no progress is published.
            int fileLength = connection.getContentLength();

            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Checked once per 4096-byte chunk; the partial file is removed, and when the task
                // was cancelled AsyncTask calls onCancelled instead of onPostExecute.
                if (isCancelled() || Thread.interrupted()) {
                    input.close();
                    FileUtils.deleteFile(filePath);
                    return null;
                }
                total += count;

                // total is a long, so total * 100 cannot overflow; 2048 of 8192 bytes gives 25.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return filePath;
        } catch (Exception e) {
            // A file cut off by a failed read or write is deleted, so it is not taken as finished
            // next time.
            if (output != null) {
                FileUtils.deleteFile(filePath);
            }
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        wakeLock.release();
        if (progressDialog != null)
            progressDialog.dismiss();
        listener.onFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        if (listener != null) {
            listener.onProgress(progress[0]);
        }
    }

    @Override
    protected void onCancelled() {
        wakeLock.release();
        if (progressDialog != null)
            progressDialog.dismiss();
        listener.onCancel();
        Log.d("dev.log", "onCancelled DownloadAsyntask");
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A partial wake lock keeps the CPU running with the screen off during the download and
        // needs the WAKE_LOCK permission.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                AudioDownloadTask.class.getName());
        wakeLock.acquire();
        if (progressDialog != null)
            progressDialog.show();
    }
}
