/*
 * Sends an HTTP POST without a token on a background thread and passes the response text to
 * registered observers. Unlike the DELETE and PUT tasks, it sends the data map through the
 * library's form encoding. Observers must be added before the single SendRequest call.
 */
package com.eltavex.detelmobba.ott_mobile.Communication;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.eltavex.detelmobba.ott_mobile.R;

public class PostRequestTask extends AsyncTask<RequestParams, Void, String> {


    PostRequestObserver _postRequestObserver = new PostRequestObserver();
    Context _context;

    String BASE_URL;

    public PostRequestTask(Context context)
    {
        _context = context;

        BASE_URL = _context.getResources().getString(R.string.BASE_URL);
    }

    public void AddObserver(IPostRequestObservable postRequestObserver)
    {
        _postRequestObserver.AddObserver(postRequestObserver);
    }

    public void RemoveObserver(IPostRequestObservable postRequestObserver)
    {
        _postRequestObserver.RemoveObserver(postRequestObserver);
    }

    public void SendRequest(RequestParams requestParams)
    {
        execute(requestParams);
    }

    @Override
    protected String doInBackground(RequestParams... requestParams) {
        RequestParams params = requestParams[0];
        Log.e("TOKEN:",BASE_URL + params.GedAditionalURL());
        HttpRequest httpRequest = HttpRequest.post(BASE_URL + params.GedAditionalURL());
        // form() writes the map as a URL-encoded form body, and body() then reads the response as
        // a string; both run here on the background thread.
        return httpRequest.form(params.GetData()).body();
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {

        _postRequestObserver.NotifyObservers(result);

    }
}
