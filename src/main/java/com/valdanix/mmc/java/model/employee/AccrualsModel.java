package com.valdanix.mmc.java.model.employee;

import java.util.Vector;

/**
 * An employee's accrual balances: keys holds the accrual names and values the balances shown for
 * them, matched by index.
 */
public class AccrualsModel {
	public Vector keys = new Vector();
	public Vector values = new Vector();
}
