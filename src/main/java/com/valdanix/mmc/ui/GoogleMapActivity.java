package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.inject.Inject;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.utils.MapActionHandler;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboMapActivity;

/**
 * GoogleMapActivity
 * 
 * Show the google map and Mark the location.
 * 
 */
public class GoogleMapActivity extends RoboMapActivity {
	private boolean isForm;
	/** MapView of google map for showing the location. */
	public MapView googleMapView;

	/** Controller of google MapView. */
	private MapController mapController;

	private MapActionHandler mMapActionHandler;

	@Inject
	FormsLibraryModel formLibraryModel;

	private int operationInstanceId;
	private Button button;

	protected static final String TAG = "GoogleMapActivity";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * roboguice.activity.RoboMapActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(MMCApplication.getInstance().isDebugMode ? R.layout.map_view_debug
				: R.layout.map_view);

		// Lock the device in its portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		/* get the display name from the input and set it as the title */
		final String title = intent.getStringExtra("displayName");
		setTitle(title);
		this.isForm = intent.getBooleanExtra("isForm", false);
		double lat = intent.getDoubleExtra("com.valdanix.mmc.ui.lat", -1);
		double lon = intent.getDoubleExtra("com.valdanix.mmc.ui.lon", -1);
		operationInstanceId = intent.getIntExtra("operationInstanceId", -1);
		button = (Button) findViewById(R.id.locationSubmit);
		button.setVisibility(operationInstanceId >= 0 ? View.VISIBLE : View.GONE);
		String locationAddress = intent.getStringExtra("operationLocation");
		if (lat != -1 || lon != -1) {
			button.setVisibility(View.GONE);
		} else {
			if (locationAddress != null) {
				if (locationAddress.indexOf(",") > 0) {
					String latLong[] = locationAddress.split(",");
					lat = Double.parseDouble(latLong[0]);
					lon = Double.parseDouble(latLong[1]);

					final double latf = lat;
					final double lonf = lon;
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							button.setVisibility(View.GONE);
							mMapActionHandler.submit(operationInstanceId,
									latf, lonf, isForm);
						}

					});

				}
			}
		}

		mMapActionHandler = new MapActionHandler(this, formLibraryModel);
		googleMapView = (MapView) findViewById(R.id.mapview);

		// Show the control working
		googleMapView.setBuiltInZoomControls(true);

		// Add the click handling function for MapView
		googleMapView.setClickable(true);

		// Set the MapView controller
		mapController = googleMapView.getController();

		// Set the default zoom
		mapController.setZoom(16);

		if (MMCApplication.getInstance().isDebugMode) {
			System.out.println(locationAddress
					+ " ------------MapViewActivity got lat: " + lat
					+ " got longitude: " + lon);
		}

		if (lat == -1 && lon == -1) {

			Toast.makeText(
					this,
					com.valdanix.mmc.core.R.string.cannot_obtain_the_location_,
					Toast.LENGTH_LONG).show();
			button.setVisibility(View.GONE);
			finish();
		} else {
			int latitude = (int) (lat * 1E6);
			int longtitude = (int) (lon * 1E6);
			GeoPoint geoPoint = new GeoPoint(latitude, longtitude);
			mapController.animateTo(geoPoint);

			Drawable drawable = this.getResources().getDrawable(
					R.drawable.map_overlay);
			PunchOverlay itemizedoverlay = new PunchOverlay(drawable, this);
			OverlayItem overlayitem = new OverlayItem(geoPoint,
					getString(com.valdanix.mmc.core.R.string.punch_location), getString(com.valdanix.mmc.core.R.string.you_punched_here_) + " "
					+ getString(com.valdanix.mmc.core.R.string.latitude) + ":" +lat+" "+ getString(com.valdanix.mmc.core.R.string.longitude_lower_case) + ":" + lon);


			itemizedoverlay.addOverlay(overlayitem);

			/* Add the overlay object to map list */
			List<Overlay> mapOverlays = googleMapView.getOverlays();
			mapOverlays.add(itemizedoverlay);
		}

	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	class PunchOverlay extends ItemizedOverlay {

		/** Overlay items list */
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		/** Context for map activity */
		private Context mContext;

		/**
		 * Constructor function for PunchOverlay class
		 * 
		 * @param defaultMarker
		 *            the default icon of overlay item
		 */
		public PunchOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		/**
		 * Constructor function for PunchOverlay class
		 * 
		 * @param defaultMarker
		 *            the default icon of overlay item
		 * @param context
		 *            the context of the Activity
		 */
		public PunchOverlay(Drawable defaultMarker, Context context) {
			super(boundCenterBottom(defaultMarker));
			mContext = context;
		}

		/**
		 * Add item to the overlay list
		 * 
		 * @param overlay
		 *            the overlay item.
		 */
		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return (mOverlays.size());
		}

		@Override
		protected boolean onTap(int i) {
			OverlayItem item = mOverlays.get(i);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
			return true;
		}

	}

}
