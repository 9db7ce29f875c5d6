package com.welvatia.mf.androidframework.models.navigation;

import com.welvatia.mf.androidframework.networking.Resource;

/**
 * A NavItem shown as a tab; each tab item has a title, icons and a badge
 */
public class TabModel extends NavItem {

    /**
     * Adds nothing to NavItem; it only gives tabs their own type.
     */
    public TabModel(Resource res) {
        super(res);
    }
}
