package com.welvatia.mmc.ui;

/**
 * Login fragment
 * 
 *
 */
public class LoginFragment extends GenericFragment {

}
