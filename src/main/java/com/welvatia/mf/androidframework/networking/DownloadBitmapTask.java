/*
 * Fetches an image on a background thread and passes it to a handler on the UI thread.
 * doInBackground opens the URL stream, decodes it and always closes the stream. Any error leaves
 * the result null. onPostExecute passes that result, possibly null, to the callback.
 */
package com.welvatia.mf.androidframework.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a Bitmap from the given URL.
 *
 * The result is handed to the IDownloadBitmapHandler callback given to the constructor
 * (onBitmapLoaded), unless a subclass overrides onPostExecute.
 */
public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = DownloadBitmapTask.class.getName();
    private Bitmap bmp;
    private IDownloadBitmapHandler callback;
    private ImageView iv = null;
    private ProgressBar pb = null;
    private ViewGroup viewGroup = null;
    private Context context;
    private String urlStr;
    private Drawable indeterminateDrawble;

    /**
     * This constructor leaves callback null, so onPostExecute throws NullPointerException unless a
     * subclass overrides it.
     */
    public DownloadBitmapTask(String urlStr) {
        this.urlStr = urlStr;
    }

    public DownloadBitmapTask(String urlStr, IDownloadBitmapHandler callback) {
        this(urlStr);
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... urls) {

        InputStream in = null;
        try {
            in = new URL(urlStr).openStream();
            // decodeStream returns null for data it cannot decode, rather than throwing.
            bmp = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, including a malformed URL or a network error, is logged and swallowed,
            // so the task still completes with a null result.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // in is null when openStream itself failed, so there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        callback.onBitmapLoaded(result);
    }

}
