/*
 * Fetches the first address passed to execute through Url.getUrl on a background thread, giving
 * the response body, or an empty string when the request fails.
 */
package com.valnoria.naestrada;

import android.content.Context;
import android.os.AsyncTask;

import libs.Url;

class UrlCallTask extends AsyncTask<String, Integer, String> {

    private Context context;

    public UrlCallTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        return Url.getUrl(sUrl[0]);
    }

}
