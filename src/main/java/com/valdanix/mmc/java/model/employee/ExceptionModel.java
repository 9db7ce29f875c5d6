package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.AbstractModel;

import java.util.Hashtable;

/**
 * A model representation of an Exception
 *
 */
public class ExceptionModel extends AbstractModel {
	
	/**
	 * createException never yields EX_ARRIVE_EARLY; only setType can set it.
	 */
	public static final int EX_MISSED_PUNCH_IN = 0;
	public static final int EX_MISSED_PUNCH_OUT = 1;

	public static final int EX_ARRIVE_EARLY = 2;
	public static final int EX_ARRIVE_LATE = 3;
	public static final int EX_UNSCHEDULED_PUNCH_IN = 4;
	
	/**
	 * Any exception id not mapped to one of the types above
	 */
	public static final int EX_OTHER = 5;
	
	private int type;
	
	/**
	 * extra data; createException sets it to the original exception id for EX_OTHER
	 */
	private String contextData;
	
	private String message;
	
	/**
	 * Hashtable rejects null keys and values with a NullPointerException, so addProperty does too.
	 */
	private Hashtable properties = new Hashtable();

	/**
	 * Create a new, empty ExceptionModel
	 */
	private ExceptionModel(int type) {
		this.type = type;
	}
	
	/*
	 * Maps the exception id strings sent by the server to exception types.
	 * Unknown ids become EX_OTHER and keep the id as context data.
	 */
	public static ExceptionModel createException(String exceptionId) {
		ExceptionModel e;
		// Case-sensitive match; a null id falls through to EX_OTHER with null context data.
		// "ArrivalException" maps to the late-arrival type.
		if("ArrivalException".equals(exceptionId)) {
			e = new ExceptionModel(ExceptionModel.EX_ARRIVE_LATE);
		} else if ("UnscheduledPunchInException".equals(exceptionId)) { 
			e = new ExceptionModel(ExceptionModel.EX_UNSCHEDULED_PUNCH_IN);
		} else if("MissedOutPunchException".equals(exceptionId)) {
			e = new ExceptionModel(ExceptionModel.EX_MISSED_PUNCH_OUT);
		} else if ("MissedInPunchException".equals(exceptionId)) {
			e = new ExceptionModel(ExceptionModel.EX_MISSED_PUNCH_IN);
		} else {
			e = new ExceptionModel(ExceptionModel.EX_OTHER);
			e.setContextData(exceptionId);
		}
		return e;
	}

	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContextData(String contextData) {
		this.contextData = contextData;
	}
	
	public String getContextData() {
		return contextData;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}
	
	public Object getProperty(String key) {
		return properties.get(key);
	}
	
	/**
	 * Returns the message, which is null until setMessage is called.
	 */
	public String toString() {
		return message;
	}
}
