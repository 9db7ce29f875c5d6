/*
 * Shows one employee's current punch status, last punch time, punch location and last punch labour
 * options. onCreate binds the views, hands the intent extras "employeeId" and "contextData" to the
 * injected PunchModel, registers this activity as the model's listener and calls refresh().
 * refresh() puts the fields into an "updating" state through PunchStatusImpl and asks the model
 * for fresh status, passing this activity as the IPunchStatusClient. Each model change then
 * re-renders everything from the employee's PunchStatusModel. The listener is removed in
 * onDestroy, and the getters expose this screen's views and state to IPunchStatusClient callers.
 */
package com.valdanix.mmc.ui.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.models.MLPModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.GenericActivity;

public class PunchStatusActivity extends GenericActivity implements IPunchStatusClient, OnChangeListener<MLPModel>
{
	/**
	 * Filled by injection; onCreate dereferences it straight away, so it must be set before
	 * onCreate runs.
	 */
	@Inject
	PunchModel model;

	private ProgressBar progressBar;
	private LinearLayout fetchPunchStatus;
	private TextView currentPunchStatusValue;
	private TextView lastPunchTimeValue;
	private TextView locationDiscoveryStatusValue;
	private Button mapBtn;
	private TextView title;

	private boolean isRetryAllowed = false;
	private TextView headerName;
	private PunchStatusModel psm;
	private PunchStatusImpl punchStatus;

	private ViewGroup lastPunchLabourViewGroup;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.punch_status);

		// adding the header presentation bit
		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText(R.string.current_status);

		fetchPunchStatus = (LinearLayout) findViewById(R.id.fetchPunchStatus);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		currentPunchStatusValue = (TextView) findViewById(R.id.currentPunchStatusValue);
		lastPunchTimeValue = (TextView) findViewById(R.id.lastPunchTimeValue);

		locationDiscoveryStatusValue = (TextView) findViewById(R.id.locationDiscoveryStatusValue);

		lastPunchLabourViewGroup = (ViewGroup) findViewById(R.id.lastPunchLabours);
		mapBtn = (Button) findViewById(R.id.mapBtn);
		title = (TextView) findViewById(R.id.titleName);
		title.setText(getString(R.string.last_punch_status));
		
		Intent intent = getIntent();
		// Created before refresh() runs, because refresh() and every render go through it.
		punchStatus = new PunchStatusImpl(getLayoutInflater());
		String employeeId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		// Either extra may be null; the model receives them as they are.
		model.setEmployeeModel(employeeId, contextData);

		if (employeeId == null)
		{
			// Flag inherited from GenericActivity, cleared only when no employee id was passed.
			addDashOption = false;
		}
		hideHyperfind = true;
		// Registered before refresh() so that a change caused by the refresh reaches onChange.
		model.addListener(this);
		refresh();
	}

	public void setPunchEnabled(boolean enabled)
	{
		// true hides the fetch panel and spinner, false shows them, so the spinner is visible only
		// while waiting.
		if(enabled)
		{
			// hiding the fetch panel and the loading circle.
			fetchPunchStatus.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		else
		{
			// If it isn't enabled then we bring in the fetch panel and the circle.
			fetchPunchStatus.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	public void setPunchStatusText()
	{
		psm=model.getEmployeeModel().getPunchStatusModel();
		// Always passes true for isGetPunchStatusEnabled, so the "disabled" branch of
		// PunchStatusImpl is never taken from this screen.
		punchStatus.setPunchStatusText_r9(getResources(), psm, currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue, lastPunchLabourViewGroup, true);
	}


	public void renderPunchStatusToUI()
	{
		setPunchStatusText();
	}

	public void cancelTimer()
	{
		// Only hides the progress UI; the status fields keep whatever text they had.
		setPunchEnabled(true);
	}

	public void doRetryGettingStatus()
	{
		setPunchEnabled(true);
		// Hides the progress UI and writes "unknown" into three fields; no new request is sent
		// from here.
		punchStatus.setPunchStatusTextToUnavailableState(getResources(), currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue);
	}

	@Override
	protected void refresh()
	{
		// Must come before any render, because it stores mapBtn in PunchStatusImpl and
		// updateAddress later dereferences it.
		punchStatus.setPunchStatusTextToUpdateState(getResources(), currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue, mapBtn);
		model.refreshPunchStatus(this, true);
	}


	public void onChange(MLPModel o, int which)
	{
		// Both arguments are ignored; any change re-renders the whole status.
		this.renderPunchStatusToUI();
	}


	@Override
	protected void onDestroy()
	{
		// Removed before super.onDestroy so the model stops calling back into a destroyed
		// activity.
		model.removeListener(this);
		super.onDestroy();
	}


	@Override
	public TextView getLocationDiscoveryStatusValue()
	{
		return locationDiscoveryStatusValue;
	}


	@Override
	public TextView getLastPunchTimeValue()
	{
		return lastPunchTimeValue;
	}


	@Override
	public Button getMapBtn()
	{
		return mapBtn;
	}


	@Override
	public TextView getCurrentPunchStatusValue()
	{
		return currentPunchStatusValue;
	}


	@Override
	public int getPunchStatus()
	{
		// Reads live from the model on every call, not from the psm cached by the last render.
		return model.getEmployeeModel().getPunchStatusModel().getPunchStatus();
	}


	@Override
	public void getPunchStatusIfUnknown()
	{
		// we do nothing
	}


	@Override
	public boolean getIsRetryAllowed()
	{
		return isRetryAllowed;
	}


	@Override
	public String getToastText()
	{
		// null means this client supplies no toast text.
		return null;
	}


	@Override
	public PunchStatusImpl getPunchStatusImpl()
	{
		return punchStatus;
	}



}
