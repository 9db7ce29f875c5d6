/*
 * Opens a picker of work rule names that are fetched from the server only when the picker is
 * needed. loadModels runs the base step and then submits a GetWorkRuleInfo request. On success it
 * dismisses the inherited progress dialog, stores the returned string array as the models, and
 * launches the picker at the index that findSelectedItemIndex finds for the current selection.
 */
package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.webservices.info.employee.GetWorkRuleInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetWorkRuleListener;

public class WorkRuleComponent extends LazyTransferComponent<String> {

	public WorkRuleComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public WorkRuleComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public WorkRuleComponent(Context context) {
		super(context);
		initialize();
	}

	@Override
	protected void loadModels() {
		super.loadModels();
		GetWorkRuleInfo info = new GetWorkRuleInfo();
		GetWorkRuleListener listener = new GetWorkRuleListener() {

			@Override
			public void networkRequestSuccess(Object result) {
				progressDialog.dismiss();
				// The result is cast to String[], which matches the type parameter given to
				// LazyTransferComponent.
				WorkRuleComponent.this.setModels((String[]) result);
				int selectedIndex = findSelectedItemIndex(models);
				launchPicker(selectedIndex);
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}

	@Override
	protected String getComponentName() {
		// This is the name the base component uses for this picker, taken from a string resource.
		return this.getContext().getString(R.string.work_rules);
	}
}
