package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.command.BinaryToStringPermissionTranslationCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.FeatureConfig;

public class SelectAccountListener extends LoginWSListener {

	public SelectAccountListener() {

	}

	public SelectAccountListener(Object rootContext) {
		super(rootContext);
	}

	protected String getJsonLoginName() {
		return "SelectAccountResult";
	}
	/**
	 * Fresh DataFacade and FeatureConfig instances are requested before the shared login parsing
	 * runs; a failed selection keeps the session.
	 */
	@Override
	public boolean handleNetworkResult(Object result){
		if (result instanceof byte[]) {
			DataFacade.getNewInstance();
			FeatureConfig.getNewInstance();
		}
		return super.handleNetworkResult(result);
	}
	/**
	 * The permission translation runs only after the new permissions have been stored.
	 */
	protected void doPostLoginWork() {
		BinaryToStringPermissionTranslationCommand cmd = new BinaryToStringPermissionTranslationCommand();
		cmd.execute();
	}
}
