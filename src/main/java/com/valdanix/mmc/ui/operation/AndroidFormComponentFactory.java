package com.valdanix.mmc.ui.operation;

import com.valdanix.mmc.app.operations.AndroidOperationComponentFactory;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.model.Operation;
import com.valdanix.operation.model.FormComponentFactory;

/**
 * Android components of a form. They open the same screens as an operation's, with isForm set, so
 * saving goes to the selected form's document.
 */
public class AndroidFormComponentFactory extends FormComponentFactory {

	@Override
	public OperationComponent createComponent(String type, String displayName, Form form) {
		// The location screen shows its submit button only for an id >= 0, so it gets the form id
		// and resolves the document when submitting.
		int instanceId = Operation.COMPONENT_GPS.equals(type) ? form.id : form.documentId;
		return AndroidOperationComponentFactory.create(type, displayName, form.id, instanceId, true);
	}
}
