/*
 * Routes URIs to screens by matching the whole URI string against regex patterns registered on a
 * lazily created single instance. fragmentForUri instantiates the registered fragment class and
 * copies matching query parameters into its fields by reflection. viewForUri inflates a layout
 * whose resource name is the URI text. loadFrag places the resolved fragment, or a SimpleFragment
 * fallback, into the main container. A lookup miss is logged and shown to the user as an alert.
 */
package com.welvatia.mf.androidframework.routing;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.ui.fragments.SimpleFragment;
import com.welvatia.mf.androidframework.ui.fragments.WebViewFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Router {
	
	public static final String WEB_URL_REGEX = "^(http|https)";
	
	/**
	 * Kept in registration order; fragment lookup scans it from the end, view lookup from the
	 * start.
	 */
	private List<Registration> registrations;
	private final static String TAG = Router.class.getName();

	private static Router instance;

	public static Router getInstance() {
		if (instance == null) {
			instance = new Router();
		}
		return instance;
	}

	private Router() { 
		registrations = new LinkedList<Registration>();
	}

	public Fragment fragmentForUri(Uri uri, Context context) {
		Fragment frag = null;
		if (uri != null) {
			String regexUri = uri.toString();
			// Later registrations take precedence over earlier ones
			for (int i = registrations.size()-1; i >= 0; i--) {
				Registration registration = registrations.get(i); 	
				String sPattern = registration.pattern;
				if (registration.fragmentClass != null && regexUri.matches(sPattern)){
					frag = Fragment.instantiate(context, registration.fragmentClass.getName());
					populateParamsInFragment(frag, uri);
					return frag;
				}				
			}
			String className = context.getClass().getName();
			String msg = String.format("Router lookup miss: uri %s context: %s", regexUri, className);
			Log.e("[Router]",msg);
			// After the alert the method returns null, leaving any fallback to the caller.
			Crouton.makeText(MainApplication.getInstance().getCurrentActivity(), msg,Style.ALERT).show();
		}
		return frag;
	}
	
    
    public View viewForUri(Uri uri, Context context) {
    	View view = null;
    	if (uri != null) {
	    	String regexUri = uri.toString();
			for (Registration registration : registrations) {
				String sPattern = registration.pattern;
				if (regexUri.matches(sPattern)) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					String packName = context.getPackageName();
					// Uses the entire URI string as the layout name, so a matching URI must also
					// be the exact name of a layout resource in the app's package.
					int resId = context.getResources().getIdentifier(regexUri, "layout",
							packName);
					view = inflater.inflate(resId, null);
					return view;
				}
			}
			String msg = String.format("Router lookup miss: uri %s context: %s", regexUri, context.getClass().getName());
			Log.e("[Router]",msg);
			Crouton.makeText(MainApplication.getInstance().getCurrentActivity(), msg,Style.ALERT).show();
    	}    	
		return view;
	}

	   
	private void populateParamsInFragment(Fragment frag, Uri uri) {
		Class<?> clazz = frag.getClass();
		// Only fields declared on the fragment's own class are considered, not inherited ones;
		// each is filled from the query parameter of the same name, e.g. "?itemId=7" sets an int
		// field itemId to 7.
		Field fields[] = clazz.getDeclaredFields();
		for (Field field : fields) {
			String value = uri.getQueryParameter(field.getName());
			if (value != null) {
				try {
					field.setAccessible(true);
					setField(frag, field, value);
				} catch (IllegalAccessException e) {
					Log.e("[Router]", String.format(
							"Error setting property: %s to value: %s",
							field.getName(), value), e);
				}
			}
		}
		// matches needs the whole scheme to match, so only exactly "http" or "https" qualifies.
		if (uri.getScheme() != null && uri.getScheme().matches(WEB_URL_REGEX)){
			if (frag instanceof WebViewFragment){
				WebViewFragment webFrag = (WebViewFragment)frag;
				webFrag.setUrl(uri.toString());
			}
		}
	}

	private void setField(Fragment frag, Field field, String value)
			throws IllegalAccessException {
		Class<?> fieldType = field.getType();
		if (fieldType.equals(Uri.class)) { // Uri
			field.set(frag, Uri.parse(value));
		} else if (fieldType.equals(int.class)) { // int
			field.setInt(frag, Integer.parseInt(value));
		} else if (fieldType.equals(float.class)) { // float
			field.setFloat(frag, Float.parseFloat(value));
		} else if (fieldType.equals(double.class)) { // double
			field.setDouble(frag, Double.parseDouble(value));
		} else if (fieldType.equals(boolean.class)) { // boolean
			// parseBoolean yields true only for "true" in any letter case; every other value sets
			// false.
			field.setBoolean(frag, Boolean.parseBoolean(value));
		} else if (fieldType.equals(long.class)) { // long
			field.setLong(frag, Long.parseLong(value));
		} else if (fieldType.equals(Date.class)) { // Date
			throw new NoSuchMethodError("Date params not implemented");
		} else if (fieldType.equals(String.class)) { // String
			field.set(frag, value);
		} else {
			throw new IllegalArgumentException(String.format("Unsupported field type %s",fieldType.getSimpleName()));
		}
	}

	/**
	 * Appended, so a later registration whose pattern also matches overrides an earlier one in
	 * fragmentForUri.
	 */
	public void register(Class<? extends Fragment> fragmentClass,
			String patternString) {
		Registration reg = new Registration(patternString, fragmentClass);
		registrations.add(reg);
	}
	
	/**
	 * Registers a pattern for viewForUri only, since fragmentForUri skips entries without a
	 * fragment class.
	 */
	public void register(String patternString) {
		Registration reg = new Registration(patternString, null);
		registrations.add(reg);
	}

	private class Registration {
		public final String pattern;
		public final Class<? extends Fragment> fragmentClass;

		private Registration(String pattern, Class<? extends Fragment> fragmentClass) {
			this.pattern = pattern;
			this.fragmentClass = fragmentClass;
		}
	}

	public static void loadFrag(String name, Uri uri, Context ctx,
			FragmentTransaction ft) {
		Fragment f = Router.getInstance().fragmentForUri(uri, ctx);
		if (f == null) {
			Log.e(TAG, "Could not find fragment @ " + uri.toString());
			f = new SimpleFragment();
			// The fallback fragment is named and tagged with the URI itself.
			name = uri.toString();
		}

		if (name != null) {
			Bundle b = new Bundle();
			b.putString("name", name);
			f.setArguments(b);
			ft.replace(R.id.main, f, name);
		} else {
			ft.replace(R.id.main, f);
		}
		// Allowing state loss lets this run after the activity saved its state, at the cost of the
		// change being lost if that saved state is restored.
		ft.commitAllowingStateLoss();
	}
}
