/*
 * Shows one point on an osmdroid MAPNIK map and, when a non-negative operation instance id is
 * given, offers a button that submits that point through MapActionHandler. onCreate reads the
 * extras. If both coordinates are -1, it parses the "lat,lon" operationLocation string instead. It
 * then centres the map at zoom 16 and adds a single marker; tapping the marker opens a dialog with
 * the marker's title and snippet. If no coordinates can be found, it shows a toast and finishes.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.utils.MapActionHandler;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapView;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

import roboguice.activity.RoboActivity;

public class OSMMapActivity extends RoboActivity {
	protected static final String TAG = "OSMMapActivity";
	private MapController mapController;
	public MapView osmMapView;
	private boolean isForm;
	private int operationInstanceId;
	private Button button;
	private MapActionHandler mMapActionHandler;
	
	@Inject FormsLibraryModel formLibraryModel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.osm_map_view);
		// 1 is the value of ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
		setRequestedOrientation(1);

		Intent intent = getIntent();
		String title = intent.getStringExtra("displayName");
		setTitle(title);
		isForm=intent.getBooleanExtra("isForm", false);
		double lat = intent.getDoubleExtra("com.valdanix.mmc.ui.lat", -1);
		double lon = intent.getDoubleExtra("com.valdanix.mmc.ui.lon", -1);
		operationInstanceId=intent.getIntExtra("operationInstanceId", -1);
		button=(Button)findViewById(R.id.locationSubmit);
		// Later branches may hide the button again, so it stays visible only when the location
		// comes from operationLocation.
		button.setVisibility(operationInstanceId>=0?View.VISIBLE:View.GONE);
		String location=intent.getStringExtra("operationLocation");
		if(lat==-1 && lon==-1){
			// No coordinates passed: fall back to the "lat,lon" operation location
			if(location!=null && location.indexOf(",")>0){
				// The indexOf check rejects a string with no comma or a leading comma. For
				// example, "51.5,-0.12" gives lat 51.5 and lon -0.12. A non-numeric part makes
				// parseDouble throw.
				String[] locs=location.split(",");
				lat=Double.parseDouble(locs[0]);
				lon=Double.parseDouble(locs[1]);
				// The anonymous listener can only capture final locals, so the parsed values are
				// copied here.
				final double latf=lat;
				final double lonf=lon;
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						button.setVisibility(View.GONE);
						// mMapActionHandler is assigned only after this listener is set, but a
						// click can only happen once onCreate has finished.
						mMapActionHandler.submit(operationInstanceId, latf, lonf, isForm);
					}
				});
			}
		}else{
			// When coordinates arrive as extras, nothing is offered for submission.
			button.setVisibility(View.GONE);
		}
		mMapActionHandler = new MapActionHandler(this, formLibraryModel);

		osmMapView = (MapView) findViewById(R.id.mapview);
		osmMapView.setTileSource(TileSourceFactory.MAPNIK);
		osmMapView.setUseDataConnection(true);
		osmMapView.setBuiltInZoomControls(true);
		osmMapView.setMultiTouchControls(true);
		mapController = osmMapView.getController();
		mapController.setZoom(16);

		// Both values are still -1 when neither the extras nor operationLocation supplied
		// coordinates.
		if (lat == -1 && lon == -1)
		{
			Toast.makeText(this, R.string.cannot_obtain_the_location_, Toast.LENGTH_LONG).show();
			button.setVisibility(View.GONE);
			finish();
		}
		else
		{

			// GeoPoint's int constructor takes microdegrees. The cast truncates toward zero, so
			// 51.5 becomes 51500000 and -0.1234567 becomes -123456.
			int latitude = (int) (lat * 1000000);
			int longitude = (int) (lon * 1000000);

			final GeoPoint point = new GeoPoint(latitude, longitude);
			mapController.animateTo(point);
			Drawable drawable1 = getResources().getDrawable(R.drawable.map_overlay);
			List<OverlayItem> overlayItemArray = new ArrayList<OverlayItem>();
			OverlayItem overlayitem = new OverlayItem(
					getString(R.string.punch_location),
					getString(R.string.you_punched_here_) + " "
							+ getString(R.string.latitude) + ":" + lat
							+ " " + getString(R.string.longitude_lower_case) + ":"
							+ lon, point);
			overlayitem.setMarker(drawable1);
			overlayitem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
			overlayItemArray.add(overlayitem);
			PunchOverlay itemizedoverlay = new PunchOverlay(this,
					overlayItemArray);
			final List<Overlay> mapOverlays = osmMapView.getOverlays();
			mapOverlays.add(itemizedoverlay);

			
		}
	}

	/**
	 * The gesture listener passed to super returns false for both events. Tap handling is done by
	 * overriding onSingleTapUpHelper, which shows the dialog and returns true to consume the tap.
	 * onSnapToItem returning false turns off snapping to the marker.
	 */
	class PunchOverlay extends ItemizedIconOverlay<OverlayItem> {

	    protected Context mContext;

	    public PunchOverlay(Context context,
	            List<OverlayItem> aList) {
	        super(context, aList, new OnItemGestureListener<OverlayItem>() {
				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem item) {
					return false;
				}

				@Override
				public boolean onItemLongPress(int index, OverlayItem item) {
					return false;
				}
			});
	        mContext=context;
	    }

	    @Override
	    protected boolean onSingleTapUpHelper(int index, OverlayItem item, MapView mapView) {
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
	        dialog.setTitle(item.getTitle());
	        dialog.setMessage(item.getSnippet());
	        dialog.show();
	        return true;
	    }

		@Override
		public boolean onSnapToItem(int x, int y, Point snapPoint,
				IMapView mapView) {
			return false;
		}


	}

}
