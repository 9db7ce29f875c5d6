/*
 * Job picker that fetches the employee's jobs from a web service the first time it is opened, then
 * fills the list and shows the selection dialog from the response callback.
 */
package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.webservices.info.employee.GetJobsByEmployeeIdInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetJobsByEmployeeIdListener;

import java.util.Vector;

/**
 * A job selection for a job list model. Once activated, it will launch a popup selection list.
 */
public class JobComponent extends LazyTransferComponent<JobModel> {
    
    private String employeeId;
    
    public JobComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JobComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobComponent(Context context) {
        super(context);
    }

    /**
     * The id has to be stored before super.initialize wires the click handler, because the first
     * click triggers loadModels, which sends this id in the request.
     */
    public void initialize(String employeeId) {
        
        this.employeeId = employeeId;
        super.initialize();
    }
    
    @Override
    protected void loadModels() {
        // Shows the progress dialog that the success callback below dismisses.
        super.loadModels();

        GetJobsByEmployeeIdInfo info = new GetJobsByEmployeeIdInfo(employeeId);
        GetJobsByEmployeeIdListener listener = new GetJobsByEmployeeIdListener(employeeId, this) {

            @Override
            public void networkRequestSuccess(Object result) {
                progressDialog.dismiss();

                Vector jobs = (Vector) result;
                JobModel[] jobModels = new JobModel[jobs.size()];
                for (int i = 0; i < jobs.size(); i++) {
                    jobModels[i] = (JobModel) jobs.elementAt(i);
                }

                setModels(jobModels);
                // Preselects the current item; if it is not in the fetched list the index is -1
                // and no row is checked, and with nothing selected the first row is.
                launchPicker(findSelectedItemIndex(models));
            }
        };

        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        request.submitRequest();
    }

    @Override
    protected String getComponentName() {
        return getContext().getString(R.string.jobs);
    }
    
    
}
