/*
 * Shows an employee's labour levels as one picker row per level, loaded from the server, and
 * reports the option chosen on each row. Initialize shows a progress dialog and runs
 * GetLaborsByEmployeeCommand. On success the listener stores the collection, adds a header and one
 * LabourSpinner row per option list to the container, and records each row in displayedLabours. It
 * then restores any previously selected options through getFullList, applies a read-only request
 * that arrived before loading finished, and calls the load callback. getSelectedOptions reads back
 * each row's current option in row order.
 */
package com.valdanix.mmc.ui.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.GetLaborsByEmployeeCommand;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.listener.employee.GetLaboursByEmployeeListener;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MultiLabourComponent extends RelativeLayout {

    /**
     * Keyed by option list description; the LinkedHashMap keeps insertion order, so
     * getSelectedOptions returns options in the same order as the rows on screen. It stays null
     * until the first load that returns at least one list, and setReadOnly and getSelectedOptions
     * treat null as "not loaded yet".
     */
    private HashMap<String, LabourSpinner> displayedLabours;
    /**
     * Read while each LabourSpinner is built: if set, a row click passes that row's options to
     * this handler instead of opening the built-in picker. Rows that already exist keep the
     * behaviour they were built with.
     */
    public OnSelectedOptionsHandler clicker;
    private ProgressDialog progressDialog;
    private OnLabourSelectedHandler onLabourSelectedHandler;
    public OnLaboursLoadedHandler laboursLoadedHandler;

    public void setOnLabourSelectedHandler(
	    OnLabourSelectedHandler onLabourSelectedHandler) {
	this.onLabourSelectedHandler = onLabourSelectedHandler;
    }

    public MultiLabourComponent(Context context, AttributeSet attrs,
	    int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public MultiLabourComponent(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public MultiLabourComponent(Context context) {
	super(context);
	init();
    }

    /**
     * The cached Resources are needed later by LabourSpinner.refresh to read the "change" string.
     */
    private void init() {
	LayoutInflater inflator = LayoutInflater.from(getContext());
	inflator.inflate(R.layout.multi_labour_component, this);
	res = this.getContext().getResources();

    }

    /**
     * Nothing is preselected and no load callback runs, so each row starts on its first option.
     */
    public void Initialize(EmployeesModel employee) {
	Initialize(employee, null, null);
    }

    public void Initialize(EmployeesModel employeeModel,
	    MultiLabourOption[] selectedOptions,
	    OnLaboursLoadedHandler laboursLoadedHandler) {
	loadData(employeeModel, selectedOptions, laboursLoadedHandler);
    }

    private Resources res;

    /**
     * The listener captures selectedOptions and the handler passed here. Everything after the
     * request is asynchronous, so rows and the collection exist only once networkRequestSuccess
     * has run.
     */
    private void loadData(final EmployeesModel employee,
	    final MultiLabourOption[] selectedOptions,
	    final OnLaboursLoadedHandler laboursLoadedHandler) {
	progressDialog = new ProgressDialog(getContext());
	progressDialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
	progressDialog.show();
	GetLaboursByEmployeeListener laborListener = new GetLaboursByEmployeeListener(
		employee.getId()) {
	    @Override
	    protected void networkRequestFail(Exception fault) {
		super.networkRequestFail(fault);
		// On failure only the dialog is dismissed: rows, collection and any pending read-only flag
		// stay as they were, and the load callback is not called.
		progressDialog.dismiss();
	    }

	    @Override
	    protected void networkRequestSuccess(Object result) {
		progressDialog.dismiss();
		LayoutInflater inflator = LayoutInflater.from(getContext());
		MultiLabourCollection collection = (MultiLabourCollection) result;
		setCollection(collection);
		MultiLabourOptionList[] optionLists = getCollection()
			.getOptionLists();
		// With no lists the component hides itself. displayedLabours keeps its earlier value,
		// which is still null on a first load, so a pending read-only request stays pending.
		if (optionLists.length == 0) {
		    Toast.makeText(getContext(),
			    R.string.there_are_no_labours_available,
			    Toast.LENGTH_LONG).show();
		    MultiLabourComponent.this.setVisibility(View.GONE);
		} else {
		    if (displayedLabours == null) {
			displayedLabours = new LinkedHashMap<String, MultiLabourComponent.LabourSpinner>();
		    } else {
			displayedLabours.clear();
		    }
		    LinearLayout container = (LinearLayout) MultiLabourComponent.this
			    .findViewById(R.id.container);

		    View sectionHeader = inflator.inflate(
			    R.layout.r7_section_header_layout, null);
		    TextView tv = (TextView) sectionHeader
			    .findViewById(R.id.headerName);
		    tv.setText(R.string.labors);

		    container.addView(sectionHeader);
		    for (int i = 0; i < optionLists.length; i++) {
			View fakeSpinner = inflator.inflate(
				R.layout.list_item_spinner_r7, null);
			// Padding values are raw pixels, not dp.
			fakeSpinner.setPadding(0, 10, 0, 10);
			MultiLabourOption[] options = optionLists[i]
				.getOptions();
			LabourSpinner ls = new LabourSpinner(fakeSpinner,
				optionLists[i].description, options);
			displayedLabours.put(optionLists[i].description, ls);
			container.addView(fakeSpinner);
			// Dividers go only between rows: for 3 lists a divider follows rows 0 and 1 but not
			// row 2.
			if (i != optionLists.length - 1) {
			    View divider = inflator.inflate(
				    R.layout.style_r7_list_divider, null);
			    divider.setPadding(0, 10, 0, 10);
			    container.addView(divider);
			}
		    }
		    // This must run after the loop, because the restore looks rows up in displayedLabours
		    // by description.
		    if (selectedOptions != null) {
			reMapPreviouslySelectedMultiLabourOptions(selectedOptions);
		    }

		    // The flag is cleared before executeReadOnly runs, so a deferred request is applied
		    // only once.
		    if (isReadOnlyPending) {
			isReadOnlyPending = false;
			executeReadOnly();
		    }
		    if (laboursLoadedHandler != null) {
			laboursLoadedHandler.onLoad(optionLists);
		    }
		}
	    }
	};
	GetLaborsByEmployeeCommand command = new GetLaborsByEmployeeCommand(
		employee, laborListener);
	command.execute();
    }

    /**
     * Returns null before any successful load. Otherwise it returns one entry per row in display
     * order. An entry is null for a row whose list had no options; any null shows a warning toast,
     * but the array is still returned.
     */
    public MultiLabourOption[] getSelectedOptions() {
	MultiLabourOption[] selectedOptions = null;
	if (displayedLabours == null) {
	    selectedOptions = null;
	} else {
	    int size = displayedLabours.values().size();
	    boolean showWarning = false;
	    selectedOptions = new MultiLabourOption[size];
	    Iterator<LabourSpinner> iterator = displayedLabours.values()
		    .iterator();
	    for (int i = 0; i < size; i++) {
		LabourSpinner ls = iterator.next();
		selectedOptions[i] = ls.getSelectedOption();
		if (selectedOptions[i] == null) {
		    showWarning = true;
		}
	    }
	    if (showWarning) {
		Toast.makeText(getContext(),
			R.string.you_have_at_least_one_labour_undefined,
			Toast.LENGTH_LONG).show();
	    }
	}
	return selectedOptions;
    }

    private void reMapPreviouslySelectedMultiLabourOptions(
	    MultiLabourOption[] previouslySelectedOptions) {
	// getFullList yields one option per list (the matching hint, or the first option), or null for
	// an empty or null list; null entries are skipped.
	MultiLabourOption[] fullList = getFullList(getCollection()
		.getOptionLists(), previouslySelectedOptions);
	for (int i = 0; i < fullList.length; i++) {
	    if (fullList[i] == null) {
		continue;
	    }
	    // The row is looked up by the option's own description, so that text must equal the
	    // description of the list the option came from, or no row is found.
	    LabourSpinner labourSpinner = displayedLabours
		    .get(fullList[i].description);
	    labourSpinner.refresh(fullList[i].name, fullList[i].description);
	    labourSpinner.setSelectedOption(fullList[i]);
	}
    }

    private boolean isReadOnlyPending;

    /**
     * If rows are not built yet, the request is only recorded; loadData applies it right after
     * building the rows.
     */
    public void setReadOnly() {
	if (displayedLabours == null) {
	    isReadOnlyPending = true;
	} else {
	    executeReadOnly();
	}
    }

    private void executeReadOnly() {
	for (LabourSpinner ls : displayedLabours.values()) {
	    ls.setReadOnly();
	}
    }

    private MultiLabourCollection collection;

    public MultiLabourCollection getCollection() {
	return collection;
    }

    private void setCollection(MultiLabourCollection collection) {
	this.collection = collection;
    }

    // For each option list, picks the option matching the hint of the same
    // level, falling back to the list's first option.
    public static MultiLabourOption[] getFullList(
	    MultiLabourOptionList[] source, MultiLabourOption[] hints) {
	// Example: there are two lists, with levels 1 and 2, and hints holds one level-1 option with
	// value "A". List 0 finds the level-1 hint and returns its option with value "A". For list 1
	// no hint has level 2, so the loop ends with hint still set to the last hint. No option in
	// list 1 has level 1, so list 1 falls back to its first option.
	MultiLabourOption[] fullList = new MultiLabourOption[source.length];
	for (int i = 0; i < fullList.length; i++) {
	    // Null or empty lists leave a null entry at the same index, so the result always has the
	    // same length as source.
	    if (source[i] == null) {
		continue;
	    }
	    MultiLabourOption[] targetList = source[i].getOptions();
	    if (targetList.length == 0) {
		continue;
	    }
	    MultiLabourOption hint = null;
	    MultiLabourOption firstItem = targetList[0];
	    // The first option's level stands for the level of the whole list when hints are matched.
	    int targetLevel = firstItem.level;
	    if (hints != null) {
		for (int j = 0; j < hints.length; j++) {
		    try {
			hint = hints[j];
		    } catch (ArrayIndexOutOfBoundsException e) {
			hint = null;
			break;
		    }
		    if (hint.level == targetLevel) {
			break;
		    }
		}
	    }
	    if (hint == null) {
		fullList[i] = targetList[0];
	    } else {
		boolean isFound = false;
		for (int k = 0; k < targetList.length; k++) {
		    // A match needs the same level and an exactly equal value (equals, which is
		    // case-sensitive).
		    if (hint.level == targetList[k].level
			    && hint.value.equals(targetList[k].value)) {
			fullList[i] = targetList[k];
			isFound = true;
			break;
		    }
		}
		if (!isFound) {
		    fullList[i] = targetList[0];
		}
	    }
	}
	return fullList;
    }

    /**
     * Returns null for an unknown description, and fails if called before any rows exist, because
     * the map is still null then.
     */
    public LabourSpinner getLabourSpinnerByDescription(String description) {
	return displayedLabours.get(description);
    }

    /**
     * One picker row: it holds the row's options, the current option and its index. The index
     * tells the picker which item to open on.
     */
    public class LabourSpinner {
	private View fakeSpinner;
	private MultiLabourOption[] options;
	private MultiLabourOption selectedOption;
	private String label;
	private int selectedIndex;

	public LabourSpinner(View fakeSpinner, final String label,
		final MultiLabourOption[] options) {
	    this.fakeSpinner = fakeSpinner;
	    this.label = label;
	    this.options = options;
	    // A row with options starts on the first one. With an empty array the selection stays
	    // null, which getSelectedOptions reports with a warning.
	    if (options != null && options.length > 0) {
		selectedIndex = 0;
		selectedOption = options[0];
		refresh(options[0].toString());
	    }
	    String[] labourNames = new String[options.length];
	    for (int j = 0; j < options.length; j++) {
		labourNames[j] = options[j].name;
	    }
	    if (clicker != null) {
		fakeSpinner.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			clicker.onLabourSelected(options);
		    }
		});
	    } else {
		UtilsR7.setOnClickFakeSpinnerListener(fakeSpinner, labourNames,
			label, new OnFakeSpinnerItemSelected() {

			    @Override
			    public void onFakeSpinnerItemSelected(
				    int _selectedIndex, String parentKey) {
				// The row is fetched from the map by its label, which is the key loadData stored
				// it under.
				LabourSpinner labourSpinner = displayedLabours
					.get(label);
				labourSpinner.refresh(options[_selectedIndex].name);
				LabourSpinner.this.selectedIndex = _selectedIndex;
				LabourSpinner.this.selectedOption = LabourSpinner.this.options[_selectedIndex];
				// The callback fires only when isInforBuild() is true and a handler has been set.
				if (FeatureConfig.getFeatureConfig()
					.isInforBuild()
					&& onLabourSelectedHandler != null) {
				    onLabourSelectedHandler
					    .onLabourSelected(selectedOption);
				}

			    }

			    @Override
			    public int getSelectedIndex(String key) {
				// Lets the picker open on the row's current item.
				return selectedIndex;
			    }
			});
	    }
	}

	public MultiLabourOption getSelectedOption() {
	    return selectedOption;
	}

	public void setSelectedOption(MultiLabourOption option) {
	    // The given option is stored as is. selectedIndex moves to the first option whose value
	    // matches ignoring case; if none matches, it keeps its old value.
	    selectedOption = option;
	    for (int i = 0; i < options.length; i++) {
		if (option.value.equalsIgnoreCase(options[i].value)) {
		    selectedIndex = i;
		    break;
		}
	    }
	}

	public void refresh(String valueStr, String nameStr) {
	    TextView value = (TextView) fakeSpinner
		    .findViewById(R.id.listItemValue);
	    TextView name = (TextView) fakeSpinner
		    .findViewById(R.id.listItemName);
	    // When isInforBuild() is true, both arguments are ignored: the row shows the "change"
	    // string plus the label and hides the name view.
	    if (FeatureConfig.getFeatureConfig().isInforBuild()) {
		String changeText = res.getString(R.string.change);
		value.setText(changeText + " " + label);
		name.setVisibility(View.GONE);
	    } else {
		value.setText(valueStr);
		name.setText(nameStr);
	    }
	}

	public void refresh(String valueStr) {
	    refresh(valueStr, label);
	}

	public void setReadOnly() {
	    // Removing the listener turns off both the picker and the clicker path; nothing in this
	    // class restores it.
	    fakeSpinner.setOnClickListener(null);
	    fakeSpinner.findViewById(R.id.drop_down_indicator).setVisibility(
		    View.GONE);
	}

    }

    public interface OnSelectedOptionsHandler {
	public void onLabourSelected(MultiLabourOption[] options);
    }

    public interface OnLabourSelectedHandler {
	public void onLabourSelected(MultiLabourOption selectedOption);
    }

    public interface OnLaboursLoadedHandler {
	public void onLoad(MultiLabourOptionList[] labours);
    }

    public static MultiLabourOption[] _selectedOptions;
}
