package com.welvatia.mf.androidframework.networking;

import java.util.List;

/**
 * Given to commands that load a remote collection, before the command is executed, to handle events
 */
public interface IRemoteCollectionHandler<T> {
    void onCollectionLoaded(List<T> list);          // returned by calling GetNavItemsCommand
    /**
     * TabBarModel only logs this and keeps its current list.
     */
    void onCollectionLoadFail(Exception e);
}
