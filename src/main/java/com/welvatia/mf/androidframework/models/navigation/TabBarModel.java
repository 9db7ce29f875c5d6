/*
 * Holds the tab bar's NavItems and tells the observer when a new set arrives. loadItems hands the
 * Uri and this model, as the result handler, to GetNavItemsCommand. onCollectionLoaded replaces
 * the contents and notifies observers, while onCollectionLoadFail only logs.
 */
package com.welvatia.mf.androidframework.models.navigation;

import android.net.Uri;
import android.util.Log;

import com.welvatia.mf.androidframework.networking.IRemoteCollectionHandler;
import com.welvatia.mf.androidframework.networking.navigation.GetNavItemsCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Stores a list of NavItems for a tab bar
 */
public class TabBarModel<T> extends NavCollectionModel implements IRemoteCollectionHandler<T> {

    private static final String TAG = TabBarModel.class.getName();

    public TabBarModel(Observer o) {
        addObserver(o);
        // The base class leaves the list null, so it is created here before any load can fill it.
        if (list == null)
            list = new ArrayList<NavItem>();
    }

    @Override
    public void loadItems(Uri uri) {
        new GetNavItemsCommand<T>().execute(uri, this);
    }

    @Override
    public List<T> getItems() {
        return (List<T>) list;
    }

    @Override
    public void onCollectionLoaded(List<T> list) {
        ((ArrayList<T>) this.list).clear();
        this.list.addAll(list);
        // Without setChanged, Observable.notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onCollectionLoadFail(Exception e) {
        // Observers are not notified on failure, so the list keeps its previous contents.
        Log.e(TAG, e.getMessage());
    }

}
