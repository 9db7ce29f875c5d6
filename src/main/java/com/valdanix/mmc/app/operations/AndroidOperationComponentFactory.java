package com.valdanix.mmc.app.operations;

import android.app.Activity;
import android.content.Intent;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.ui.operation.AttachmentActivity;
import com.valdanix.mmc.ui.operation.SurveyActivity;
import com.valdanix.mmc.ui.operation.upload.UploadActivity;
import com.valdanix.operation.model.Operation;
import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.model.OperationComponentFactory;

/**
 * Android components of an operation instance. Creating a component makes its operation the
 * current one: the upload screens read operationId and operationInstanceId from here.
 */
public class AndroidOperationComponentFactory extends OperationComponentFactory {
	public int operationId = -1;
	public int operationInstanceId = -1;

	@Override
	public OperationComponent createComponent(String type, String displayName, int operationId,
			int operationInstanceId) {
		this.operationId = operationId;
		this.operationInstanceId = operationInstanceId;
		return create(type, displayName, operationId, operationInstanceId, false);
	}

	/**
	 * Shared with the form factory. For a form, surveyId is the form id and instanceId its
	 * document id (attachments) or form id (location, which resolves the document itself).
	 */
	public static OperationComponent create(String type, String displayName, int surveyId, int instanceId,
			boolean isForm) {
		Intent i = new Intent();
		Class<?> screen;
		if (Operation.COMPONENT_GPS.equals(type)) {
			return new GpsComponent(displayName, instanceId, isForm);
		} else if (Operation.COMPONENT_SURVEY.equals(type)) {
			screen = SurveyActivity.class;
			i.putExtra("operationId", surveyId);
			i.putExtra("title", displayName);
		} else if (Operation.COMPONENT_ATTACHMENTS.equals(type)) {
			screen = AttachmentActivity.class;
			i.putExtra("operationInstanceId", instanceId);
		} else if (Operation.COMPONENT_UPLOAD.equals(type)) {
			screen = UploadActivity.class;
		} else {
			return null;
		}
		i.putExtra("displayName", displayName);
		i.putExtra("isForm", isForm);
		return new ScreenComponent(displayName, screen, i);
	}

	/**
	 * A component that opens one screen with the given extras from the messenger's current activity.
	 */
	public static class ScreenComponent extends OperationComponent {
		private Class<?> screen;
		private Intent intent;

		public ScreenComponent(String displayName, Class<?> screen, Intent intent) {
			super(displayName);
			this.screen = screen;
			this.intent = intent;
		}

		@Override
		public void show() {
			Activity a = AndroidApplicationMessenger.getInstance().activity;
			a.startActivity(new Intent(intent).setClass(a, screen));
		}
	}
}
