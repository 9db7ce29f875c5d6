package com.valdanix.mmc.java.model;

import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.ContactInformation;

import java.util.Date;
import java.util.Vector;

/**
 * An employee: the user or one a manager manages, with the time cards and punch status loaded for them.
 */
public class EmployeesModel {
	private final String id;
	private final String name;
	private String contextData = "";
	private String status;
	private ContactInformation[] contactDetails = new ContactInformation[0];
	private int[] jobs = new int[0];
	private PunchStatusModel punchStatus;
	private final Vector timeCards = new Vector();
	private boolean timeCardsLoaded;
	/** Punches for this employee (acted for by a manager) go as explicit In/Out. */
	public boolean explicitPunch;

	public EmployeesModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public EmployeesModel(String id, String name, String contextData) {
		this(id, name);
		setContextData(contextData);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContextData() {
		return contextData;
	}

	public void setContextData(String contextData) {
		this.contextData = contextData == null ? "" : contextData;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ContactInformation[] getContactDetails() {
		return contactDetails;
	}

	public void setContactDetails(ContactInformation[] contactDetails) {
		this.contactDetails = contactDetails;
	}

	public int[] getJobs() {
		return jobs;
	}

	public void setJobs(int[] jobs) {
		this.jobs = jobs;
	}

	/** The web tabs shown when acting for the employee: the sign-in's "Tabs" (null: none). */
	public TabInfo[] getTabs() {
		return DataFacade.getInstance().getTabs();
	}

	public PunchStatusModel getPunchStatusModel() {
		return punchStatus;
	}

	public void setPunchStatus(PunchStatusModel punchStatus) {
		this.punchStatus = punchStatus;
	}

	public TimeCardPeriodModel[] getTimeCards() {
		TimeCardPeriodModel[] ret = new TimeCardPeriodModel[timeCards.size()];
		timeCards.copyInto(ret);
		return ret;
	}

	public void addTimeCard(TimeCardPeriodModel card) {
		timeCards.addElement(card);
	}

	/** Drops the loaded time cards, so the next look loads them again. */
	public void resettingTimeCard() {
		timeCards.removeAllElements();
		timeCardsLoaded = false;
	}

	public void setTimeCardsLoaded(boolean loaded) {
		timeCardsLoaded = loaded;
	}

	/** The loaded time card whose period holds the date, or null. */
	public TimeCardPeriodModel getTimeCardForDate(Date date) {
		for (int i = 0; i < timeCards.size(); i++) {
			TimeCardPeriodModel card = (TimeCardPeriodModel) timeCards.elementAt(i);
			if (!date.before(card.getStartDate()) && !date.after(card.getEndDate())) {
				return card;
			}
		}
		return null;
	}
}
