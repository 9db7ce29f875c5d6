package com.valdanix.mmc.java.model.manager;

import java.util.Hashtable;

/**
 * Shared holder of the requests last fetched, keyed by employee id; each value is the Vector of
 * ApprovalModal the server returned. Callers replace the table on each fetch.
 */
public class RequestModalList {
	private static RequestModalList instance;

	public Hashtable requestTable = new Hashtable();

	public static RequestModalList getInstance() {
		if (instance == null) {
			instance = new RequestModalList();
		}
		return instance;
	}

	private RequestModalList() {
	}
}
