/*
 * Extends HttpClient so that every Refs client sends JSON Accept, a fixed User-Agent and the
 * device locale as Accept-Language. It also defines a private wrapper handler that forwards start,
 * finish, failure and success callbacks to another handler unchanged.
 */
package com.welvatia.mf.androidframework.networking.refs;

import android.net.Uri;

import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.networking.HttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class RefsHttpClient extends HttpClient {

    private class RefsAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private AsyncHttpResponseHandler innerHandler;

        public RefsAsyncHttpResponseHandler(AsyncHttpResponseHandler handler) {
            innerHandler = handler;
        }

        @Override
        public void onStart() {
            innerHandler.onStart();
        }

        @Override
        public void onFinish() {
            innerHandler.onFinish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            innerHandler.onFailure(error, content);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            innerHandler.onSuccess(statusCode, content);
        }

    }
    
    public RefsHttpClient(Uri baseUri) {
        super(baseUri);
        addHeader("Accept", "application/json");
        addHeader("User-Agent", "mobile-device");
        // The locale is read once at construction, for example "en_US", so a later locale change
        // takes effect only when Refs builds a new client.
        addHeader("Accept-Language", MainApplication.getAppContext().getResources().getConfiguration().locale.toString());
    }
    
}
