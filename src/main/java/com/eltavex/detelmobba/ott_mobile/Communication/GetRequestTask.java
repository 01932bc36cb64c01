/*
 * Sends an authenticated HTTP GET on a background thread and passes the response text to
 * registered observers. Observers are added before SendRequest, which may be called once per task
 * instance. The current user's token is appended as a query parameter, and onPostExecute delivers
 * the body string.
 */
package com.eltavex.detelmobba.ott_mobile.Communication;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.eltavex.detelmobba.ott_mobile.R;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

public class GetRequestTask extends AsyncTask<RequestParams, Void, String> {


PostRequestObserver _postRequestObserver = new PostRequestObserver();
Context _context;

    String BASE_URL;

public GetRequestTask(Context context)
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
    // Starts the task; AsyncTask throws if the same instance is executed twice.
    execute(requestParams);
}

@Override
protected String doInBackground(RequestParams... requestParams) {

    // Only the first params object is read, and SendRequest passes exactly one.
    RequestParams params = requestParams[0];
    Log.e("TOKEN:",BASE_URL + params.GedAditionalURL());


    HttpRequest request = HttpRequest.get(BASE_URL + params.GedAditionalURL(),true,"token",UserInfo.GetInstance().GetToken().GetTokenValue());

    Log.e("URL IS:",request.url().toString());
    return request.body();
}

@Override
protected void onProgressUpdate(Void... values) {

}



@Override
protected void onPostExecute(String result) {

    _postRequestObserver.NotifyObservers(result);

}
}
