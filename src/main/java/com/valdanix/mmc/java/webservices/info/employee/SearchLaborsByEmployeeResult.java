/*
 * Holds the labor options and message that come back from a labor search by employee.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

public class SearchLaborsByEmployeeResult 
{
    public MultiLabourOption[] options;
    public String message;

    public SearchLaborsByEmployeeResult(MultiLabourOption[] options,String message)
    {
	this.options = options;
	this.message= message ;
    }
}
