package com.welvatia.mf.androidframework.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatia.mf.androidframework.R;
import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.models.navigation.NavItem;
import com.welvatia.mf.androidframework.models.navigation.TabBarModel;
import com.welvatia.mf.androidframework.networking.DownloadBitmapTask;
import com.welvatia.mf.androidframework.routing.Router;
import com.welvatia.mf.androidframework.ui.fragments.WebViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows TabBarModel items as tabs in portrait and as a drop-down list in landscape. As the model's
 * observer, update builds the navigation once items arrive.
 */
public class TabActivity extends ActionBarActivity implements Observer,	android.support.v7.app.ActionBar.OnNavigationListener {

	public static final String TARGET_URL = "com.welvatia.mf.androidframework.ui.activities.URL";
	protected ActionBar actBar;
	private FragmentManager fm;

	private static final String SELECTED_TAB_INDEX = "SELECTED_TAB_INDEX";
	public static final String TAG = TabActivity.class.getName();
	private LruCache<String, Bitmap> bitmapCache; // Bitmap cache

	private MainApplication appContext;

	protected Router router;
	private TabBarModel<NavItem> model;
	protected TabActivity.TabListener tabListener; // listener for tab
	// selection, for concrete
	// class listener object
	private ListNavAdapter listNavAdapter;
	private int orientation;
	private int selectedNavIndex;
	private Context context = this;
	private Fragment targetFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set up the fragment manager
		fm = getSupportFragmentManager();

		// set up the bitmap cache
		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;

		// sizeOf is not overridden, so LruCache counts entries and cacheSize caps the number of
		// bitmaps.
		bitmapCache = new LruCache<String, Bitmap>(cacheSize);

		// sensible default layout, fragments can replace
		setContentView(R.layout.main);

		// The Application must be MainApplication. This activity is registered as current and
		// unregistered in clearReferences.
		appContext = (MainApplication) this.getApplicationContext();
		this.appContext.setCurrentActivity(this);
		this.router = Router.getInstance();

		this.actBar = this.getSupportActionBar();
		this.model = new TabBarModel<NavItem>(this);

		// Only landscape and portrait set up navigation. Any other orientation value leaves it
		// unset.
		this.orientation = getResources().getConfiguration().orientation ;

		initBasedOnOrientation(savedInstanceState);

	}
	
	private void initBasedOnOrientation(Bundle savedInstanceState){
		//first time load up or orientation change, reload list and set

		if (this.orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.initListNavMode(savedInstanceState);	
		}
		else if(this.orientation == Configuration.ORIENTATION_PORTRAIT){
			this.initTabNavMode(savedInstanceState);
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		this.orientation = newConfig.orientation ;

		// The null bundle makes initNavItems skip onCollectionLoaded unless tab mode has no tabs yet.
		// Otherwise, if items are already loaded, only the cached index is reselected.
		initBasedOnOrientation(null);
		
	}
	
	
	/**
	 * Bitmap Cache
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored for a key is kept. Later puts for the same URL are ignored.
		if (getBitmapFromMemCache(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return bitmapCache.get(key);
	}
	
	
	
	private void initListNavMode(Bundle savedInstanceState){
		this.actBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// The adapter shares the model's list, so notifyDataSetChanged in update shows the loaded
		// items.
		this.listNavAdapter = new ListNavAdapter(this, this.model.getItems());
		this.getSupportActionBar().setListNavigationCallbacks(listNavAdapter, this);
		
		this.initNavItems(savedInstanceState);
	
	}
	
	private void initTabNavMode(Bundle savedInstanceState){
		this.actBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		this.tabListener = new TabActivity.TabListener();
		
		this.initNavItems(savedInstanceState);

	}
	
	/**
	 * An empty model triggers a load, seeded with TARGET_URL when the intent carries it. Otherwise
	 * onCollectionLoaded is re-fired only when restoring saved state or when tab mode has no tabs
	 * yet, so update can rebuild the navigation.
	 */
	private void initNavItems(Bundle savedInstanceState){
		// first time run, build tabs
		if (this.model.getItems().size() == 0) {
			// if uri param passed in, pass it to model
			Bundle extras = getIntent().getExtras();
			String urlStr;

			if (extras != null
					&& extras.containsKey(TabActivity.TARGET_URL)) {
				urlStr = extras.getString(TabActivity.TARGET_URL);
				Uri uri = Uri.parse(urlStr);
				this.model.loadItems(uri);
			} else {
				this.model.loadItems(null);
			}
		} else {
			// orientation change fire an update and set nav index
			if (savedInstanceState != null
					|| (this.actBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS
							&& this.actBar.getTabCount() == 0)) {
				this.model.onCollectionLoaded(new ArrayList<NavItem>(this.model.getItems()));
				this.getSupportActionBar().setSelectedNavigationItem(this.selectedNavIndex);
			} else {
				this.getSupportActionBar().setSelectedNavigationItem(this.selectedNavIndex);
			}

		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		appContext.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		clearReferences();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		clearReferences();
		super.onDestroy();
	}

	/**
	 * Clears the application's reference only if it still points here, so a newer activity that
	 * already registered is left alone.
	 */
	private void clearReferences() {
		Activity currActivity = appContext.getCurrentActivity();
		if (currActivity != null && currActivity.equals(this))
			appContext.setCurrentActivity(null);
	}

	protected void addTab(ActionBar.Tab tab) {

		tab.setTabListener(this.tabListener);
		this.actBar.addTab(tab);

	}

	// When platform data is loaded, build tabs from out model
	@Override
	public void update(Observable observable, Object data) {
		// after async download finishes, build tab bar
		List<NavItem> list = this.getModel().getItems();

		// The iterator and the index loop walk the same list, adding tabs in model order.
		if (this.actBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
			// go thru list and add tabs and fragments
			Iterator<NavItem> iter = list.iterator();

			NavItem targetItem;
			for (int i = 0; i < list.size(); i++) {
				targetItem = iter.next();
				ActionBar.Tab tab = createTab(targetItem);
				if (tab != null) {
					this.addTab(tab);
				}

			}
		} else if (this.actBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
			this.listNavAdapter.notifyDataSetChanged();

		}

		// selectedNavIndex must index an existing item, or the action bar rejects it.
		this.getSupportActionBar().setSelectedNavigationItem(this.selectedNavIndex);

	}

	protected ActionBar.Tab createTab(NavItem nItem) {

		ActionBar.Tab tab = this.actBar.newTab().setText(nItem.getTitle());

		tab.setCustomView(R.layout.badge_tab);

		View badgeView = tab.getCustomView();

		setIcon((ImageView) badgeView.findViewById(R.id.icon),
				nItem.getIconUrlUnSelected(),
				nItem.getIconUrlSelected(),
				this.getResources());

		setTitle((TextView) badgeView.findViewById(R.id.label), nItem
				.getTitle().toUpperCase());
		// The tag carries the item's Uri, which TabListener reads back to route the tab.
		tab.setTag(nItem.getUri());

		int count = nItem.getBadge();
		setCount(badgeView, count);
		return tab;
	}

	/**
	 * A positive count shows the number, and 0 or -1 hides the indicator. Any other negative
	 * leaves the visibility as inflated.
	 */
	protected static void setCount(View view, int count) {

		ViewGroup countIndicator = (ViewGroup) view
				.findViewById(R.id.countIndicator);

		if (count > 0) {
			TextView countTv = (TextView) view.findViewById(R.id.count);
			countTv.setText(Integer.toString(count));
			countIndicator.setVisibility(View.VISIBLE);
		} else if (count == 0) {
			// hide the indicator
			countIndicator.setVisibility(View.GONE);
		} else if (count == -1) {
			// hide the indicator, don't show anything
			countIndicator.setVisibility(View.GONE);
		}

	}

	private void setTitle(TextView tv, String text) {
		tv.setText(text);
	}

	/**
	 * Bitmaps are cached under the unselected URL. On a miss, each call starts its own download,
	 * and only the first result stored is kept.
	 */
	protected void setIcon(final ImageView iv, final String unselectedIconUrl, final String selectedIconUrl,
			final Resources res) {
		Bitmap oldBmp = this.getBitmapFromMemCache(unselectedIconUrl);

		if (oldBmp == null) {
			// fire up async task to download file
			new DownloadBitmapTask(unselectedIconUrl) {
				@Override
				protected void onPostExecute(Bitmap result) {

					iv.setImageDrawable(new BitmapDrawable(res, result));

					TabActivity.this.addBitmapToMemoryCache(unselectedIconUrl, result);

				}
			}.execute();

		} else {
			// use cached image instead
			iv.setImageDrawable(new BitmapDrawable(res, oldBmp));
		}

	}

	public TabBarModel<NavItem> getModel() {
		return model;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return model;
	}

	protected class TabListener implements ActionBar.TabListener {

		@Override
		public void onTabSelected(ActionBar.Tab tab,
				android.support.v4.app.FragmentTransaction ft) {
			// A tab without a Uri tag does nothing when selected.
			String nameStr = tab.getText().toString();
			Uri uri = (Uri)tab.getTag();
			
			 if (uri != null){
				 
				 loadFrag(nameStr, uri);
				 // targetFragment is kept so onBackPressed can tell when a WebViewFragment is
				 // showing.
				 TabActivity.this.targetFragment = TabActivity.this.router.fragmentForUri(uri, context);
				  if(TabActivity.this.targetFragment != null){
						 Bundle args = new Bundle();
						 args.putString("name", tab.getText().toString());
						 TabActivity.this.targetFragment.setArguments(args);
						 
						 ft.replace(R.id.main, TabActivity.this.targetFragment);
				  }
		     }

		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab,
				android.support.v4.app.FragmentTransaction ft) {

		}

		@Override
		public void onTabReselected(ActionBar.Tab tab,
				android.support.v4.app.FragmentTransaction ft) {
			// reselected something, do nothing
		}
	}
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The index is read from the action bar rather than from itemPosition and cached for
		// rotation.
		this.selectedNavIndex = this.getSupportActionBar().getSelectedNavigationIndex(); //cache selected nav index for reload on rotate
		NavItem item = (NavItem)this.listNavAdapter.getItem(itemPosition);
	    Uri uri = item.getUri();
		 loadFrag(item.getTitle(), uri);
		return true;
	}
	
	private void loadFrag(String nameStr, Uri uri){
		Router.loadFrag(nameStr, uri, this, this.fm.beginTransaction());
	}

	@Override
	public void onBackPressed() {
		
		// This is an exact class match, so subclasses of WebViewFragment get default back
		// handling. When the WebView cannot go back, default back handling runs.
		if( this.targetFragment != null && this.targetFragment.getClass() == WebViewFragment.class){
			//need to determine if webview can back up
			
			WebView webView = ((WebViewFragment)this.targetFragment).getWebView();
			boolean canGoBack = webView.canGoBack();
			if (canGoBack){
				webView.goBack();
			}
			else{
				super.onBackPressed();
			}
			
		}
		else{
			super.onBackPressed();
		}
	}

}
