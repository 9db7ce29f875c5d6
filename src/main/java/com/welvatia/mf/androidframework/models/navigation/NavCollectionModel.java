package com.welvatia.mf.androidframework.models.navigation;

import android.net.Uri;

import java.util.List;
import java.util.Observable;

/**
 * Base class for models that hold a collection of NavItems
 */
public abstract class NavCollectionModel<T> extends Observable {

    /**
     * Stays null until a subclass assigns it; TabBarModel creates an ArrayList in its constructor.
     */
    protected List<? extends NavItem> list;

    public abstract void loadItems(Uri uri);

    public abstract List<? extends NavItem> getItems();

    public interface ItemsLoadedCallback {
        void onItemsLoaded(List<? extends NavItem> items);
    }

}
