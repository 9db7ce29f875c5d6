/*
 * Holds one employee's ApprovalModal items and reports changes to listeners through
 * AbstractModel's fireModelChangeEvent. An add replaces any entry that ApprovalModal.equals treats
 * as the same. A status change fires APPROVALS_CHANGE with the old and new status, and each clear
 * or merge that changes the list fires one APPROVALS_CHANGE with null values. Merging copies
 * another model's approvals and moves its listeners here, so those listeners then receive this
 * model's events. The static totalModel and date fields are shared by every instance.
 */
package com.valdanix.mmc.java.model.manager;

import com.redprairie.i18n.__;
import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.IModelChangeListener;
import com.valdanix.mmc.java.model.PeriodHelper;
import com.valdanix.mmc.java.model.employee.TotalDayModel;

import java.util.Date;
import java.util.Vector;

public class EmployeeApprovalModel extends AbstractModel {

    public static final String APPROVALS_CHANGE = "APPROVALS_CHANGE";
    public static final String APPROVAL_ADD = "APPROVAL_ADD";
    public static final String APPROVAL_REPLACE = "APPROVAL_REPLACE";
    public static final String APPROVAL_REMOVE = "APPROVAL_REMOVE";
    
    private static final String REJECTED = "rejected";
    private static final String APPROVED = "approved";
    private static final String UNAPPROVED = "unapproved";
    
    private String id;

    private String name;
    private String contextId;

    /**
     * Parallel name/value lists filled by addProperty.
     */
    private Vector propertyKey = new Vector();
    private Vector propertyValue = new Vector();

    private Vector approvalModelList = new Vector();

    /**
     * Static, so every employee model shares the same value.
     */
    public static TotalDayModel totalModel;

    public static Date startDate;
    public static Date endDate;
    
    public EmployeeApprovalModel(String id, String name) {
        this.id = id;
        this.name = name;
        this.approvalModelList = new Vector();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    
    public String getContextId(){
        return contextId;
    }
    
    public void setContextId(String contextId){
        this.contextId = contextId;
    }

    public void addApprovalNoCheck(ApprovalModal model) {
        // Appends with no equality check and fires no event, so equal approvals can pile up.
        if (model != null) {
            this.approvalModelList.addElement(model);
        }
    }

    public void addApproval(ApprovalModal model) {
        if (model != null) {
            // An equal approval (same type, dates and properties) is removed so only one copy
            // stays, and the new object goes to the end of the list. Listeners get
            // APPROVAL_REPLACE with the old and new objects, or APPROVAL_ADD with null as the old
            // value.
            ApprovalModal old = getApproval(model);
            if (old != null) {
                approvalModelList.removeElement(old);
            }
            this.approvalModelList.addElement(model);
            if (old != null) {
                fireModelChangeEvent(APPROVAL_REPLACE, old, model);
            } else {
                fireModelChangeEvent(APPROVAL_ADD, old, model);
            }
        }
    }
    
    public boolean removeApproval(ApprovalModal model){
        boolean removed = false;
    	// contains and removeElement use ApprovalModal.equals. An equal but distinct object
    	// therefore removes the first matching entry.
    	if(model != null && approvalModelList.contains(model)){
    		approvalModelList.removeElement(model);
            fireModelChangeEvent(APPROVAL_REMOVE, model, null);
    		removed = true;
    	}
    	return removed;
    }
    
    public void setApproved(ApprovalModal model){
        // No event fires if the status already equals "approved" exactly. The event carries the
        // old and new status strings, not the model.
        if(model != null && approvalModelList.contains(model)
                && !APPROVED.equals(model.getStatus())){
            String oldStatus = model.getStatus();
            model.setStatus(APPROVED);
            fireModelChangeEvent(APPROVALS_CHANGE, oldStatus, model.getStatus());
        }
    }
    
    public void setUnapproved(ApprovalModal model){
        if(model != null && approvalModelList.contains(model)
                && !UNAPPROVED.equals(model.getStatus())){
            String oldStatus = model.getStatus();
            model.setStatus(UNAPPROVED);
            fireModelChangeEvent(APPROVALS_CHANGE, oldStatus, model.getStatus());
        }
    }

    public void clearApprovals() {
        // No event fires when the list is already empty.
        if (approvalModelList.size() != 0) {
            approvalModelList.removeAllElements();
            fireModelChangeEvent(APPROVALS_CHANGE, null, null);
        }
    }

    public void clearApprovalsForPeriodRange(int startPeriod, int endPeriod) {
        boolean change = false;
        
        for (int i = 0; i < approvalModelList.size(); i++) {
            ApprovalModal current = (ApprovalModal)approvalModelList.elementAt(i);
            // An approval is removed when its start date or its end date falls in the period
            // range.
            if (PeriodHelper.getInstance().dateFallsInPeriodRange(current.getStartDate(),
                        startPeriod, endPeriod) ||
                PeriodHelper.getInstance().dateFallsInPeriodRange(current.getEndDate(),
                        startPeriod, endPeriod)) {
                
                approvalModelList.removeElementAt(i);
                // stay on this index, the next element has shifted into it
                i--;
                change = true;
            }
        }
        
        if (change) {
            this.fireModelChangeEvent(APPROVALS_CHANGE, null, null);
        }
    }
    
    public void setApprovalsAndMergeListeners(EmployeeApprovalModel other) {
        // Empties this list first, so afterwards it holds exactly the other model's approvals.
        this.approvalModelList.removeAllElements();

        mergeApprovalsAndListeners(other);
    }

    public void mergeApprovalsAndListeners(EmployeeApprovalModel other) {
        ApprovalModal old = null;

        // Each incoming approval replaces an equal one already here. Entries with no counterpart
        // in the other model stay.
        for (int i = 0; i < other.approvalModelList.size(); i++) {
            old = getApproval((ApprovalModal) other.approvalModelList
                    .elementAt(i));
            if (old != null) {
                this.approvalModelList.removeElement(old);
            }
            this.approvalModelList.addElement(other.approvalModelList
                    .elementAt(i));
        }

        // Moves all listeners from other to this model, then fires
        // APPROVALS_CHANGE

        IModelChangeListener[] listeners = other.getListeners();
        // Each listener is added here and then removed from the other model, so it stops hearing
        // the other model's events.
        for (int i = 0; i < listeners.length; i++) {
            this.addListener(listeners[i]);
            other.removeListener(listeners[i]);
        }
        // Fires even when the other model had no approvals or listeners.
        this.fireModelChangeEvent(APPROVALS_CHANGE, null, null);
    }

    public ApprovalModal[] getApprovals() {
        ApprovalModal[] ret = new ApprovalModal[this.approvalModelList.size()];
        this.approvalModelList.copyInto(ret);
        return ret;
    }

    /**
     * Live Vector; changes made through it fire no events.
     */
    public Vector getApprovalModels() {
        return this.approvalModelList;
    }

    public ApprovalModal getApprovalById(String id) {
        ApprovalModal ret = null;
        ApprovalModal modal;
        for (int i = 0; i < this.approvalModelList.size(); i++) {
            modal = (ApprovalModal) this.approvalModelList.elementAt(i);
            // The first entry with an equal id wins; null is returned when none matches.
            if (modal.getId().equals(id)) {
                ret = modal;
                break;
            }
        }
        return ret;
    }

    public ApprovalModal getApproval(ApprovalModal model) {
        ApprovalModal ret = null;
        ApprovalModal modal;
        for (int i = 0; i < this.approvalModelList.size(); i++) {
            modal = (ApprovalModal) this.approvalModelList.elementAt(i);
            // Matches by ApprovalModal.equals, not by id.
            if (modal.equals(model)) {
                ret = modal;
                break;
            }
        }
        return ret;
    }
    
    public int getApprovalCount(){
        return approvalModelList.size();
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof EmployeeApprovalModel) {
            EmployeeApprovalModel other = (EmployeeApprovalModel) obj;
            // Ids must match, and both may be null. Each approval here must then equal the
            // approval with the same id in the other model. Approvals present only in the other
            // model are not compared.
            if (this.id == null ? other.id == null : this.id.equals(other.id)) {
                for (int i = 0; i < this.approvalModelList.size(); i++) {
                    ApprovalModal current = (ApprovalModal)this.approvalModelList.elementAt(i);
                    if (!current.equals(other.getApprovalById(current.getId()))) {
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }

    public boolean hasApprovalsBetweenDates(Date startDate, Date endDate,
            boolean showingApprovals) {
        
        boolean result = false;
        for (int i = 0; i < approvalModelList.size(); i++) {
            ApprovalModal current = (ApprovalModal)approvalModelList.elementAt(i);
            // With showingApprovals true, this matches an in-range approval whose status is
            // neither approved nor rejected. With it false, it matches an in-range approved one.
            // Status comparison ignores case; for example, an in-range "Pending" approval counts
            // only when showingApprovals is true.
            if (current.fallsWithinDate(startDate, endDate) &&
                (!showingApprovals || !current.getStatus().toLowerCase().equals(APPROVED)) &&
                (showingApprovals || current.getStatus().toLowerCase().equals(APPROVED)) &&
                    !current.getStatus().toLowerCase().equals(REJECTED)) {
                
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public Vector getPendingApprovalIdsBetweenDates(Date startDate, Date endDate){
        Vector ret = new Vector();
        ApprovalModal model;
        for(int i = 0; i < approvalModelList.size();i++ ) {
            model = (ApprovalModal)approvalModelList.elementAt(i);
            // The status test runs first, so fallsWithinDate is called only for approvals that are
            // neither rejected nor approved. Ids are collected in list order.
            if (!model.getStatus().toLowerCase().equals(REJECTED) &&
                        !model.getStatus().toLowerCase().equals(APPROVED)) {
                if ( model.fallsWithinDate(startDate, endDate)){
                    ret.addElement(model.getId());
                }
            }
        }
        return ret;
    }

    public Vector getApprovalIds() {
        Vector ret = new Vector();
        for (int i = 0; i < approvalModelList.size(); i++) {
            // Ids come back in list order, one for each approval, duplicates included.
            ret.addElement(((ApprovalModal)approvalModelList.elementAt(i)).getId());
        }
        return ret;
    }

    public void addProperty(String name, Object value) {
        // Nulls are rejected; repeated names are kept.
        if (name == null || value == null) {
            throw new IllegalArgumentException(
                    "[EmployeeApprovalModel.addProperty]"
                            + __.___2("name and value must not be null"));
        }
        this.propertyKey.addElement(name);
        this.propertyValue.addElement(value);
    }

}
