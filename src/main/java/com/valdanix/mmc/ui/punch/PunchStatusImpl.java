/*
 * Fills the punch status views from a PunchStatusModel and opens a map of the punch location. The
 * expected order is setPunchStatusTextToUpdateState first, which stores the map button and
 * attaches the click listener, then setPunchStatusText_r9 or _r8, which write the status, address
 * and last punch time. Through updateAddress the render also sets the map button icon and records
 * the address. isLocationAvailable and address are shared between rendering and the click
 * listener: a click geocodes the stored address on a background task and starts MapViewActivity
 * with latitude and longitude extras.
 */
package com.valdanix.mmc.ui.punch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.ui.MapViewActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PunchStatusImpl {
	private Button mapBtn;
	private LayoutInflater layoutInflater;
	/**
	 * Set only when a location was available, so after a render without one it keeps the earlier
	 * value; clicks are gated by isLocationAvailable, not by this field.
	 */
	private String address;
	/**
	 * Written by setPunchStatusText_r8 just before updateAddress, and read by updateAddress and
	 * the click listener.
	 */
	protected boolean isLocationAvailable;
	
	public PunchStatusImpl(LayoutInflater layoutInflater)
	{
		this.layoutInflater=layoutInflater;
	}

	public void setPunchStatusTextToUpdateState(Resources resources,
			TextView currentPunchStatus, 
			TextView lastPunchTime,
			TextView locationDiscoveryStatus,
			Button mapBtn)
	{
		// Setting up the text for all fields (status, last punch, address) to say "updating..."
		String updatingStr = resources.getString(R.string.updating_punch_status);
		currentPunchStatus.setText(updatingStr);
		lastPunchTime.setText(updatingStr);
		locationDiscoveryStatus.setText(updatingStr);
		this.mapBtn=mapBtn;
		// Re-attaching on each refresh replaces the earlier listener rather than adding another.
		this.mapBtn.setOnClickListener(onMapBtnClickListener);
	}
	
	public void setPunchStatusText_r9(Resources resources,
			PunchStatusModel psm, 
			TextView currentPunchStatus, 
			TextView lastPunchTime,
			TextView locationDiscoveryStatus,
			ViewGroup lastPunchLabours,
			boolean isGetPunchStatusEnabled)
	{
		
		// Fields are written first; the labour list below is touched only when psm is non-null, so
		// a null psm leaves the old list in place.
		setPunchStatusText_r8(resources,psm, currentPunchStatus, lastPunchTime, locationDiscoveryStatus, isGetPunchStatusEnabled);
	
		if (psm!=null)
		{
			MultiLabourOption[] labours=psm.getLabours();
			
			// An empty labour array hides the whole group instead of showing an empty section.
			if (labours.length==0)
			{
				lastPunchLabours.setVisibility(View.GONE);
			}
			
			else
			{
				lastPunchLabours.setVisibility(View.VISIBLE); // make sure visible
				// Without this, each repeated render would append a second copy of every row.
				lastPunchLabours.removeAllViews(); // clear values so it doesn't double-up with duplicates

				// Each option adds a divider followed by a row, so two options give four child
				// views.
				for(int i=0; i<labours.length;i++)
				{
					MultiLabourOption o=labours[i];
					// adding the divider   
					View lineItem = layoutInflater.inflate(R.layout.style_r7_list_divider, lastPunchLabours, false);
					lineItem.setPadding(0, 20, 0, 20);
					lastPunchLabours.addView(lineItem);
					
					// Inflated with a null root, so this row's root layout attributes are not
					// resolved against the group.
					lineItem = layoutInflater.inflate(R.layout.line_item_r7, null);
					TextView listItemValue = (TextView) lineItem.findViewById(R.id.listItemValue);
					TextView listItemName = (TextView) lineItem.findViewById(R.id.listItemName);
					// The description fills the name label and the option's name fills the value.
					listItemName.setText(o.description);
					listItemValue.setText(o.name);
					lastPunchLabours.addView(lineItem);
				}
			}
		}
		
	}

	
	public void setPunchStatusText_r8(Resources resources,
				PunchStatusModel psm, 
				TextView currentPunchStatus, 
				TextView lastPunchTime,
				TextView locationDiscoveryStatus,
				boolean isGetPunchStatusEnabled)
	{

		// The disabled case writes only text; the map button icon and isLocationAvailable keep
		// their earlier state.
		if(!isGetPunchStatusEnabled)
		{
			// removing punched status and last punch time because get punch status is setup to be disabled
			String disabledStr = resources.getString(R.string.disabled);
			currentPunchStatus.setText(disabledStr);
			lastPunchTime.setText(disabledStr);
			locationDiscoveryStatus.setText(disabledStr);
		}
		else
		{
		  	String addressToDisplayStr;
			int punchStatusInt;
			
			String noLocationStr = resources.getString(R.string.location_unavailable);

			
			if (psm!=null)
			{
				punchStatusInt=psm.getPunchStatus();
				// A null and an empty address are treated the same, as no location.
				if (psm.getPunchlocationAddress()!=null && psm.getPunchlocationAddress().length()>0)
				{
					addressToDisplayStr = psm.getPunchlocationAddress();
					isLocationAvailable=true;
				} else
				{
					addressToDisplayStr = noLocationStr;
					isLocationAvailable=false;
				}
			}
			else
			{
				// we don't know anything
				punchStatusInt=PunchStatusModel.PUNCH_UNKNOWN_STATE;
				isLocationAvailable=false;
			    addressToDisplayStr = noLocationStr;
			}
			// Must follow the assignments above, because updateAddress reads isLocationAvailable
			// to choose the icon.
			updateAddress(addressToDisplayStr, locationDiscoveryStatus);

			// A value matching none of the three states leaves the previous text, such as
			// "updating", in the field.
			switch(punchStatusInt)
			{
			case PunchStatusModel.PUNCH_IN_STATE:
				currentPunchStatus.setText(resources.getString(R.string.punched_in));
				break;

			case PunchStatusModel.PUNCH_OUT_STATE:
				currentPunchStatus.setText(resources.getString(R.string.punched_out));
				break;

			case PunchStatusModel.PUNCH_UNKNOWN_STATE:
				currentPunchStatus.setText(R.string.unknown);
				break;

			default:
				// do nothing
				break;
			}

			// The shared DateFormatUtil formatter decides how the date is displayed.
			java.text.DateFormat sdf = DateFormatUtil.SHORT_MONTH_DAY_YEAR_TIME_FORMAT;
			Locale currentLocale = Locale.getDefault();
			currentLocale.getDisplayName();
			Date d=null;
			if (psm != null)
			{
                d = psm.getLastPunchDate();
			}
			if(d!=null)
            {
					// logging the last punch date in several formats
					Log.w("Date Testing","Dates");
					// These warn-level log lines write the date in several locales and styles;
					// they do not affect what is shown.
					Log.w("Date Testing",  "US Full:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.US).format(d));
					Log.w("Date Testing",  "UK Full:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.UK).format(d));
					Log.w("Date Testing",  "IT Full:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.ITALY).format(d));

					
					Log.w("Date Testing", "US Med:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.US).format(d));
					Log.w("Date Testing","UK Med:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.UK).format(d));
					Log.w("Date Testing", "IT Med:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.ITALY).format(d));

					Log.w("Date Testing", "US Short:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.US).format(d));
					Log.w("Date Testing", "UK Short:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.UK).format(d));
					Log.w("Date Testing", "IT Short:"+java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.ITALY).format(d));

					final Context c=MMCApplication.getInstance().getApplicationContext();
					Log.w("Date Testing", "Current Long:"+android.text.format.DateFormat.getLongDateFormat(c).format(d));
					Log.w("Date Testing", "Current Medium:"+android.text.format.DateFormat.getMediumDateFormat(c).format(d));
					Log.w("Date Testing", "Current Short:"+android.text.format.DateFormat.getDateFormat(c).format(d));

					Log.w("Date Testing", "US Full:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.FULL, Locale.US).format(d));
					Log.w("Date Testing", "UK Full:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.FULL, Locale.UK).format(d));
					Log.w("Date Testing", "IT Full:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.FULL, Locale.ITALY).format(d));

					
					Log.w("Date Testing", "US Med:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM, Locale.US).format(d));
					Log.w("Date Testing", "UK Med:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM, Locale.UK).format(d));
					Log.w("Date Testing", "IT Med:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM, Locale.ITALY).format(d));

					Log.w("Date Testing", "US Short:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.US).format(d));
					Log.w("Date Testing", "UK Short:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.UK).format(d));
					Log.w("Date Testing", "IT Short:"+java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.ITALY).format(d));
					Log.w("Date Testing", "Current:"+android.text.format.DateFormat.getTimeFormat(currentPunchStatus.getContext()).format(d));

					String dateStr=sdf.format(d);
	             // Only this formatted string reaches the view.
	             lastPunchTime.setText(dateStr);
            }
            else
            {
	             // No model or no last punch date shows "unknown".
	             lastPunchTime.setText(R.string.unknown);
            }
		}
	}
	
	public void updateAddress(String s, TextView locationDiscoveryStatus)
	{
		locationDiscoveryStatus.setText(s);
		 final Context c =locationDiscoveryStatus.getContext();
		 final Drawable d;
		 // The drawable is chosen from the flag set by the last render; address is recorded only
		 // when a location exists.
		 if (isLocationAvailable)
		 {
			 d=c.getResources().getDrawable(R.drawable.ic_location_found);
			 this.address=s;
		 } else
		 {
			 d= c.getResources().getDrawable(R.drawable.ic_location_not_found);
		 }
		 mapBtn.setBackgroundDrawable(d);
		
	}
	
	public void setPunchStatusTextToUnavailableState(Resources resources, TextView currentPunchStatus, TextView lastPunchTime, TextView locationDiscoveryStatus)
	{
		// Used after a failed fetch; the map button and location flag are left as they were.
		String unknownStr = resources.getString(R.string.unknown);
		currentPunchStatus.setText(unknownStr);
		lastPunchTime.setText(unknownStr);
		locationDiscoveryStatus.setText(unknownStr);
	}
	
	private View.OnClickListener onMapBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Uses the state of the last render, not a fresh lookup of the model.
			if (isLocationAvailable)
			{
				// starting to geocode! The lookup may wait on the network, so it runs off the UI
				// thread, and the map opens back on it.
				final Context context = v.getContext();
				// Copied to a final local so the background task geocodes the address as it stood
				// at click time.
				final String location = address;
				new AsyncTask<Void, Void, Address>() {
					protected Address doInBackground(Void... params) {
						Geocoder geoCoder= new Geocoder(context);
						List<Address> matches=null;
						Address targetAddress=null;
						try 
						{
							// Asks for at most one match and uses only the first.
							matches = geoCoder.getFromLocationName(location, 1);
							if (matches != null && matches.size() > 0)
							{
								targetAddress = matches.get(0);
							}
						} catch (IOException e) 
						{
							// An IOException leaves targetAddress null, which is then reported
							// with the same toast as an unmatched address.
							e.printStackTrace();
						}
						return targetAddress;
					}

					// Runs on the UI thread, where the toast and startActivity are made.
					protected void onPostExecute(Address targetAddress) {
						if (targetAddress == null)
						{
							// the address could not be geocoded
							Toast.makeText(context, R.string.location_unavailable, Toast.LENGTH_LONG).show();
							return;
						}

						Intent i = new Intent(context, MapViewActivity.class);
						// Coordinates go as double extras under these two keys.
						i.putExtra("com.valdanix.mmc.ui.lat", targetAddress.getLatitude());
						i.putExtra("com.valdanix.mmc.ui.lon", targetAddress.getLongitude());
						context.startActivity(i);
					}
				}.execute();
			}
			else
			{
				Toast.makeText(v.getContext(), R.string.location_unavailable, Toast.LENGTH_LONG).show();;
			}
		}
	};

}
