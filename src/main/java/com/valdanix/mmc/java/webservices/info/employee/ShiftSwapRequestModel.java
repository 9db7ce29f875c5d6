/*
 * Holds the public fields of a single shift swap request.
 */
package com.valdanix.mmc.java.webservices.info.employee;

public class ShiftSwapRequestModel 
{
	
	public int sourceId;
	public int targetId;
	public String targetEmployeeId;
	public String comment;

}
