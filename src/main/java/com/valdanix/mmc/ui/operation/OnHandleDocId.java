package com.valdanix.mmc.ui.operation;

import com.valdanix.operation.model.Form;

/**
 * Screens that save to a form's document: they look up its id first, creating the document when
 * the form has none.
 */
public interface OnHandleDocId {
	void setDocIdPriorToSave(Form selectedForm);

	void onDocIdNotFound(Form f);

	void onDocIdFound(int docId);
}
