/*
 * Holds an account's name and value, plus an optional expiry time in epoch milliseconds that
 * DateParser parses from text; toString shows the name.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.j2me.framework.util.DateParser;

public class Account implements IDataEntity {

	private String name;
	private String value;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private long expireDate;
	
	public Account(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public Account(String name, String value, String expireDate) {
		this(name, value);
		this.expireDate = DateParser.parseLongDateTime(expireDate).getTime();
	}
	
	public String toString() {
		return getName();
	}
	
	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
	
	private static final String ACCOUNT = "Account";
	public String getDataEntityName() {
		return ACCOUNT;
	}

	public long getExpiryDate() {
		return expireDate;
	}
}
