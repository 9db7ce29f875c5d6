/*
 * Builds a clickable navigation entry from a Resource. The title comes from the "title" property,
 * the target from the "screen" link, and an optional integer badge from "badge". A selected and an
 * unselected icon URL come from links whose rel names depend on the class-wide densityDpi.
 * setDensityDpi must run before items are built; while it is 0 the default branch picks the hdpi
 * rels. Icon URLs are only looked up when the item has a screen link, and createNavItems turns a
 * raw list of resources into items in the same order.
 */
package com.welvatia.mf.androidframework.models.navigation;

import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welvatia.mf.androidframework.networking.Link;
import com.welvatia.mf.androidframework.networking.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for any clickable item
 */
public class NavItem {

    private static final String TAG = NavItem.class.getName();

    private String iconUrlSelected;
    private String iconUrlUnSelected;
    protected String title;
    protected String iconUrl;
    protected int badge;
    protected Link link;
    protected Resource resource;
    /**
     * Shared by every NavItem and read only in the constructor, so a change affects only items
     * built afterwards.
     */
    private static int densityDpi = 0;

    public NavItem(Resource res){
        this.resource = res;
        title = res.stringProperty("title");
        link = res.link("screen");

        String deviceDpiStr = "";
        String selectedLinkId = "";
        String unselectedLinkId = "";
        // Maps the density to a log label and a pair of link rels; for example, an xxhdpi or
        // xxxhdpi device falls through to the xhdpi icon rels.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                deviceDpiStr = "[ldpi]";
                selectedLinkId = "android-icon-ldpi-selected";
                unselectedLinkId = "android-icon-ldpi-unselected";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                deviceDpiStr = "[mdpi]";
                selectedLinkId = "android-icon-mdpi-selected";
                unselectedLinkId = "android-icon-mdpi-unselected";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                deviceDpiStr = "[hdpi]";
                selectedLinkId = "android-icon-hdpi-selected";
                unselectedLinkId = "android-icon-hdpi-unselected";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                deviceDpiStr = "[xdpi or higher]";
                selectedLinkId = "android-icon-xhdpi-selected";
                unselectedLinkId = "android-icon-xhdpi-unselected";
                break;
            // Covers 0 (density never set) and any density not listed above, and reuses the hdpi
            // rels.
            default:
                deviceDpiStr = "[unknown]";
                selectedLinkId = "android-icon-hdpi-selected";
                unselectedLinkId = "android-icon-hdpi-unselected";
        }
        // Must run after link is assigned, because the icon lookup is skipped when the screen link
        // is null.
        setUrlsForIconStates(res, selectedLinkId, unselectedLinkId, deviceDpiStr);

        String badgeStr = res.stringProperty("badge");
        if (badgeStr != null) {
            // An absent badge leaves it at 0; a non-numeric string makes parseInt throw
            // NumberFormatException, and a non-String value makes stringProperty throw
            // ClassCastException.
            badge = Integer.parseInt(badgeStr);
        }
    }

    /**
     * Tests for null Link here and does nothing if null.
     * Tries to get the URLs from link to icons that match deviceDpiStr
     * Calls setter methods and sets derived states based on success
     * @param res
     * @param selectedLinkId
     * @param unselectedLinkId
     * @param deviceDpiStr
     */
    private void setUrlsForIconStates(Resource res, String selectedLinkId, String unselectedLinkId, String deviceDpiStr) {

        /**
         * Only try to get icons if we have a link
         */
        if (link != null) {

            /**
             * Initialize success to true.  If anything goes wrong, we set it to false and this will skip
             * the LogInfo and will log an error instead.
             */
            boolean isSuccess = true;

            /**
             * Try to get the selected icon
             */
            Link selectedLink = res.link(selectedLinkId);
            // Both lookups run even if the first fails, so each URL is either set or reset to
            // null, and one miss is enough to log the failure.
            if (selectedLink != null) {
                setIconUrlSelected(selectedLink.href.toString());
            }else{
                setIconUrlSelected(null);
                isSuccess = false;
            }

            /**
             * Try to get the unselected icon
             */
            Link unselectedLink = res.link(unselectedLinkId);
            if (unselectedLink != null) {
                setIconUrlUnSelected(unselectedLink.href.toString());
            }else{
                setIconUrlUnSelected(null);
                isSuccess = false;
            }

            /**
             * Log Success/Failure depending on above tests
             */
            if (isSuccess) {
                String logMessage = deviceDpiStr + " Unselected: " + iconUrlUnSelected + " Selected: " + iconUrlSelected;
                Log.d(TAG, logMessage);
            }else{
                // Names the screen link's href rather than the icon rel, which is safe here
                // because link is known to be non-null.
                Log.e(TAG, "Failure to load " + deviceDpiStr + " icon for \"" + link.href.toString() + "\"");
            }

        }
    }

    public Uri getUri() {
        // Throws NullPointerException for an item built without a "screen" link.
        return getLink().href;
    }

    /**
     * Each element must be a Resource, or the cast throws ClassCastException; the result always
     * holds plain NavItem instances, never subclasses.
     */
    public static List<NavItem> createNavItems(List<Object> _list) {
        ArrayList<NavItem> finalList = new ArrayList<NavItem>();
        for (Object item : _list) {
            Resource res = (Resource)item;
            finalList.add(new NavItem(res));
        }

        return finalList;
    }

    public String getTitle() {
        return title;
    }

    public int getBadge() {
        return badge;
    }

    public Link getLink() {
        return link;
    }

    public static int getDensityDpi() {
        return densityDpi;
    }

    /**
     * Takes a DisplayMetrics density constant; items already constructed keep the icon URLs they
     * picked.
     */
    public static void setDensityDpi(int _densityDpi) {
        densityDpi = _densityDpi;
    }

    public String getIconUrlSelected() {
        return iconUrlSelected;
    }

    public void setIconUrlSelected(String iconUrlSelected) {
        this.iconUrlSelected = iconUrlSelected;
    }

    public String getIconUrlUnSelected() {
        return iconUrlUnSelected;
    }

    public void setIconUrlUnSelected(String iconUrlUnSelected) {
        this.iconUrlUnSelected = iconUrlUnSelected;
    }
}
