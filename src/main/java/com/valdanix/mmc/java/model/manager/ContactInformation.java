/*
 * Immutable pairing of a contact type code with its value, fixed by the constructor and read
 * through two getters; EMAIL and TEXT name codes 0 and 1.
 */
package com.valdanix.mmc.java.model.manager;

/**
 * One way to reach an employee. Types: 0 email, 1 text, 2 phone.
 */
public class ContactInformation {
	public static final int EMAIL = 0;
	public static final int TEXT = 1;

	/**
	 * Stored unchecked, so any int is kept as given, including codes with no named constant.
	 */
	private final int contactType;
	private final String contactValue;

	public ContactInformation(int contactType, String contactValue) {
		this.contactType = contactType;
		this.contactValue = contactValue;
	}

	public int getContactType() {
		return contactType;
	}

	public String getContactValue() {
		return contactValue;
	}
}
