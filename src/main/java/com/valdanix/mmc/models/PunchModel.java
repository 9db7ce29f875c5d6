/*
 * Holds the state of one punch being viewed or edited (the in/out punch pair, comment type and
 * text, exceptions, coordinates and target date) and runs the web-service calls that fetch punch
 * status, delete a punch and build an update request. Each call pairs an info object describing
 * the request with a listener whose success callback updates the model and closes the screen.
 * setPunchPair must be called before doDeletePunch, getUpdatePunchInfo or getUpdatePunchListener,
 * since all three read punchPair. The Guice @Singleton annotation makes one instance shared
 * wherever it is injected.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ExceptionModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.DeletePunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdatePunchInfo;
import com.valdanix.mmc.java.webservices.listener.employee.DeletePunchListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;
import com.valdanix.mmc.java.webservices.listener.employee.UpdatePunchWSListener;
import com.valdanix.mmc.ui.calendar.DateTimeButtonWrapper;
import com.valdanix.mmc.ui.punch.IPunchStatusClient;
import com.valdanix.mmc.ui.punch.PostPunchRunnable;

import java.util.Date;

@Singleton
public class PunchModel extends MLPModel{
	
	protected static final String TAG = "PunchModel";
	/**
	 * Event code passed to notifyObservers once a batch of labour selections has been applied.
	 */
	public static final int SELECTED_LABOUR_CHANGED = 2;
    /**
     * Screen mode codes; PUNCH_DELETED and PUNCH_EDITED below are the activity result codes set
     * after a successful delete or update.
     */
    public static final int ADD_PUNCH_MODE = 200;
    public static final int UPDATE_DELETE_PUNCH_MODE = 300;
    public static final int PUNCH_DETAILS_MODE = 400;
    public static final int PUNCH_DETAILS_READ_ONLY_MODE = 401;
    public static final int PUNCH_DELETED = 301;
    public static final int PUNCH_EDITED = 302;

	/**
	 * Comment type and text for the edited punch; getUpdatePunchInfo applies them only when
	 * selectedType is non-null.
	 */
	public String selectedType;
	public String punchCommentText;
	
    CollectionRefreshedCallback listener;
	private ExceptionModel[] exceptions;
	
	private Coordinate cordinates;
	
	/**
	 * The existing in/out pair being edited: the source of the labours, work rule and job sent on
	 * delete, and the "before" side of an update.
	 */
	private PunchInOutPairModel punchPair;
	/**
	 * Set by getUpdatePunchInfo to the new time of whichever side (in or out) is being edited.
	 */
	public Date targetDate;

    /**
     * act is cast to Context and Activity, so the client must be an Activity as well as an
     * IPunchStatusClient or a ClassCastException follows. A progress dialog is shown while
     * GetPunchStatusInfo for employeeModel is requested; both success and failure end in render so
     * the client always redraws.
     */
    public void refreshPunchStatus(final IPunchStatusClient act, boolean isGetPunchStatusEnabled) {
        GetPunchStatusInfo info = new GetPunchStatusInfo(employeeModel);

        GetPunchStatusListener listener = new GetPunchStatusListener(act, this.employeeId) {
            @Override
            protected void networkRequestSuccess(Object result) {
                // Only a PunchStatusModel result cancels the dialog and updates the employee's
                // status; any other result type does nothing here.
                if (result instanceof PunchStatusModel) {
                    statusDlg.cancel();
                    
                    PunchStatusModel status = (PunchStatusModel) result;
                    employeeModel.setPunchStatus(status);

                    if (status != null) {
                        employeeModel.setPunchStatus(status);
                    }
                    render(act);
                }
            }
            
            // Enables punching when the named feature flag is on, redraws the status, then posts a
            // PostPunchRunnable to the UI thread.
            private void render(IPunchStatusClient act) {
                Runnable r = new PostPunchRunnable(act);
                if(FeatureConfig.featureEnabled("Harmony.Impersonation.Punch")){
                	act.setPunchEnabled(true);
                }
                act.renderPunchStatusToUI();
                
                if (r != null) {
                    ((Activity) act).runOnUiThread(r);
                }
            }
            
            @Override
            protected void networkRequestFail(Exception fault) {
               Log.d(TAG, fault.getMessage()); 
               PunchStatusModel emptyPSM = new PunchStatusModel(PunchStatusModel.PUNCH_UNKNOWN_STATE, null);
               employeeModel.setPunchStatus(emptyPSM);
               render(act);
            }
        };
        // statusDlg is assigned before showSendMessage and the request start; the success callback
        // cancels this same dialog.
        listener.statusDlg = new ProgressDialog((Context) act);
        listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
        listener.showSendMessage();
        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        request.submitRequest();
    }
    
    /**
     * descriptions and values are parallel: values[j] is looked up among the options of the list
     * named descriptions[j], so values must be at least as long, and every description must name
     * an existing option list because the lookup result is dereferenced. Example: options A, B, C
     * and value "B" select index 1; a value matching none selects -1.
     */
    public void setSelectedLabourIndexesByNames(String[] descriptions, String[] values) {
    	int which = -1;
    	for (int j = 0; j < descriptions.length; j++) {
    		// Reset for each description so a miss never reuses the previous list's match.
    		which = -1;
    		String description = descriptions[j];
    		String value = values[j];
    		MultiLabourOptionList mlol = mlc.getOptionListByName(description);
    		MultiLabourOption[] options = mlol.getOptions();
    		for (int i = 0; i< options.length; i++) {
    			MultiLabourOption multiLabourOption = options[i];
    			if (multiLabourOption.value.equals(value)) {
    				which = i;
    				break;
    			}
    		}
    		setSelectedLaboursIndexes(description, which);
    	}
    	// Observers are notified once, after every description has been applied.
    	notifyObservers(this, SELECTED_LABOUR_CHANGED);
    }

	/**
	 * Builds a DeletePunchInfo for date d and the given employees model, copying the labours, work
	 * rule and job id from the punch-in side of punchPair when isPunchInClicked is true, otherwise
	 * from the punch-out side; null fields are left unset.
	 */
	public void doDeletePunch(boolean isPunchInClicked, Date d, EmployeesModel model, final Activity act) {
		
		DeletePunchInfo info = new DeletePunchInfo(model, d,  null, null);
		
		JobModel job = null;
		
		if(isPunchInClicked){
			if(punchPair.getPunchInLabours() != null){
				info.setMultiLabours(punchPair.getPunchInLabours());
			}
			if(punchPair.getPunchInWorkRule() != null){
				info.setWorkRule(punchPair.getPunchInWorkRule());
			}
			if(punchPair.getPunchInJob() != null){
				job = punchPair.getPunchInJob();
			}
		}
		else{
			if(punchPair.getPunchOutLabours() != null){
				info.setMultiLabours(punchPair.getPunchOutLabours());
			}
			if(punchPair.getPunchOutWorkRule() != null){
				info.setWorkRule(punchPair.getPunchOutWorkRule());
			}
			if(punchPair.getPunchOutJob() != null){
				job = punchPair.getPunchOutJob();
			}
		}
		
		if(job != null){
			info.setJobId(job.getId());
		}
		
		DeletePunchListener listener = new DeletePunchListener(act) {
			
			@Override
			protected void networkRequestSuccess(Object result) {
				// Success dismisses the dialog, then on the UI thread sets PUNCH_DELETED as the
				// activity result and closes via confirmAndFinish.
				statusDlg.dismiss();
				
				act.runOnUiThread(new Runnable() {
					
					public void run() {
						String punchDeletedSuccessfullyStr = res.getString(R.string.punch_deleted_successfully_);
						
						act.setResult(PunchModel.PUNCH_DELETED);
						confirmAndFinish(act, punchDeletedSuccessfullyStr);
						
					}
				});
			}
		};
		
		listener.showSendMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		
		HttpRequestCommand command = new HttpRequestCommand(info, listener, null);
		command.execute();
	}
	
	/**
	 * Builds, but does not send, an update: a new pair is created from the original's day model,
	 * and only the clicked side gets its date, comment, labours, job and work rule set here.
	 * Labours are applied only when the multi-labour feature is available and options is non-null;
	 * job and work rule only when non-null. The returned info pairs the original punchPair with
	 * the new one.
	 */
	public UpdatePunchInfo getUpdatePunchInfo(final Activity act, final DateTimeButtonWrapper wrapper, final boolean isPunchInClicked,
			final MultiLabourOption[] options, final JobModel jobModel, String workRule) {
		PunchInOutPairModel newTimeCard = new PunchInOutPairModel(punchPair.timeCardDayModel);
		
		if (isPunchInClicked) {
			final Date targetPunchInDate = wrapper.getTime();
			Date targetPunchOutDate = punchPair.getPunchOutDate();
			targetDate = targetPunchInDate;
			if(selectedType !=null){   // to handle the potential exception
				newTimeCard.setPunchInComment(selectedType, punchCommentText);
			}
			
			newTimeCard.setPunchInDate(targetPunchInDate);
		} else {
			Date targetPunchInDate = punchPair.getPunchInDate();
			final Date targetPunchOutDate = wrapper.getTime();
			
			targetDate = targetPunchOutDate;
			
			if(selectedType !=null){   // to handle the potential exception
				newTimeCard.setPunchOutComment(selectedType, punchCommentText);
			}
			
			newTimeCard.setPunchOutDate(targetPunchOutDate);
		}
		
		// Coordinates for both sides are carried over from the original whichever side is edited.
		if(punchPair.hasPunchInCoords()){
			newTimeCard.setPunchInCoords(punchPair.getPunchInLat(), punchPair.getPunchInLong());
		}
		
		if(punchPair.hasPunchOutCoords()){
			newTimeCard.setPunchOutCoords(punchPair.getPunchOutLat(), punchPair.getPunchOutLong());
		}
		
		if (isMLPFeatureAvailable() && ((options) != null)) {
			if (isPunchInClicked) {
				newTimeCard.setPunchInLabours(options);
			}
			else {
				newTimeCard.setPunchOutLabours(options);
			}
		}
		
		if(jobModel != null){
			if(isPunchInClicked){
				newTimeCard.setPunchInJob(jobModel);
			} else {
				newTimeCard.setPunchOutJob(jobModel);
			}
		}
		
		if(workRule != null){
			if(isPunchInClicked){
				newTimeCard.setPunchInWorkRule(workRule);
			} else {
				newTimeCard.setPunchOutWorkRule(workRule);
			}
		}
		
		UpdatePunchInfo updatePunchInfo = new UpdatePunchInfo(employeeModel, punchPair, newTimeCard);
		
		return updatePunchInfo;
	}
	
	/**
	 * On success the edited side of the existing punchPair is given the wrapper's time and the
	 * options, so the in-memory pair reflects the change before the activity returns PUNCH_EDITED
	 * and closes. Must be given the same newTimeCard that the update request carries.
	 */
	public UpdatePunchWSListener getUpdatePunchListener(final Activity act, final DateTimeButtonWrapper wrapper, final boolean isPunchInClicked, 
									   final MultiLabourOption[] options, PunchInOutPairModel  newTimeCard) {
		UpdatePunchWSListener listener = new UpdatePunchWSListener(punchPair, newTimeCard, this) {
			
			
			@Override
			protected void networkRequestSuccess(Object result) {
				statusDlg.dismiss();
				
				act.runOnUiThread(new Runnable() {
					
					public void run() {
						if (isPunchInClicked) {
							punchPair.setPunchInDate(wrapper.getTime());
							punchPair.setPunchInLabours(options);
						} else {
							punchPair.setPunchOutDate(wrapper.getTime());
							punchPair.setPunchOutLabours(options);
						}
						
						String punchTimeUpdatedSuccessfullyStr = res.getString(R.string.punch_time_updated_successfully_);
						
						act.setResult(PunchModel.PUNCH_EDITED);
						confirmAndFinish(act, punchTimeUpdatedSuccessfullyStr);
						
					}
				});
			}
		};
		
		return listener;
	}
	
	public void setExceptions(ExceptionModel[] exceptions){
		this.exceptions = exceptions;
	}
	
	public ExceptionModel[] getExceptions(){
		return exceptions;
	}
	
	public void setCoordinates(Coordinate cord){
		cordinates = cord;
	}
	
	public Coordinate getCoordinates(){
		return cordinates;
	}
	
	public void setPunchPair(PunchInOutPairModel punchPair) {
		this.punchPair = punchPair;
	}
	public PunchInOutPairModel getPunchPair(){
		return punchPair;
	}
	
	/**
	 * Must run on the UI thread; both callers reach it through runOnUiThread. When the feature
	 * config reports that build flavour, an alert titled with msg shows a disclaimer and the
	 * activity finishes only when OK is tapped; otherwise a long toast is shown and the activity
	 * finishes at once.
	 */
	private void confirmAndFinish(final Activity act, final String msg) {
		if (FeatureConfig.getFeatureConfig().isKronosBuild()) {
			final String disclaimer = res.getString(R.string.kronos_totalizer_disclaimer);
			new AlertDialog.Builder(act)
				.setTitle(msg)
				.setMessage(disclaimer)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
							act.finish();
						}
					})
				.create()
				.show();
		} else {
			Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
			act.finish();
		}
	}

}
