/*
 * Lists employees from a ShiftSwapEmployeeModel, one name per row. update either asks the model to
 * fetch employees for a shift, passing this adapter along, or only refreshes the list when data is
 * already present and no fetch is forced.
 */
package com.valdanix.mmc.ui.shift.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.java.model.EmployeesModel;

import java.util.ArrayList;

public class EmployeeAdapter extends ArrayAdapter<EmployeesModel> {

    private ArrayList<EmployeesModel> items;
    private Context context;
    private int textViewResourceId;

    @Inject
    ShiftSwapEmployeeModel ssEmployeeModel;

    public EmployeeAdapter(final Context context, final int textViewResourceId,
                           final ShiftSwapEmployeeModel ssEmployeeModel) {
        // The adapter and the model share one list object, so entries the model adds to or removes
        // from employees show up here.
        super(context, textViewResourceId, ssEmployeeModel.employees);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.ssEmployeeModel = ssEmployeeModel;
        this.items = ssEmployeeModel.employees;
    }

    @Override
    public boolean isEnabled(final int position) {
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater lv = ((Activity) getContext()).getLayoutInflater();
        // convertView is ignored and a new row is inflated on each call; the layout's root view
        // must be a TextView.
        TextView tv = (TextView) lv.inflate(textViewResourceId, null);

        final EmployeesModel employee = items.get(position);

        tv.setText(employee.getName());

        return tv;
    }

    public void update(boolean forceUpdate, int shiftId) {
        // A fetch runs when the list is empty or forceUpdate is true; with three cached employees
        // and forceUpdate false, only a redraw happens.
        if (ssEmployeeModel.employees.size() == 0 || forceUpdate) {
            ssEmployeeModel.fetchEmployeesForSwap(context, this, shiftId);
        } else {
            this.notifyDataSetChanged();
        }
    }
}
