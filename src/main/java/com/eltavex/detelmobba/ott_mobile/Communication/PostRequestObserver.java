package com.eltavex.detelmobba.ott_mobile.Communication;

import java.util.ArrayList;

/**
 * Keeps the observers of one request and hands the reply to each of them.
 */
public class PostRequestObserver
{
    private ArrayList<IPostRequestObservable> _observers = new ArrayList<>();

    public void AddObserver(IPostRequestObservable observer)
    {
        _observers.add(observer);
    }

    public void RemoveObserver(IPostRequestObservable observer)
    {
        _observers.remove(observer);
    }

    public void NotifyObservers(String result)
    {
        for (IPostRequestObservable observer : new ArrayList<>(_observers))
        {
            observer.Notify(result);
        }
    }
}
