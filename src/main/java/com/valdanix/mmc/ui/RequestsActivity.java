/*
 * Shows one employee's requests grouped by status, with an optional accruals header, for either
 * the signed-in user or an impersonated employee. onCreate chooses the employee model from the
 * "employeeId" intent extra, and feature flags decide which parts appear. setupAccruals then
 * attaches the adapter, after the accruals response when accruals are enabled, and getRequestsData
 * fetches the requests. The response is stored in the RequestModalList singleton under the
 * employee id. populateRequestList regroups it into the requests list that the adapter reads. A
 * request created in NewRequestActivity that returns RESULT_OK triggers refresh.
 */
package com.valdanix.mmc.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.adapters.KeyValuePair;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.RequestModalList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAccuralByEmployeeInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetAccuralByEmployeeListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestsListener;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RequestsActivity extends GenericActivity implements View.OnClickListener{

	public static final int CREATE_NEW_REQUEST = 10;
	/**
	 * This id is shared with RequestAdapter, which removes and shows the dialog under it.
	 */
	public static final int DIALOG_REQUEST_SUMMARY = 4;
	
	private RequestAdapter elvAdapter;
	private EmployeesModel model;
	private boolean _isImpersonating = false;
	private ApprovalModal _selectedRequest;
	/**
	 * This is the same list object handed to RequestAdapter. It is refilled in place rather than
	 * replaced, so the adapter keeps seeing the current groups.
	 */
	protected ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>> requests = new ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requests);
		
		// The requests title wins when both flags are on; accruals is used only when requests is
		// off. Impersonation overrides either choice below.
		if (FeatureConfig.featureEnabled("Harmony.Employee.Requests")) {
			setScreenTitle(R.string.requests);
		} else if (FeatureConfig.featureEnabled("Harmony.Employee.Accurals")) {
			setScreenTitle(R.string.accruals);
		} else {
			setScreenTitle(R.string.requests);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = getIntent();
		String employeeId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		// A missing employeeId means the screen shows the signed-in user. Otherwise the extras
		// identify an impersonated employee, which changes the flag checks in the can* methods.
		if(employeeId == null){
			model = DataFacade.getInstance().getUserEmployeeModel();
		}
		else{
			_isImpersonating = true;
			model = DataFacade.getInstance().getEmployee(employeeId, contextData);
			setScreenTitle(R.string.impersonation_request);
		}
			
		ImageButton searchBtn = (ImageButton) findViewById(R.id.titleBtn);
		// The plus button reuses the title button slot and is hidden entirely when creating is not
		// allowed.
		if(canCreateNewRequest()){
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setImageResource(R.drawable.ico_plus);
			searchBtn.setOnClickListener(this);
		}
		else{
			searchBtn.setVisibility(View.GONE);
		}

		// The adapter must exist before setupAccruals, since both its branches call setAdapter
		// with it.
		elvAdapter = getAdapter();
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setDivider(null);
		setupAccruals(list);
		getRequestsData();
	}

	protected RequestAdapter getAdapter() {
		return new RequestAdapter(this, R.layout.requests, requests);
	}
	
	private boolean canCreateNewRequest(){
		// When impersonating, both the impersonation request flag and the make-new-request flag
		// must be on. Otherwise only the employee requests flag is checked.
		return (_isImpersonating && FeatureConfig.featureEnabled("Harmony.Impersonation.Request.MakeNewRequest") && FeatureConfig.featureEnabled("Harmony.Impersonation.Request")) ||
				(!_isImpersonating && FeatureConfig.featureEnabled("Harmony.Employee.Requests"));
	}
	
	private boolean canViewRequests() {
		return ( !_isImpersonating && FeatureConfig.featureEnabled("Harmony.Employee.Requests") ) || 
				( _isImpersonating && FeatureConfig.featureEnabled("Harmony.Impersonation.Request") );
	}
	
	private boolean canViewAccruals() {
		return ( !_isImpersonating && FeatureConfig.featureEnabled("Harmony.Employee.Accurals") ) || 
				( _isImpersonating && FeatureConfig.featureEnabled("Harmony.Impersonation.Accurals") );
	}
	
	private void setupAccruals(final ListView listView) {
		// With accruals enabled, setAdapter is deferred until the response arrives so that
		// addHeaderView runs first, which older ListView versions require. With accruals disabled,
		// the adapter is attached at once.
		if (canViewAccruals()) {
			GetAccuralByEmployeeInfo info = new GetAccuralByEmployeeInfo(model);
			GetAccuralByEmployeeListener listener = new GetAccuralByEmployeeListener(model) {
				protected void networkRequestSuccess(java.lang.Object result) {
					super.networkRequestSuccess(result);
					runOnUiThread(new Runnable() {
						public void run() {
							// The accrual table is read only after the superclass has handled the
							// result, and the lookup uses this screen's employee id.
							AccrualsModel accrualModel = (AccrualsModel) (DataFacade.getInstance()).getAccuralTable().get(RequestsActivity.this.model.getId());
							if(accrualModel != null){
								Vector keys = accrualModel.keys;
								Vector values = accrualModel.values;
								// Keys and values are parallel vectors. If the model is missing or
								// empty, no header is added but the adapter is still attached.
								if (keys.size() != 0) {
									LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									FancyLineItemContainer fancyContainer = new FancyLineItemContainer(li);
									fancyContainer.setHeader(getString(R.string.accruals));
									for (int i = 0; i < keys.size(); i++) {							
										FancyLineItem item = new FancyLineItem(li);
										item.setFirstLevelItem(keys.elementAt(i).toString());
										item.setSecondLevelItem(values.elementAt(i).toString());
										fancyContainer.addLineItem(item);
									}
									listView.addHeaderView(fancyContainer.getLayout());
								}
							}
							listView.setAdapter(elvAdapter);
						}
					});
				};
			};
			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
			request.submitRequest();
		} else {
			listView.setAdapter(elvAdapter);
		}
	}
	
	public void onClick(View v){
		if(v.getId() == R.id.titleBtn){
			//user clicked on the + button
			Intent intent = new Intent(RequestsActivity.this, NewRequestActivity.class);
			// Passing the current employee's id and context data lets NewRequestActivity act for
			// the impersonated employee as well as for the user.
			intent.putExtra("employeeId", model.getId());
			intent.putExtra("contextData", model.getContextData());
			startActivityForResult(intent, CREATE_NEW_REQUEST);
		}
	}

	public void getRequestsData() {
		if (canViewRequests()) {
			GetRequestsInfo requestInfo = new GetRequestsInfo(model.getId());
			GetRequestsListener listener = new GetRequestsListener(this) {
	
				protected void networkRequestSuccess(Object result) {
					// Results that are not a Vector are ignored, leaving the list unchanged. A
					// fresh Hashtable replaces any previous one, so only this employee's latest
					// response is kept.
					if (result instanceof Vector) {
						RequestModalList.getInstance().requestTable = new Hashtable();
						RequestModalList.getInstance().requestTable.put(String.valueOf(RequestsActivity.this.model.getId()),
								result);
						populateRequestList();
						// check if there is any
						if (RequestsActivity.this.requests.isEmpty()) {
							elvAdapter.notifyDataSetChanged();
							Toast.makeText(RequestsActivity.this,
									R.string.you_don_t_have_any_requests,
									Toast.LENGTH_LONG).show();
						} else {
							elvAdapter.notifyDataSetChanged();
						}
					}
				}
			};
			// The progress dialog is attached to the listener and shown before the request is
			// submitted.
			listener.statusDlg = new ProgressDialog(this);
			listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();

			HttpNetworkRequest request = new HttpNetworkRequest(requestInfo,
					listener);
			request.submitRequest();
		}
	}

	@SuppressWarnings("unchecked")
	private void populateRequestList() {

		Vector requestList = (Vector) RequestModalList.getInstance().requestTable
				.get(String.valueOf(model.getId()));

		// Clearing first keeps a refresh from appending duplicate groups to the previous ones.
		requests.clear();
		
		if (requestList != null) {
			//pending, submitted, approved, rejected, retracted
			
			ArrayList<ApprovalModal> submitted = UtilsR7.getRequestsByStatus(
					new ArrayList<ApprovalModal>(requestList), 
					new String[] { "Pending", "Submitted" }
			);
			// Groups are added in a fixed order (Pending, Approved, rejected, Retracted), and
			// empty groups are skipped. For example, two pending requests plus one rejected one
			// give two sections, "Pending" and the localized rejected label. Pending and Submitted
			// share one group.
			if (submitted.size() > 0) {
				requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>("Pending", submitted));
			}

			ArrayList<ApprovalModal> approved = UtilsR7.getRequestsByStatus(
					new ArrayList<ApprovalModal>(requestList), 
					new String[] { "Approved" }
			);
			if (approved.size() > 0) {
				requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>("Approved", approved));
			}

			ArrayList<ApprovalModal> declined = UtilsR7.getRequestsByStatus(
					new ArrayList<ApprovalModal>(requestList), 
					new String[] { MobileConnectConstants.REJECTED }
			);
			if (declined.size() > 0) {
				// Only this group's key is localized; the other keys are literal English strings
				// that the adapter puts into the headers.
				requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>(getString(R.string.rejectedAlternative), declined));
			}
			
			ArrayList<ApprovalModal> retracted = UtilsR7.getRequestsByStatus(
					new ArrayList<ApprovalModal>(requestList), 
					new String[] { "Retracted" }
			);
			if (retracted.size() > 0) {
				requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>("Retracted", retracted));
			}

		}
	}
	
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {
		case DIALOG_REQUEST_SUMMARY:
			LayoutInflater inflater = (LayoutInflater) getSystemService((Context.LAYOUT_INFLATER_SERVICE));
			LinearLayout requestsummaryDialogLayout = (LinearLayout) inflater.inflate(R.layout.request_summary, null);
			// The dialog captures _selectedRequest when it is created, which is why the adapter
			// removes the cached dialog before each show.
			dialog = DialogCreator.CreateRequestSummaryDialog(this, requestsummaryDialogLayout, _selectedRequest);
	        break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	protected void refresh() {
		// reinitiate the request type list
		RequestTypeListModel.getInstance().setLoaded(false);
		RequestTypeListModel.getInstance().getRequestTypeList().clear();
		getRequestsData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful result from the create-request screen refreshes the list and confirms
		// with a toast.
		if(requestCode == CREATE_NEW_REQUEST){
			if(resultCode == RESULT_OK){
				refresh();
				Toast toast = Toast.makeText(this, R.string.your_request_was_submitted_successfully, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
	
	public void setSelectedRequest(ApprovalModal am){
		this._selectedRequest = am;
	}
}
