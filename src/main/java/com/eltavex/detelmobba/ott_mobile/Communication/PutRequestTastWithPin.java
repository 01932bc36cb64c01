/*
 * Sends an authenticated HTTP PUT whose only payload is a Base64-encoded pin in a request header,
 * then passes the response text to registered observers. Only the "pin" entry of the data map is
 * read. The token still goes in the query string, and SendRequest may be called once per task.
 */
package com.eltavex.detelmobba.ott_mobile.Communication;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.eltavex.detelmobba.ott_mobile.R;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.util.Map;

public class PutRequestTastWithPin extends AsyncTask<RequestParams, Void, String> {

    PostRequestObserver _postRequestObserver = new PostRequestObserver();
    Context _context;

    String BASE_URL;

    public PutRequestTastWithPin(Context context)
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
        Map<String, String> values = params.GetData();

        // The pin is sent Base64-encoded in a header
        String pin = values.get("pin");
        // NO_WRAP leaves out the line break, which a header value may not hold. For example, "1234"
        // becomes "MTIzNA==".
        pin = Base64.encodeToString(pin.getBytes(),Base64.NO_WRAP);


        HttpRequest request = HttpRequest.put(BASE_URL + params.GedAditionalURL(),true,"token",UserInfo.GetInstance().GetToken().GetTokenValue());
        // No body is written, so other map entries are not sent; the header is set before body()
        // sends the request.
        request.header("Ott-Pin-Code",pin);

        return request.body();

    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }



    @Override
    protected void onPostExecute(String result) {
        // Observers receive the response body on the main thread.
        _postRequestObserver.NotifyObservers(result);
    }
}
