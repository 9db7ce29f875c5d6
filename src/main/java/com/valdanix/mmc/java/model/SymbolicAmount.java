/*
 * Wraps an amount keyword and classifies it: HOURS, FULL_DAY and HALF_DAY map to fixed type codes,
 * and any other string becomes SYMBOLIC_AMOUNT_OTHER, which toString shows as given.
 */
package com.valdanix.mmc.java.model;

public class SymbolicAmount {

	public static final int	SYMBOLIC_AMOUNT_OTHER = Integer.MAX_VALUE;
	public static final int SYMBOLIC_AMOUNT_HOURS = 0;
	public static final int SYMBOLIC_AMOUNT_FULL_DAY = 1;
	public static final int SYMBOLIC_AMOUNT_HALF_DAY = 2;
	
	public final String stringAmount;
	public final int amountType;
	
	public SymbolicAmount(String stringAmount) {
		if (stringAmount == null) {
			throw new IllegalArgumentException("stringAmount cannot be null");
		}
		
		this.stringAmount = stringAmount;
		
		// Matching is exact and case-sensitive, so 'hours' becomes SYMBOLIC_AMOUNT_OTHER.
		if (stringAmount.equals("HOURS")) {
			amountType = SYMBOLIC_AMOUNT_HOURS;
		} else if (stringAmount.equals("FULL_DAY")) {
			amountType = SYMBOLIC_AMOUNT_FULL_DAY;
		} else if (stringAmount.equals("HALF_DAY")) {
			amountType = SYMBOLIC_AMOUNT_HALF_DAY;
		} else {
			amountType = SYMBOLIC_AMOUNT_OTHER;
		}
	}

	public String toString() {
		String value;
		
		switch (amountType) {
		case SymbolicAmount.SYMBOLIC_AMOUNT_HOURS:
			value = "Hours";
			break;
		case SymbolicAmount.SYMBOLIC_AMOUNT_FULL_DAY:
			value = "Full Day";
			break;
		case SymbolicAmount.SYMBOLIC_AMOUNT_HALF_DAY:
			value = "Half Day";
			break;
		default:
			value = stringAmount;
			break;
		}
		
		return value;
	}
	
	/**
	 * Two amounts are equal when their strings match; the type is derived from the string, so it
	 * follows.
	 */
	public boolean equals(Object another) {
		if (another instanceof SymbolicAmount) {
			return equals((SymbolicAmount) another);
		}
		return false;
	}

	/**
	 * A null argument gives false rather than throwing.
	 */
	public boolean equals(SymbolicAmount another) {
		if (another != null
				&& stringAmount.equals(another.stringAmount)
				&& this.amountType == another.amountType) {
			return true;
		}
		return false;
	}
}
