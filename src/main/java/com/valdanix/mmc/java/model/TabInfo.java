/*
 * Holds a tab's name, fixed url and icon resource id as a data entity named TabInfo.
 */
package com.valdanix.mmc.java.model;

import com.valdanix.j2me.framework.core.IDataEntity;

public class TabInfo implements IDataEntity {
	public String name;
	public final String url;
	public int iconResId;
	
	public TabInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}
	
	public String getDataEntityName() {
		return "TabInfo";
	}
}
