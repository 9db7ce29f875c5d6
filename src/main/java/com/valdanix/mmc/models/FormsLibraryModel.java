package com.valdanix.mmc.models;

import com.google.inject.Singleton;
import com.valdanix.operation.model.Form;

/**
 * Bound as a Guice singleton: the form chosen in the forms library is the one the survey, upload
 * and map screens save to.
 */
@Singleton
public class FormsLibraryModel {
	public Form selectedForm;
}
