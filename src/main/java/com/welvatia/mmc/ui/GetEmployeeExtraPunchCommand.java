/*
 * Fetches extra-punch comments for one employee. execute builds a GetEmployeeExtraPunchInfo for
 * the id, attaches a listener, and submits both as an asynchronous HttpNetworkRequest.
 */
package com.welvatia.mmc.ui;

import com.welvatia.mmc.comments.CommentCollectionView;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.webservices.info.employee.GetEmployeeExtraPunchInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetEmployeeExtraPunchListener;

public class GetEmployeeExtraPunchCommand {

	private CommentCollectionView component;
	private String empId;

	public GetEmployeeExtraPunchCommand(String empId, CommentCollectionView component) {
		this.empId = empId;
		this.component = component;
	}

	public void execute() {
		GetEmployeeExtraPunchInfo info = new GetEmployeeExtraPunchInfo(empId);
		GetEmployeeExtraPunchListener listener = new GetEmployeeExtraPunchListener(this) {

			@Override
			protected void networkRequestSuccess(Object comments) {
				// Expects the listener to deliver a String array. Visibility 0 is View.VISIBLE, so
				// the view is shown once the comments are set.
				component.setComments((String[]) comments, true);
				// visible
				component.setVisibility(0);
			}

			@Override
			protected void networkRequestFail(Exception exception) {
				// Failure handling is left entirely to the listener's base class.
				super.networkRequestFail(exception);
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}
}
