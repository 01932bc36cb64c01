/*
 * Sends an authenticated HTTP PUT on a background thread and hands the response text to registered
 * observers. A caller creates the task, adds observers, then calls SendRequest exactly once.
 * doInBackground builds the URL from the resource base URL and the request's extra path, puts the
 * current user's token in the query string, and streams the data map as the body. onPostExecute
 * then passes the body string on.
 */
package com.eltavex.detelmobba.ott_mobile.Communication;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.eltavex.detelmobba.ott_mobile.R;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.util.Iterator;
import java.util.Map;

public class PutRequestTask extends AsyncTask<RequestParams, Void, String> {

    PostRequestObserver _postRequestObserver = new PostRequestObserver();
    Context _context;

    String BASE_URL;

    public PutRequestTask(Context context)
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
        // AsyncTask runs each instance once, so calling this again on the same task throws; create
        // a new task for every request.
        execute(requestParams);
    }

    @Override
    protected String doInBackground(RequestParams... requestParams) {

        RequestParams params = requestParams[0];
        Log.e("WWWWTOKEN:",BASE_URL + params.GedAditionalURL());


        // With encode true the library encodes the URL and appends "?token=" plus the user's
        // token, so the token travels in the query string rather than the body.
        HttpRequest request = HttpRequest.put(BASE_URL + params.GedAditionalURL(),true,"token",UserInfo.GetInstance().GetToken().GetTokenValue());
        // Body is sent as key=value pairs joined with '&'
        Iterator<Map.Entry<String, String>> it = params.GetData().entrySet().iterator();
        int counter = 0;
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            // Only the first pair gets no leading '&', so {a=1, b=2} becomes "a=1&b=2" in map
            // iteration order. Values are URL-encoded. An empty map sends nothing.
            if(counter == 0)
            {
                request.send(pair.getKey() + "=" + Uri.encode(pair.getValue()));
            }
            else
            {
                request.send("&" + pair.getKey() + "=" + Uri.encode(pair.getValue()));

            }
            counter++;
        }

        return request.body();
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }



    @Override
    protected void onPostExecute(String result) {
        // Called on the main thread with the response body read in doInBackground.
        _postRequestObserver.NotifyObservers(result);
    }
}
