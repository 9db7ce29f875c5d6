/*
 * Submits a GPS location for an operation instance or for a form document. submit stores the
 * coordinates and mode in fields that the later steps read. A non-form submit goes straight to
 * save. A form needs a document id first, taken from the selected form or created through a
 * CreateForm request whose result becomes both the form's documentId and operationInstanceId. save
 * sends SetGps and, on success or failure, shows the locationSubmit button on the host activity
 * again.
 */
package com.valdanix.mmc.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.operation.OnHandleDocId;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.SetGpsInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.SetGpsListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

public class MapActionHandler implements OnHandleDocId {

	protected static final String TAG = "MapActionHandler";
	private Activity mActivity;
	private FormsLibraryModel formLibraryModel;
	private boolean isForm;
	private double latitude;
	private double longitude;
	/**
	 * In the form path this is overwritten with the document id, so the id given to submit is used
	 * only for non-form saves.
	 */
	private int operationInstanceId;

	public MapActionHandler(Activity act, FormsLibraryModel flm) {
		mActivity = act;
		formLibraryModel = flm;

	}

	public void submit(int operationInstanceId, double lat, double lon, boolean isForm) {
		this.latitude = lat;
		this.longitude = lon;
		this.isForm = isForm;
		this.operationInstanceId = operationInstanceId;
		if (isForm) {
			setDocIdPriorToSave(formLibraryModel.selectedForm);
		} else {
			save();
		}

	}

	private void save() {
		SetGpsInfo info;
		// Form saves use the SetGpsInfo constructor that takes the extra true flag.
		if (isForm) {
			info = new SetGpsInfo(operationInstanceId, latitude, longitude, true);
		} else {
			info = new SetGpsInfo(operationInstanceId, latitude, longitude);
		}

		RIMNetworkListener listener = new SetGpsListener() {

			@Override
			protected void networkRequestSuccess(Object result) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, R.string.gps_location_submitted_successfully_, Toast.LENGTH_LONG).show();
						((Button) mActivity.findViewById(R.id.locationSubmit)).setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			protected void networkRequestFail(Exception fault) {
				super.networkRequestFail(fault);
				Log.e(TAG, "Could not submit request");
				((Button) mActivity.findViewById(R.id.locationSubmit)).setVisibility(View.VISIBLE);

			}
		};
		submitRequest(info, listener);
	}

	/**
	 * Every request here gets a progress dialog on mActivity with the generic loading message,
	 * attached before submission.
	 */
	private void submitRequest(JsonWebServiceInfo info, RIMNetworkListener listener) {
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.statusDlg = new ProgressDialog(mActivity);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		request.submitRequest();

	}

	@Override
	public void setDocIdPriorToSave(Form selectedForm) {
		final Form f = formLibraryModel.selectedForm;
		// A documentId of 0 or more counts as existing. Anything lower means the document must be
		// created first.
		if (f.documentId > -1) {
			onDocIdFound(f.documentId);
		} else {
			onDocIdNotFound(f);
		}
	}

	@Override
	public void onDocIdNotFound(final Form f) {
		int formId = f.id;

		CreateFormInfo info = new CreateFormInfo(formId);
		CreateFormListener listener = new CreateFormListener() {

			@Override
			protected void networkRequestSuccess(final Object result) {
				Activity a = mActivity;
				a.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The result must be an Integer document id. Storing it on the form lets a
						// later submit for the same selected form skip creation.
						final int documentId = ((Integer) result).intValue();
						operationInstanceId = documentId;
						f.documentId = documentId;
						// save runs only after both ids are set, so SetGps targets the newly
						// created document.
						save();
					}
				});
			}
		};

		submitRequest(info, listener);
	}

	@Override
	public void onDocIdFound(int docId) {
		operationInstanceId = docId;
		save();
	}
}
