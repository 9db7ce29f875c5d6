/*
 * Supplies a plain RoboGuice fragment with an empty constructor and a static factory returning a
 * new instance.
 */
package com.welvatia.mmc.ui;

import roboguice.fragment.RoboFragment;

/**
 *
 * Generic Fragment
 * 
 */
public class GenericFragment extends RoboFragment {
    public GenericFragment() {
        // nothing;
    }

    public static GenericFragment createGenericFragment() {
        return new GenericFragment();
    }
}
