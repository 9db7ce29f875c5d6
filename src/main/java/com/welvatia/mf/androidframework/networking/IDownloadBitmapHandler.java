/*
 * Callback that receives a downloaded Bitmap, or null when fetching or decoding failed.
 */
package com.welvatia.mf.androidframework.networking;

import android.graphics.Bitmap;

public interface IDownloadBitmapHandler {
    void onBitmapLoaded(Bitmap result);             // returned by calling DownloadBitmapTask
}
