package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;

/**
 * The forms of the library that the user may fill.
 */
public class GetFormsInfo extends OperationInfo {
	public GetFormsInfo() {
		super("form/list/" + DataFacade.getInstance().getUserId(), "GET");
	}
}
