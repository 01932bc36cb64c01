/*
 * Wraps org.json parsing so that malformed text yields null instead of throwing JSONException. The
 * error is printed and logged before null is returned.
 */
package com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Callers must check for null, which is returned when the text is not a valid JSON object.
     */
    static public JSONObject GetJSONObject(String jsonObjectText)
    {
        JSONObject jObj = null;
        try
        {
            jObj = new JSONObject(jsonObjectText);
        } catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ERROS JSON: ",e.getMessage());
        }

        return jObj;
    }
    static public JSONArray GetJSONArray(String jsonArrayText)
    {
        JSONArray jArr = null;
        try
        {
            jArr = new JSONArray(jsonArrayText);
        } catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("ERROS JSON: ",e.getMessage());
        }

        return jArr;
    }
}
