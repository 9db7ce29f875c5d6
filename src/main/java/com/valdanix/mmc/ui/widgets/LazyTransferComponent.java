/*
 * Base picker view that shows one selected value and loads its list of choices only when first
 * tapped. A subclass supplies the name and loadModels, which must end by calling setModels; later
 * taps reuse the loaded array and open a single-choice dialog. The selected item and its index are
 * kept together, and a baseline item and index set through the two-argument setSelectedItem let
 * hasChanged report whether the user picked something else.
 */
package com.valdanix.mmc.ui.widgets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;

/**
 * Lazy loading of N number of objects (unknown in advance)
 *
 */


public abstract class LazyTransferComponent<T> extends RelativeLayout
{
    
    protected TextView listItemValue;
    /**
     * Null until loaded; the tap handler uses null to decide whether to load or show the picker.
     */
    protected T[] models;
    protected ProgressDialog progressDialog;
    /**
     * Display strings parallel to models, built in setModels and used as the dialog rows.
     */
    private String[] modelNames;
    private T selectedItem;

    private int selectedIndex = 0;
    
    //Variable used to check if the data was going to be updated
    private int originalIndex;
    private T originalItem;
    
    public LazyTransferComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public LazyTransferComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public LazyTransferComponent(Context context) {
        super(context);
        this.init();
    }

    private void init() {
        
        inflate(getContext(), R.layout.work_rule_component, this);

        listItemValue = (TextView) findViewById(R.id.listItemValue);
        listItemValue.setText(this.getResources().getString(R.string.none));
        
        TextView name = (TextView) findViewById(R.id.listItemName);
        name.setText(this.getComponentName());
        name.setVisibility(View.GONE);
        selectedIndex =0;
    }
    
    protected void initialize() {
        findViewById(R.id.jobsFakeSpinner).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (models == null) {
                    loadModels();
                } else {
                    launchPicker(findSelectedItemIndex(models));
                }
            }
        });
        
        TextView headerTextView = (TextView) findViewById(R.id.headerName);
        headerTextView.setText(this.getComponentName());
    }
    
    protected void setModels(T[] models) 
    {
        this.models = models;
        
        // The array must be non-null here, since its length sizes the name list.
        modelNames = new String[models.length];
        // A baseline or selection that is not in the list has no index.
        if (originalItem != null) originalIndex = -1;
        if (selectedItem != null) selectedIndex = -1;
        for (int i = 0; i < models.length; i++) {
            modelNames[i] = models[i].toString();
            // Matches by equals or by identity; with duplicates the last match wins.
            if (originalItem != null && (models[i].equals(originalItem) || models[i] == originalItem)) {
                originalIndex = i;
            }
        }
        if (selectedItem != null) {
            // Re-run to find the selection's index in the new list, keeping -1 if it is absent.
            setSelectedItem(selectedItem);
        }
    }
    
    protected void launchPicker(int selectedIndex) {
        
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getListTitle());

        // add a list
        builder.setSingleChoiceItems(modelNames, selectedIndex, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// setSelectedItem rescans and may override this index: with models [A, B, A],
            	// picking row 0 ends with selectedIndex 2.
            	LazyTransferComponent.this.selectedIndex=which;
            	setSelectedItem(models[which]);
                dialog.dismiss();
            }
        });

        // create and show the alert dialog
        builder.show();
       
    }
    
    protected String getListTitle() {
        return getComponentName();
    }
    
    protected int findSelectedItemIndex(T[] models) {
        
        T selectedModel = getSelectedItem();
        if (selectedModel != null) {
            // Unlike setSelectedItem this returns the first equals match, so with duplicates the
            // dialog and selectedIndex can name different rows.
            for (int i = 0; i < models.length; i++) {
                if (selectedModel.equals(models[i])) {
                    return i;
                }
            }
            return -1;
        } else {
            return 0;
        }
    }
    
    public void setSelectedItem(T selectedModel) {
        this.selectedItem = selectedModel;
        if (this.selectedItem != null) {
        	// With no list loaded yet the index is left as it was and only the text updates.
        	if(models!=null){
	            for (int i = 0; i < models.length; i++) {
	                if (models[i].equals(selectedModel)||models[i]==selectedModel) {
	                    this.selectedIndex = i;
	                }
	            }
        	}
            listItemValue.setText(selectedModel.toString());
        } else {
            listItemValue.setText(this.getResources().getString(R.string.none));
        }
    }

    public T getSelectedItem() {
        return this.selectedItem;
    }
    
    public void setReadOnly() {
        findViewById(R.id.jobsFakeSpinner).setOnClickListener(null);
        findViewById(R.id.jobsFakeSpinner).findViewById(R.id.drop_down_indicator).setVisibility(View.GONE);
    }

    protected abstract String getComponentName();
    
    /**
     * Only shows the progress dialog; overrides that dismiss it later must call this first.
     */
    protected void loadModels() {
        setProgressDialog();
    }

    protected void setProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
        progressDialog.show();
    }

	/**
	 * @return the selectedIndex
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Compares indices, not items; originalIndex stays 0 until a baseline is set, so before that
	 * any selection away from row 0 counts as a change.
	 */
	public boolean hasChanged(){
		
		boolean b = false;
		if(selectedIndex!=originalIndex){
			b = true;
		}
				
		return b;
	}
	
	public void setSelectedItem(T item,boolean isInit){
		this.setSelectedItem(item);
		this.originalItem = item;
		// Records the baseline for hasChanged: a baseline at index 2 then a pick at row 3 gives
		// true, and picking row 2 again gives false.
		this.originalIndex = this.selectedIndex;
		
		
	}

	
}
