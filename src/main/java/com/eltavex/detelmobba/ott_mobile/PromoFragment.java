/*
 * Requests the promotions once per created view and builds three views from the reply: a slider
 * over all promotions, a list, and a category spinner that filters the list. onCreateView sends
 * the request with the fragment as observer and keeps the inflated view in _view, because Notify
 * looks up the slider, list and spinner in it when the reply arrives. Categories are collected in
 * order of first appearance after a leading "ALL" entry, and spinner positions index into that
 * same list.
 */
package com.eltavex.detelmobba.ott_mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.JSONUtility.JSONParser;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Promotions: a slider over all of them, and a list filtered by the category chosen in the
 * spinner ("ALL" first).
 */
public class PromoFragment extends Fragment implements IPostRequestObservable
{
    /**
     * Set in onCreateView before the request is sent, so Notify can find the child views.
     */
    View _view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _view = inflater.inflate(R.layout.fragment_promo, container, false);
        Map<String, String> data = new HashMap<>();
        data.put("token", UserInfo.GetInstance().GetToken().GetTokenValue());
        GetRequestTask getRequestTask = new GetRequestTask(getActivity());
        getRequestTask.SendRequest(new RequestParams(getString(R.string.GET_PROMOTIONS), data));
        getRequestTask.AddObserver(this);
        return _view;
    }

    @Override
    public void Notify(String result)
    {
        ArrayList<PromoListInformation> promotions = new ArrayList<>();
        final ArrayList<String> categories = new ArrayList<>();
        // Added first so that it sits at position 0 in the spinner. FilterElementsByCategory
        // receives it like any other category name.
        categories.add("ALL");
        try
        {
            JSONArray items = JSONParser.GetJSONObject(result).getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
            {
                JSONObject item = items.getJSONObject(i);
                // Any missing field ends parsing. Promotions and categories added before it are
                // kept and still shown.
                promotions.add(new PromoListInformation(item.getString("title"), item.getString("price"), item.getString("image"),
                        item.getString("thumb"), item.getString("text"), item.getString("category")));
                // contains keeps each category once; for example, items in categories A, B, A give
                // ALL, A, B.
                if (!categories.contains(item.getString("category")))
                    categories.add(item.getString("category"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        ((ViewPager) _view.findViewById(R.id.promo_slider)).setAdapter(new MainSliderAdapter(_view.getContext(), promotions));

        // The list adapter gets its own copy of the list, separate from the one the slider holds.
        final PromoViewAdapter promoViewAdapter = new PromoViewAdapter(_view.getContext(), new ArrayList<>(promotions));
        RecyclerView promoList = (RecyclerView) _view.findViewById(R.id.promo_list);
        promoList.setLayoutManager(new LinearLayoutManager(_view.getContext()));
        promoList.setAdapter(promoViewAdapter);

        NDSpinner categorySpinner = (NDSpinner) _view.findViewById(R.id.promo_categories);
        categorySpinner.setAdapter(new ArrayAdapter<>(_view.getContext(), android.R.layout.simple_spinner_dropdown_item, categories));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // categories is final and captured here, so a position maps to the same category
                // the spinner shows.
                promoViewAdapter.FilterElementsByCategory(categories.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
