/*
 * Fetches nav items from a remote URI and keeps those that become HybridTabSpec entries. It then
 * downloads tab icons one item at a time and only afterwards hands the list to the callback. The
 * response handler from getRespHandler builds the list and starts a Handler-driven chain. Each
 * message carries an item index: handleMessage starts one GetStateListDrawableTask for that index,
 * and the task's onPostExecute sets the icon and posts the next index, or calls onIconsLoaded
 * after the last item. Only one task runs at a time, so the shared fields list, handler and
 * targetHybridTabSpec stay consistent from step to step.
 */
package com.valdanix.mmc.ui.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatia.mf.androidframework.networking.Resource;
import com.welvatia.mf.androidframework.networking.ResourceHttpResponseHandler;
import com.welvatia.mf.androidframework.networking.navigation.GetNavItemsCommand;
import com.valdanix.mmc.core.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * This command retrieves a Resource collection from a remote NavItems URI
 */
public class GetRemoteTabsCommand<T> extends GetNavItemsCommand implements Handler.Callback{

	/**
	 * Created in loadIcons with this class as its callback, so posted messages reach
	 * handleMessage; it binds to the looper of the thread that calls loadIcons.
	 */
	private Handler handler;

    private List<T> list;
    
    private int curItemIndex = 0;
    
    /**
     * Item whose icons are being fetched; set in handleMessage and read in onPostExecute of the
     * task started for that same index.
     */
    private HybridTabSpec targetHybridTabSpec;

    /**
     * Only the Context constructor sets this; the failure dialog in onPostExecute is built on it.
     */
    private Context context;
    
    private Resources res;
    
    
    //-----------
    // CONSTRUCTORS
    //-----------

    public GetRemoteTabsCommand(Context context) {
        super();
        this.context = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.res = ((Activity)context).getResources();
    }
    
    public GetRemoteTabsCommand(Resources res) {
        super();
        this.res = res;
    }

    //-----------
    // CALLBACK METHODS
    //-----------

    /**
     * Returns a callback handler for the response to the navigation request.
     *
     * @return the navigation callback handler
     */
    @Override
    protected ResourceHttpResponseHandler getRespHandler() {
    	
    	ResourceHttpResponseHandler handler = new ResourceHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Resource result) {
            	
            	List<Object> rawItems = result.listProperty("items");
            	
            	// createItems keeps only entries whose link is an http or https URL, so the list
            	// can be empty even when the response has items.
            	list = (List<T>) HybridTabSpec.createItems(rawItems);
            	
            	// With no item there is no icon to fetch, so the callback gets the list at once
            	// and the progress dialog is dismissed.
            	if(list == null || list.size() <= 0){
            		onIconsLoaded(list);
            		return;
            	}
            	
            	// now must fetch icons if any
            	loadIcons();
            	
            }

            @Override
            public void onFailure(Throwable t, Resource error) {
            	Log.e("NavDelegate", "Failed With Resource");
            	fail(t);
            }

            @Override
            public void onFailure(Throwable t, String s) {
            	Log.e("", "Failed w/o resource");
            	fail(t);
            }
            
            // Both failure paths end here: the throwable goes to the callback and any progress
            // dialog is dismissed.
            private void fail(Throwable t){
            	Log.e("NavDelegate", "Failed to get navigation data", t);
                callback.onCollectionLoadFail((Exception) t);
                if (progressDialog != null) progressDialog.dismiss();
            }

        };

        return handler;
    }
    
    // called when we have finished attempting to download all icons
    private void onIconsLoaded(List list){
    	// Shared end point of the empty case and of the icon chain; the same list whose items
    	// received icons is handed to the callback.
    	callback.onCollectionLoaded(list);
        if (progressDialog != null) progressDialog.dismiss();
    }

	private void loadIcons() {
		handler = new Handler(this);
		// start with first
		curItemIndex = 0;
		// The message's what field carries the item index, and 0 starts the chain at the first
		// item.
		handler.sendEmptyMessage(curItemIndex);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int targetIndex = msg.what;
		
		if(list.size() == 0){
			return true;
		}
		
		try{
			// get HybridTabSpec object
			targetHybridTabSpec = (HybridTabSpec) list.get(targetIndex);
			
			// The task runs the downloads off this thread, and its onPostExecute continues the
			// chain with the next index.
			GetStateListDrawableTask task = new GetStateListDrawableTask(targetIndex, this.res);
			task.execute(targetHybridTabSpec);
		}catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();
		}
		
		return true;
	}
	
	// Worker Task that is started off in a separate thread
	private class GetStateListDrawableTask extends AsyncTask<HybridTabSpec, Void, StateListDrawable>{

		private int targetIndex;
		private Resources res;
		private String title;
		/**
		 * Kept per task and set when an icon URL is null or its download fails; a new task per
		 * item means each item starts without a failure.
		 */
		private boolean isFailureToLoadIcon;
		
		public GetStateListDrawableTask(int targetIndex, Resources res){
			this.targetIndex = targetIndex;
			this.res = res;
			isFailureToLoadIcon = false;
		}
		
		@Override
		protected StateListDrawable doInBackground(HybridTabSpec... htsSet) {
											
			HybridTabSpec hts = htsSet[0];
			
			StateListDrawable sld = new StateListDrawable();
			// The unselected icon is fetched before the selected one, so when both fail, title
			// holds the selected icon's URL.
			Drawable unselected = getDrawableFromUrl(hts.getTitle(), hts.getIconUrlUnSelected());
			sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, getDrawableFromUrl(hts.getTitle(), hts.getIconUrlSelected()));
			// The selected icon matches only when the view is both pressed and selected. This
			// empty state set matches any state, and StateListDrawable uses the first matching
			// entry, so it must be added last.
			sld.addState(new int[]{}, unselected);
			
			return sld;
		}
		
		private Drawable getDrawableFromUrl(String title, String iconUrl){
			
			// The launcher icon is the fallback for a null URL and for a failed download.
			Drawable launcherIcon = res.getDrawable(R.drawable.ic_launcher);
			
			if(iconUrl == null){
				this.title = title;
				isFailureToLoadIcon = true;
				return launcherIcon;
			}
			
			return getBitmapDrawable(launcherIcon, iconUrl);
		}
		
		private Drawable getBitmapDrawable(Drawable defaultIcon, String imgUrl){
												
			// title ends up as the last URL that failed, or the tab title if a URL was null, and it is
			// shown in the failure dialog.
			Drawable d = null;
			HttpURLConnection connection = null;
			InputStream input = null;
			
			try {
				
				Log.d("NavDelegate", "Downloading icon... " + imgUrl);
				
				connection = (HttpURLConnection)new URL(imgUrl).openConnection();
	            connection.connect();
	            input = connection.getInputStream();
	            
	            Bitmap bmp = BitmapFactory.decodeStream(input);
	            d = new BitmapDrawable(res, bmp);
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) connection.disconnect();
			}
			
			// d is still null only when a MalformedURLException or IOException was thrown before
			// it was assigned.
			if(d == null){
				this.title = imgUrl;
				isFailureToLoadIcon = true;
				d = defaultIcon;
			}
			
			return d;
		}
		
		@Override
		protected void onPostExecute(StateListDrawable result) {
						
			// Shows at most one dialog per item, even if both icons failed, and names only the
			// failure recorded last in title.
			if(isFailureToLoadIcon){
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
				alertBuilder.setMessage("Could not load icon for " + title);
				alertBuilder.setTitle(R.string.error);
				alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuilder.show();
			}
			
			// add icon
			targetHybridTabSpec.setIcon(result);
			
			// Example: with three items, the tasks for indexes 0 and 1 post indexes 1 and 2; the
			// task for index 2 finds 3 not below 3 and calls onIconsLoaded.
			if(targetIndex + 1 < list.size()){
				// load next icon
				handler.sendEmptyMessage(++targetIndex);
			}else{
				// we are done
				onIconsLoaded(list);
			}
		}				
		
	}

}
