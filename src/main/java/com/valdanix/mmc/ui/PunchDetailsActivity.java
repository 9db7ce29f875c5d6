/*
 * Shows one employee punch and lets the user add, update or delete it, depending on the mode read
 * from the launching Intent. onCreate reads the extras, sets the employee on the injected
 * PunchModel, builds the date/time selector and the comment section, and shows labour, job and
 * work-rule components when their feature flags are on, then sets footer buttons for the mode.
 * Adding sends an AddPunchInfo through HttpRequestCommand; updating has PunchModel build the info
 * and listener before sending; deleting is handed to PunchModel. The wrapper field holds the
 * chosen time, and isPunchInClicked picks the punch-in or punch-out side of the pair for labours,
 * comments, coordinates, update and delete.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.Comment;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.AddPunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdatePunchInfo;
import com.valdanix.mmc.java.webservices.listener.employee.AddPunchListener;
import com.valdanix.mmc.java.webservices.listener.employee.UpdatePunchWSListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.calendar.DateTimeButtonWrapper;
import com.valdanix.mmc.ui.widgets.CommentEditComponent;
import com.valdanix.mmc.ui.widgets.JobComponent;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;
import com.valdanix.mmc.ui.widgets.WorkRuleComponent;

import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as the send button's click listener, the date selector's change listener, and the handler
 * the labour component calls once its option lists have loaded.
 */
public class PunchDetailsActivity extends GenericActivity implements 
	View.OnClickListener, DateTimeButtonWrapper.DateTimeChangeListener, MultiLabourComponent.OnLaboursLoadedHandler {
	
    /**
     * Shared source of the employee, the punch pair, the selected comment type and text, and the
     * builders for update and delete requests.
     */
    @Inject
    protected PunchModel punchModel;
    
    TextView titleName;
    ViewGroup addPunchDateSelector;
    protected View addPunchDateSelectorDivider;
    
    
    private DateTimeButtonWrapper wrapper;
    /**
     * True selects the punch-in side of the pair and false the punch-out side; it defaults to
     * false when the extra is absent.
     */
    protected boolean isPunchInClicked;

    protected boolean canPunchWithComments; 
    /**
     * When true, existing labours are not loaded into the component and doAddPunch always builds a
     * plain AddPunchInfo.
     */
    private boolean isHideMultiLabour;
    private boolean isFromTimeDetailsActivity;

    Button sendBtn;
    Button updateBtn;
    Button deleteBtn;
    Button editBtn;

    /**
     * Date passed by the caller; used as the delete target and as the selector's fallback when
     * configAddPunchDateSection gets null.
     */
    private Date existingDate;
    private String orginalTitle;
    private String punchDeleteButtonText;
    private boolean isDeleteAllowed;
    private Date workDate;

    protected UpdatePunchWSListener updatePunchWSListener;
    protected UpdatePunchInfo updatePunchInfo;

    protected EditText punchCommentAreaEditTxt;

    private TextView bigTxtView_date;
    /**
     * Stays -1 until onCreate reads the extra, which defaults to PUNCH_DETAILS_MODE.
     */
    protected int mode = -1;

    private static final String TAG = "AddEditPunchActivity";

    private static final String EMPLOYEE_ID = "employeeId";
    private static final String MODE = "mode";
	private static final String DATE = "date";

    protected MultiLabourComponent labourComponent;
    private JobComponent jobComponent;
    private WorkRuleComponent workRuleComponent;

    /**
     * Labours for the clicked side, handed to the labour component and merged with loaded option
     * lists in onLoad.
     */
    private MultiLabourOption[] existingLabours;
	protected ViewGroup commentTypeSpinner;
	protected View commentTypeSpinnerDivider;
	protected CommentEditComponent commentsSection;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 300) {
			//Reload the date section and the labours from the model
			Log.d(TAG, "Updated date = " + punchModel.targetDate);
			// Replaces the wrapper with a new one; a null targetDate falls back to existingDate,
			// then to the current time.
			this.configAddPunchDateSection(punchModel.targetDate);
			PunchInOutPairModel pairModel = punchModel.getPunchPair();
			if (isPunchInClicked) {
				// Only the field is refreshed here; the labour component is not initialised again.
				existingLabours = pairModel.getPunchInLabours();
			} else {
				existingLabours = pairModel.getPunchOutLabours();
			}
		} else if ((resultCode == PunchModel.PUNCH_DELETED) ||
				(resultCode == PunchModel.PUNCH_EDITED)) {
			//Pass the result on and close this screen
			setResult(111112);
			this.finish();
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punch_details);
        
        // Decides in configPunchCommentArea whether the comment section is shown at all.
        canPunchWithComments = FeatureConfig.getFeatureConfig().hasTime2Permissions(FeatureConfig.TIME2_PUNCH_WITH_COMMENTS);
        
        Intent i = getIntent();
        isFromTimeDetailsActivity = i.getBooleanExtra("isTimeDetailsScreen", false);
        mode = i.getIntExtra(MODE, PunchModel.PUNCH_DETAILS_MODE);
        // Add and update modes each follow their own labour flag; any other mode never hides
        // labours.
        if (mode == PunchModel.ADD_PUNCH_MODE) {
        	isHideMultiLabour = !FeatureConfig.featureEnabled("Harmony.Employee.AddPunch.Show.LaborLevel");
        } else if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
        	isHideMultiLabour = !FeatureConfig.featureEnabled("Harmony.Employee.EditPunch.Show.LaborLevel");
        } else {
        	isHideMultiLabour = false;
        }
       
        titleName = (TextView)findViewById(R.id.titleName);
        addPunchDateSelector = (ViewGroup)findViewById(R.id.addPunchDateSelector);
        addPunchDateSelectorDivider = (View)findViewById(R.id.addPunchDateSelectorDivider);
        sendBtn = (Button)this.findViewById(R.id.sendBtn);
        updateBtn = (Button)this.findViewById(R.id.updateBtn);
        deleteBtn = (Button)this.findViewById(R.id.deleteBtn);
        editBtn = (Button)findViewById(R.id.editBtn);
        
        
        String employeeId = i.getStringExtra(EMPLOYEE_ID);
        String contextData = i.getStringExtra("contextData");
        
        //set the employee through this model
        punchModel.setEmployeeModel(employeeId, contextData);
        orginalTitle = i.getStringExtra("title");
        titleName.setText(orginalTitle);
        
        isPunchInClicked = i.getBooleanExtra("isPunchInClicked", false);
        existingDate = (Date) i.getSerializableExtra(DATE);
        // Cloning keeps workDate independent of the Date object held in existingDate.
        if (existingDate != null) {
        	workDate = (Date) existingDate.clone();
        }
                
        // An add launched from the time details screen starts at the passed date, or at now if
        // none was passed; other adds start at now; other modes pass null so the selector shows
        // existingDate.
        if (mode == PunchModel.ADD_PUNCH_MODE) {
        	if (isFromTimeDetailsActivity) {
        		this.configAddPunchDateSection(workDate);
        	} else {
        		this.configAddPunchDateSection(new Date());
        	}
        	
		}else {
			this.configAddPunchDateSection(null);	
        }      
                

        // First pass at button visibility; configFooterButtons and enableEdit later refine it,
        // e.g. in details mode send is shown here and hidden again there.
        if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
        	sendBtn.setVisibility(View.GONE);  
            updateBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
        } else if (mode == PunchModel.PUNCH_DETAILS_READ_ONLY_MODE) {
        	sendBtn.setVisibility(View.GONE);
        	updateBtn.setVisibility(View.GONE);
        	deleteBtn.setVisibility(View.GONE);
        } else { 
            sendBtn.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }
        
        // Reads the punch pair from punchModel, so it runs after the employee has been set above.
        this.configPunchCommentArea();
        // The send click reaches onClick, which adds the punch with an empty direction.
        sendBtn.setOnClickListener(this); 
       
        boolean isMapCoordAvaialble = i.getBooleanExtra("isMapCoordAvaialble", false);
      
        if (isMapCoordAvaialble) {
        	configMapCoord();
        }
        
        // Both extras are read before configFooterButtons, which uses them to show and label the
        // delete button.
        punchDeleteButtonText = i.getStringExtra("punchDeleteButtonText");
        isDeleteAllowed = i.getBooleanExtra("isDeleteAllowed", false);	
      
        this.configFooterButtons();
        
        // Needs the wrapper created by configAddPunchDateSection above; disabling also hides send
        // and update.
        if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE || mode == PunchModel.ADD_PUNCH_MODE) {
        	this.enableEdit(true);
        } else if (mode == PunchModel.PUNCH_DETAILS_MODE || mode == PunchModel.PUNCH_DETAILS_READ_ONLY_MODE){
        	this.enableEdit(false);   
        }
        
        // Shown when either the add or the edit labour flag is on; details modes load existing
        // labours then lock them, while add mode runs the subclass hook and starts empty for the
        // employee.
        labourComponent = (MultiLabourComponent) findViewById(R.id.labourComponent);
        //Sets the visibility of the labour component
        if ( (FeatureConfig.featureEnabled("Harmony.Employee.AddPunch.Show.LaborLevel")) || (FeatureConfig.featureEnabled("Harmony.Employee.EditPunch.Show.LaborLevel"))) {
        	
			labourComponent.setVisibility(View.VISIBLE);
            
        	if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
        		displayExistingLabors();
        	} else if (mode == PunchModel.PUNCH_DETAILS_MODE || mode == PunchModel.PUNCH_DETAILS_READ_ONLY_MODE){
        		displayExistingLabors();
        		labourComponent.setReadOnly();
        	} else if (mode == PunchModel.ADD_PUNCH_MODE) {
        		configureSearchableActivity();
        		labourComponent.Initialize(punchModel.getEmployeeModel());
        	}
        }
        
        // In update and details modes the existing job is preselected; details modes then lock it.
        jobComponent = (JobComponent) findViewById(R.id.jobComponent);
        //Sets the visibility of the job component
        if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.JobTransfer")){
            
        	jobComponent.setVisibility(View.VISIBLE);
        	jobComponent.initialize(employeeId);
        	
        	if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
        		displayExistingJob();
        	} else if (mode == PunchModel.PUNCH_DETAILS_MODE || mode == PunchModel.PUNCH_DETAILS_READ_ONLY_MODE){
        		displayExistingJob();
        		jobComponent.setReadOnly();
        	} else if (mode == PunchModel.ADD_PUNCH_MODE) {
        		jobComponent.initialize(employeeId);
        	}
        }
        
        workRuleComponent = (WorkRuleComponent) findViewById(R.id.workRuleComponent);
        // Add mode leaves the work rule with no preselection.
        if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.WorkRule")) {
        	workRuleComponent.setVisibility(View.VISIBLE);
        	
        	if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
        		displayExistingWorkRule();
        	} else if (mode == PunchModel.PUNCH_DETAILS_MODE || mode == PunchModel.PUNCH_DETAILS_READ_ONLY_MODE){
        		displayExistingWorkRule();
        		workRuleComponent.setReadOnly();
        	} else if (mode == PunchModel.ADD_PUNCH_MODE) {
        		//Do nothing
        	}
        }

    }
    
    /**
     * Hook for subclasses; does nothing here.
     */
    protected void configureSearchableActivity() {
    	//NULL-IMPLEMENTATION
	}

	/**
	 * Prefers the punch-in job and falls back to the punch-out job, whichever side was clicked.
	 */
	private void displayExistingJob() {
		PunchInOutPairModel pairModel = punchModel.getPunchPair();
    	if (pairModel.getPunchInJob() != null) {
    		jobComponent.setSelectedItem(pairModel.getPunchInJob(),true);
    	} else {
    		jobComponent.setSelectedItem(pairModel.getPunchOutJob(),true);
    	}
	}
	
	/**
	 * Same punch-in-first choice; a null or empty rule shows the localised "none" string instead.
	 */
	private void displayExistingWorkRule() {
		PunchInOutPairModel pairModel = punchModel.getPunchPair();
		String workRule = null;
    	if (pairModel.getPunchInWorkRule() != null) {
    		workRule = pairModel.getPunchInWorkRule();
    	} else {
    		workRule = pairModel.getPunchOutWorkRule();
    	}
    	if (workRule != null && workRule.length() > 0) {
    		workRuleComponent.setSelectedItem(workRule,true);
    	} else {
    		workRuleComponent.setSelectedItem(getResources().getString(R.string.none),true);
    	}
	}
	
    /**
     * Responsible for displaying already existing labors in UPDATE & READ-ONLY modes
     */
	private void displayExistingLabors() {
		// Nothing happens when there is no pair; otherwise punch-in labours win over punch-out
		// ones, regardless of the clicked side.
		PunchInOutPairModel pairModel = punchModel.getPunchPair();
        if (pairModel != null) {
        	// Get the appropriate labours
        	MultiLabourOption[] punchInLabours = pairModel.getPunchInLabours();
        	MultiLabourOption[] punchOutLabours = pairModel.getPunchOutLabours();
        	// Stores the same pair back on the model.
        	punchModel.setPunchPair(pairModel);
        	if (!isHideMultiLabour) {
            	if ((punchInLabours == null) || (punchInLabours.length <= 0)) {
            		if ((punchOutLabours == null) || (punchOutLabours.length <= 0)){
                        Log.e(TAG,"This punch has no multi-labor data");
                        // With no labours on either side the component is still initialised with
                        // whatever existingLabours holds, and a toast tells the user.
                        showMLP();
                        Toast.makeText(this, R.string.this_punch_has_no_multi_labor_data, Toast.LENGTH_LONG).show();                		
            		} else {
            			existingLabours =  punchOutLabours;
            			showMLP();
            		}
            	} else { //existing punch-in labours exist
            		existingLabours = punchInLabours;
            		showMLP();
            	}
        	} //isHideMultiLabour
			}
	}
	
	private void showMLP(){
		// Passing this registers the activity as the handler, so onLoad fires when options arrive.
		labourComponent.Initialize(punchModel.getEmployeeModel(),existingLabours,this);
	}
    /**
     * Sets up a map button, which passes on the coordinates of this punch to a new MapViewActivity
     */
    private void configMapCoord() {
        // The side's coordinates are read and parsed to doubles on each click, so they reflect the
        // pair at that moment.
        Button mapBtn = (Button) findViewById(R.id.mapBtn);
        mapBtn.setVisibility(View.VISIBLE);
        mapBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	Coordinate coord = null;
            	if (isPunchInClicked) {
                	coord = punchModel.getPunchPair().getPunchInCoords();
            	} else {
            		coord = punchModel.getPunchPair().getPunchOutCoords();
            	}
        		Intent intent = new Intent(PunchDetailsActivity.this, MapViewActivity.class);
        		intent.putExtra("com.valdanix.mmc.ui.lat", Double.parseDouble(coord.Latitude));
        		intent.putExtra("com.valdanix.mmc.ui.lon", Double.parseDouble(coord.Longitude));
                PunchDetailsActivity.this.startActivity(intent); 
            }
        });
        
        // The divider is shown only alongside the map button.
        addPunchDateSelectorDivider.setVisibility(View.VISIBLE);
    }
    
   

	/**
	 * Enabling only shows the drop-down indicator; it never makes send or update visible, which is
	 * left to onCreate and configFooterButtons.
	 */
	protected void enableEdit(boolean enabled) {
	    wrapper.enabled(enabled);
	        	    
	    View indicator = addPunchDateSelector.findViewById(R.id.drop_down_indicator);
	    if (enabled) {
	    	indicator.setVisibility(View.VISIBLE);
	    } else {
	    	indicator.setVisibility(View.GONE);
	    	sendBtn.setVisibility(View.GONE);
	    	updateBtn.setVisibility(View.GONE);
    	}    		 
	}
    
    /**
     * Responsible for configuring the delete, update or edit footer buttons, 
     * according to how this punch edit activity was launched.
     */
    private void configFooterButtons() {
    	// Delete and update are wired only in update mode, edit only in details mode, and send
    	// survives only in add mode.
    	if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
	    	// 1. configure the delete punch button
	        if (isDeleteAllowed) {
	        	deleteBtn.setVisibility(View.VISIBLE);        
	        	deleteBtn.setOnClickListener(new View.OnClickListener(){
	    			public void onClick(View v) {
	    				// ask a popup confirm
	    				String confirm = getString(R.string.are_you_sure_you_want_to_delete_this_punch_);
	    				String title = getString(R.string.delete_confirm);
	    				new AlertDialog.Builder(PunchDetailsActivity.this)
	                	.setTitle(title)
	                	.setMessage(confirm)
	                	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {  
	                	    public void onClick(DialogInterface dialog, int whichButton) {
	                	       // Deletes by the original existingDate, not the time now in the
	                	       // selector, with this activity passed as the callback context.
	                	       punchModel.doDeletePunch(isPunchInClicked, existingDate, punchModel.getEmployeeModel(),PunchDetailsActivity.this);
	                	    }})
	                	.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	                	    public void onClick(DialogInterface dialog, int whichButton) {
	                	    }})
	                	.show();
	                	
	    			}
	        	});
	    		// The default label stays unless the caller supplied one.
	    		if (punchDeleteButtonText != null) {
	    			deleteBtn.setText(punchDeleteButtonText);
	    		}

	        } else {
	        	deleteBtn.setVisibility(View.GONE);
	        }
	    }
        
        // 2. configure the update time button
    	if (mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) {
	        updateBtn.setOnClickListener(new View.OnClickListener() {@Override
				public void onClick(View v) {
				// ask a popup confirm
				String s1 = getString(R.string.are_you_sure_you_want_to_update_punch_time_to);
				// The confirmation shows the selector's time as formatted by Date.toLocaleString.
				String confirm = s1 +  ":\n\n" + wrapper.getTime().toLocaleString() + "?";
				String title = getString(R.string.update_confirm);
				new AlertDialog.Builder(PunchDetailsActivity.this)
	           	.setTitle(title)
	           	.setMessage(confirm)
	           	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {  
	           	    public void onClick(DialogInterface dialog, int whichButton) {
	           	       // Must run first: it fills the updatePunchInfo and updatePunchWSListener
	           	       // fields that sendUpdate is given next.
	           	       updatePunch();
	           	       sendUpdate(updatePunchInfo,updatePunchWSListener);
	           	    }})
	           	.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	           	    public void onClick(DialogInterface dialog, int whichButton) {
	           	    }})
	           	.show();
			}});
	        updateBtn.setVisibility(View.VISIBLE);
    	} else {
    		updateBtn.setVisibility(View.GONE);
    	}
        
        // 3. configure the edit time button
        if (mode == PunchModel.PUNCH_DETAILS_MODE) {
        	// Details mode offers edit, which relaunches this screen in update mode.
        	editBtn.setOnClickListener(new OnClickListenerRelaunchActivity());
        	editBtn.setVisibility(View.VISIBLE);
        } else {
        	editBtn.setVisibility(View.GONE);
        }

        
        if (mode != PunchModel.ADD_PUNCH_MODE) {
        	this.sendBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Copies comments into punchModel, then has PunchModel build the request and its listener from
     * the selector time, clicked side, labours, job and work rule.
     */
    protected void updatePunch()  {
    	try {
    		// The NullPointerException is caught so the update still proceeds when the comment
    		// section cannot be read.
    		setComments(null);
    	} catch (NullPointerException Ex) {
    		//Comments are optional; a missing comment section is ignored
    	}

		String workRule = null; 
    	// The work rule is sent only if the user changed it; a "None" choice becomes null.
    	if (workRuleComponent.hasChanged()) {
    		workRule = workRuleComponent.getSelectedItem();
    		if (workRule != null) {
        		workRule = workRule.equals("None") ? null : workRule;//"None" is sent as no work rule
    		}
    	}
    	
    	updatePunchInfo = punchModel.getUpdatePunchInfo(PunchDetailsActivity.this, wrapper,isPunchInClicked,labourComponent.getSelectedOptions(),jobComponent.getSelectedItem(),workRule);
    	// The listener is built from the pair model held by the info just created.
    	updatePunchWSListener = punchModel.getUpdatePunchListener(this,wrapper,isPunchInClicked,labourComponent.getSelectedOptions(),updatePunchInfo.getPairModel());

    	// The progress dialog is shown now, before the request is sent, and is owned by the
    	// listener through statusDlg.
    	updatePunchWSListener.statusDlg = new ProgressDialog(PunchDetailsActivity.this);
    	updatePunchWSListener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_SUBMITTING_MSG);
    	updatePunchWSListener.statusDlg.show();
    }
    
    protected void sendUpdate(UpdatePunchInfo amInfo,
			UpdatePunchWSListener updatePunchWSListener) {
    	// The info is the request, the listener handles the reply, and the message is shown while
    	// submitting.
    	HttpRequestCommand command = new HttpRequestCommand(amInfo, updatePunchWSListener, StringConstants.SOAP_GENERIC_SUBMITTING_MSG);		
    	command.execute();
	}
    
    /**
     * Hidden entirely without the comment permission; otherwise prefilled from the first comment
     * of the clicked side.
     */
    protected void configPunchCommentArea() {        
    	commentsSection = (CommentEditComponent)findViewById(R.id.commentEditComponent);
    	
    	if (canPunchWithComments) {
    		commentsSection.setVisibility(View.VISIBLE);
    				
    		PunchInOutPairModel inOutPair = punchModel.getPunchPair();    		
			if (inOutPair != null) {
        		   		
				Comment[] comments = null;
				if (isPunchInClicked) {
				    comments = inOutPair.getPunchInComments();
				} else {
					comments = inOutPair.getPunchOutComments();
				}
				
				// Only the first comment in the array is shown.
				if ((comments != null) && (comments[0] != null)) {
					commentsSection.setSelectedItem(comments[0].commentType);
					commentsSection.setCommentNoteText(comments[0].commentNote);			
				}
			}
					        	
        	// Add and update modes allow editing and details mode is read-only; the read-only mode
        	// leaves the state as it is.
        	if ((mode == PunchModel.UPDATE_DELETE_PUNCH_MODE) || (mode == PunchModel.ADD_PUNCH_MODE)) {
        		commentsSection.setState(CommentEditComponent.EDITABLE);
        	} else if (mode == PunchModel.PUNCH_DETAILS_MODE) {
        		commentsSection.setState(CommentEditComponent.READ_ONLY);
        	}
    	} else {
    		commentsSection.setVisibility(View.GONE);
    	}
    }
    
        
    /**
     * A fresh wrapper takes the passed date, else existingDate, else now, as both its time and its
     * reset date.
     */
    private void configAddPunchDateSection(Date date) {  	
    	wrapper = new DateTimeButtonWrapper(addPunchDateSelector);
    	if (date != null)  {
    		wrapper.setTime(date);	
    		wrapper.setResetDate(date); 
    	} else if (existingDate != null) {
    		wrapper.setTime(existingDate);
    		wrapper.setResetDate(existingDate);
    	} else {
    		Date now = new Date();
    		wrapper.setTime(now);
    		wrapper.setResetDate(now);
    	}
        
    	bigTxtView_date = (TextView)addPunchDateSelector.findViewById(R.id.listItemValue);
        TextView smallTxtView = (TextView)addPunchDateSelector.findViewById(R.id.listItemName);
        
        bigTxtView_date.setText(wrapper.getTimeFormatted());
        smallTxtView.setText(R.string.punch_details_date);
        // Registers this activity, so later picks arrive in onDateTimeChange.
        wrapper.setDateTimeChangeListener(this);
    }

	@Override
	public void onClick(View arg0) {
		// An empty direction is passed; subclasses may call doAddPunch with their own.
		doAddPunch("");
	}
	
	/**
	 * The JSON argument is ignored here; only the section's type and text are copied into
	 * punchModel, which the add and update builders read.
	 */
	protected void setComments(JSONObject jsonObject) {
		punchModel.selectedType = commentsSection.getSelectedItem();
		punchModel.punchCommentText = commentsSection.getCommentNoteText();
	}
    
	/**
	 * @param punchDirection the punch direction passed on to the AddPunchInfo
	 */
	protected void doAddPunch(String punchDirection) {
		// Copies the comment type and text from the section into punchModel, which the info below
		// is built from. The JSON argument is not read here.
		this.setComments(null);
		AddPunchInfo amInfo;
		// A plain info is built when labours are hidden or multi-labour punching is unavailable;
		// otherwise the multi-labour builder is used.
		if (isHideMultiLabour) {
			amInfo = getNormalAddPunchInfo(punchDirection);
		} else {
			if (punchModel.isMLPFeatureAvailable()) {
			amInfo = getMultiLabourAddPunchInfo(punchDirection);
		} else {
			amInfo = getNormalAddPunchInfo(punchDirection);
		}		
	}
		
		//If there are multiLabors selected need to send them like this
		if (labourComponent.getVisibility() == View.VISIBLE) {
			amInfo.setMultiLabours(labourComponent.getSelectedOptions());
		}
		
		// The job id is taken by casting the selected item to JobModel; nothing is set when no job
		// is selected.
		if (jobComponent.getVisibility() == View.VISIBLE) {
			if (jobComponent.getSelectedItem() != null) {
				amInfo.setJobId(((JobModel)jobComponent.getSelectedItem()).id);
			}
		}
		
		// The selected work-rule text is set as it stands.
		if (workRuleComponent.getVisibility() == View.VISIBLE) {
			if (workRuleComponent.getSelectedItem() != null){
				amInfo.setWorkRule(workRuleComponent.getSelectedItem());
			}
		}
		// Called again with the request body, for subclasses that add their comments to it.
		this.setComments(amInfo.jsonObject);

		// build and run the command
		HttpRequestCommand command = 
				new HttpRequestCommand(amInfo, 
						new AddPunchListener(this) {
							// On success the caller gets 111112 and the user sees the confirmation
							// before the screen closes; other replies are left to
							// AddPunchListener.
							@Override
							protected void networkRequestSuccess(Object result) {
								PunchDetailsActivity.this.setResult(111112);
								confirmAndFinish(PunchDetailsActivity.this.getString(R.string.punch_was_added_successfully));
							}
				}, StringConstants.TIME_ENTRY_ADDTIME_MSG);

		command.execute();
	}

	/**
	 * The comment constructor is used only when both type and text are set; otherwise the basic
	 * one is used and labours are added if any are selected.
	 */
	private AddPunchInfo getMultiLabourAddPunchInfo(String punchDirection) {
		AddPunchInfo amInfo;
		if ((punchModel.selectedType != null) && (punchModel.punchCommentText != null)) {
			amInfo = new AddPunchInfo(punchModel.getEmployeeModel(),
					wrapper.getTime(),
					workDate,labourComponent.getSelectedOptions(),punchModel.selectedType,punchModel.punchCommentText,
					punchDirection);
		} else {
			amInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(), workDate, punchDirection);
			if (labourComponent.getSelectedOptions() != null) {
				amInfo.setMultiLabours(labourComponent.getSelectedOptions());
			}
		}
		return amInfo;
	}

	/**
	 * Same choice as the multi-labour builder, but passes no labours.
	 */
	private AddPunchInfo getNormalAddPunchInfo(String punchDirection) {
		AddPunchInfo amInfo;
		if ((punchModel.selectedType != null) && (punchModel.punchCommentText != null)) {
			amInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(),workDate,null, 
					punchModel.selectedType,punchModel.punchCommentText,punchDirection);
		} else {
			amInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(), workDate, punchDirection);
		}
		return amInfo;
	}

	

	/**
	 * Copies the picked time into the wrapper and refreshes the big date text, which the update
	 * confirmation and requests read.
	 */
	@Override
	public void onDateTimeChange(DateTimeButtonWrapper dtb) {
		wrapper.setTime(dtb.getTime());
		bigTxtView_date.setText(wrapper.getTimeFormatted());
	}
    
	/**
	 * Reuses this screen's own Intent, so every extra carries over; mode becomes update and the
	 * date becomes the selector's current time, with request code 300.
	 */
	private final class OnClickListenerRelaunchActivity implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = PunchDetailsActivity.this.getIntent();
			intent.putExtra(MODE, PunchModel.UPDATE_DELETE_PUNCH_MODE);
			intent.putExtra(DATE, wrapper.getTime());		
			PunchDetailsActivity.this.startActivityForResult(intent, 300);
		}
	}

	@Override
	public void onLoad(MultiLabourOptionList[] multyLabourOptionList) {
		MultiLabourOption[] existingLabours = this.existingLabours;
		MultiLabourOption[] newLabours = MultiLabourComponent.getFullList(multyLabourOptionList, existingLabours);
		if (isPunchInClicked) {
			punchModel.getPunchPair().setPunchInLabours(newLabours);			
		} else {
			punchModel.getPunchPair().setPunchOutLabours(newLabours);			
		} 
	}

	
	
	/**
	 * When the build check in FeatureConfig holds, a dialog shows the disclaimer and the screen
	 * closes on OK; otherwise a toast shows and the screen closes at once.
	 */
	private void confirmAndFinish(String infoMsg) {
		if (FeatureConfig.getFeatureConfig().isKronosBuild()){
			String disclaimer = getString(R.string.kronos_totalizer_disclaimer);
			AlertDialog.Builder disclaimerBuilder = new AlertDialog.Builder(this).setTitle(infoMsg).setMessage(disclaimer);
			disclaimerBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PunchDetailsActivity.this.finish();
				}				
			});
			AlertDialog disclaimerDialog = disclaimerBuilder.create();
			disclaimerDialog.show();
		} else{
			Toast.makeText(this, infoMsg,Toast.LENGTH_LONG).show(); 
			PunchDetailsActivity.this.finish();	
		}
		
	}
}
