/*
 * Time card period that holds only start and end dates; the parent gets null and -1 for its other
 * arguments, and both dates are also stored in public fields here.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Date;

public class EmptyTimeCardPeriodModel extends TimeCardPeriodModel {   
    public Date startDate;
    public Date endDate;
    
    public EmptyTimeCardPeriodModel(Date startDate, Date endDate) {
        super(null, startDate, endDate, -1, -1);
        this.startDate = startDate;
        this.endDate = endDate;
        
    }
}
