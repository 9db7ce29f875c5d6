/*
 * Runs the punch screen, which lets the user punch in or out for themselves or, with
 * impersonation, for another employee. onCreate wires the views, binds a PunchModel to the
 * employee named in the intent and asks the model to refresh punch status, with this activity as
 * the status client; renderPunchStatusToUI then shows the optional sections and punch buttons
 * according to feature flags. A click sets currentPunchMode, checks location availability, which
 * may raise a confirm dialog, and reaches doMlpPunch. doMlpPunch builds a PunchWithMultiLaborInfo
 * from the visible components, GPS and comments, and submits it over HTTP. Status polling shares
 * timer, fetchStatusRetries and statusPollingStopped across the UI thread, timer threads and
 * network callbacks.
 */
package com.valdanix.mmc.ui.punch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.info.employee.PunchWithMultiLaborInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;
import com.valdanix.mmc.java.webservices.listener.employee.PunchWithMultiLaborListener;
import com.valdanix.mmc.models.MLPModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.mmc.ui.widgets.CommentEditComponent;
import com.valdanix.mmc.ui.widgets.JobComponent;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;
import com.valdanix.mmc.ui.widgets.WorkRuleComponent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Control panel for the punch feature
 */
public class PunchActivity extends GenericActivity implements MultiLabourComponent.OnLabourSelectedHandler, View.OnClickListener, OnChangeListener<MLPModel>, IMLPActivity, IPunchStatusClient
{	
	/**
	 * Punch modes held in currentPunchMode; getExplicitPunchState maps the two explicit modes to
	 * the IN and OUT strings, and PUNCH_NORMAL to UNKNOWN.
	 */
	protected static final int PUNCH_EXPLICIT_IN = 0;
	protected static final int PUNCH_EXPLICIT_OUT = 1;
	private static final int PUNCH_NORMAL = 2;
	private static final String TAG = "PunchActivity";
	/**
	 * Set by the punch success listeners just before PostPunchRunnable is posted, and read back
	 * through getToastText.
	 */
	protected String toastText;
	protected PunchModel model;
	private MLPViewMediator mediator;
	private PunchHandler handler;
	
	protected MultiLabourComponent labourComponent;
	private WorkRuleComponent workRuleComponent;
	protected CommentEditComponent commentsSection;
	private JobComponent jobComponent;
	protected ListAdapter adapter;
	protected MultiLabourOption selectedSingleMLP = null;
	/**
	 * Read once in onCreate; it controls both the comment section's visibility and whether
	 * addComments adds anything to a punch.
	 */
	protected boolean canPunchWithComments;
	
	/**
	 * Dialog ids handled by onCreateDialog; they are a separate numbering from the punch mode
	 * constants.
	 */
	private static final int DIALOG_CONFIRM_NO_LOCATION_PUNCH = 3;
	private static final int DIALOG_CONFIRM_NO_DISCOVERY_PUNCH = 4;

	TextView gpsLocation, networkLocation, txtPunchStatus, title;

	/**
	 * Status code taken from the last successful punch response and exposed through
	 * getPunchStatus.
	 */
	protected int punchStatusId;
	private boolean isRetryAllowed = false;
	LinearLayout fetchPunchStatus;

	protected AlertDialog alert;
	ProgressBar progressBar;
	Button punchButton;
	
	/**
	 * Loaded once when the class is initialised, from the application singleton. IN and OUT double
	 * as the explicit buttons' tags, and doMlpPunch compares UNKNOWN by reference, which holds
	 * because getExplicitPunchState returns these same instances.
	 */
	private static Resources res = MMCApplication.getInstance().getResources();
	private static final String UNKNOWN = res.getString(R.string.unknown_lower_case);
	private static final String OUT = res.getString(R.string.out);
	private static final String IN = res.getString(R.string.in);
	
	/*****punch status code ****/
	Timer timer = null;
	/**
	 * Number of status retries scheduled so far; capped at 6 by doRetryGettingStatus and reset to
	 * 0 by cancelTimer.
	 */
	int fetchStatusRetries = 0;
	/**
	 * volatile because onBackPressed and onDestroy write it on the UI thread, while
	 * doRetryGettingStatus reads it from timer and network callback threads. Once it is true, no
	 * further retry is scheduled.
	 */
	private volatile boolean statusPollingStopped = false;
	protected int currentPunchMode = PUNCH_NORMAL;
	private TextView headerName;
	/********************/
	
	
	private String empId;
	private ViewGroup rootView;
	
	private Button explicitPunchIn;
	private Button explicitPunchOut;
	private boolean explicitPunch = false;
	private ViewGroup lastPunchLabourViewGroup;
	
	private TextView currentPunchStatusValue;
	private TextView lastPunchTimeValue;
	private TextView locationDiscoveryStatusValue;
	private Button mapBtn;
	private PunchStatusImpl punchStatus;

	private ImageButton currentLocationMapBtn;
	/**
	 * Evaluated when the instance is constructed and passed to model.refreshPunchStatus in
	 * onCreate.
	 */
	boolean isGetPunchStatusEnabled = FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus");
	
	public PunchActivity()
	{		
		super();	
		// Turns off the refresh option inherited from GenericActivity for this screen.
		this.addRefreshOption = false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.model = new PunchModel();
		Intent intent = getIntent();
		punchStatus = new PunchStatusImpl(getLayoutInflater());
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.multi_labour_punch);
		canPunchWithComments = FeatureConfig.getFeatureConfig().hasTime2Permissions(FeatureConfig.TIME2_PUNCH_WITH_COMMENTS);
		title = (TextView)findViewById(R.id.titleName);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// Status Labels
		txtPunchStatus = (TextView)findViewById(R.id.txtPunchStatus);
		gpsLocation = (TextView)findViewById(R.id.gpsLocation);
		networkLocation = (TextView)findViewById(R.id.networkLocation);
		locationDiscoveryStatusValue = (TextView)findViewById(R.id.locationDiscoveryStatusValue);
		mapBtn = (Button)findViewById(R.id.mapBtn);
		lastPunchTimeValue = (TextView)findViewById(R.id.lastPunchTimeValue);
		currentPunchStatusValue = (TextView)findViewById(R.id.currentPunchStatusValue);
		this.punchButton = (Button)findViewById(R.id.punch);
		this.fetchPunchStatus = (LinearLayout)findViewById(R.id.fetchPunchStatus);
		this.rootView = (ViewGroup)findViewById(R.id.rootView);
		this.explicitPunchIn = (Button) findViewById(R.id.punch_in_explicit);
		this.explicitPunchOut = (Button) findViewById(R.id.punch_out_explicit);
		this.lastPunchLabourViewGroup = (ViewGroup) findViewById(R.id.lastPunchLabours);
		this.workRuleComponent = (WorkRuleComponent) findViewById(R.id.workRuleComponent);
		this.jobComponent = (JobComponent) findViewById(R.id.jobComponent);
		this.labourComponent = (MultiLabourComponent) findViewById(R.id.labourComponent);
		title.setText(getString(R.string.punch));
		headerName = (TextView)findViewById(R.id.headerName);
		headerName.setText(R.string.current_status);
		initMapBtn();
		
		// The mediator and the model listener are attached before any status refresh, so label
		// changes reach onChange.
		mediator = new MLPViewMediator(this, model);
		this.model.addListener(this);
		handler = new PunchHandler(this);
		empId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		// The employee id and context data come from the intent extras "employeeId" and
		// "contextData". The model must hold them before refreshPunchStatus runs and before any
		// punch reads getEmployeeModel().
		this.model.setEmployeeModel(empId, contextData);
		initCommentSection();
		// Both branches do the same work; the impersonation flag is simply checked first. With
		// neither flag, no status refresh is requested, the whole root view is hidden and a toast
		// explains the missing permission.
		if(FeatureConfig.featureEnabled("Harmony.Impersonation.Punch"))//impersonation type
		{
			// Puts the status labels into their updating state while the asynchronous refresh
			// runs.
			punchStatus.setPunchStatusTextToUpdateState(getResources(), currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue, mapBtn);
			model.refreshPunchStatus(this, isGetPunchStatusEnabled);
		}//self type
		else if(FeatureConfig.featureEnabled("Harmony.Employee.Punch"))
		{
			punchStatus.setPunchStatusTextToUpdateState(getResources(), currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue, mapBtn);
			model.refreshPunchStatus(this, isGetPunchStatusEnabled);
		}
		else
		{
			rootView.setVisibility(View.GONE);
			String error = getString(R.string.you_do_not_have_permissions_to_punch);
			Toast.makeText(PunchActivity.this, error, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The comment editor is made visible only with the comments permission; otherwise it keeps the
	 * visibility set in the layout.
	 */
	protected void initCommentSection() 
	{
		commentsSection = (CommentEditComponent)findViewById(R.id.commentEditComponent);

		if (canPunchWithComments)
			commentsSection.setVisibility(View.VISIBLE);
	}

	/**
	 * The title-bar location button is shown only when Harmony.GPS is on. Its icon reflects
	 * whether either provider was enabled at creation. A click re-checks both providers and the
	 * current fix, then either opens MapViewActivity with lat/lon extras or shows a toast and the
	 * not-found icon.
	 */
	private void initMapBtn() {
		currentLocationMapBtn = (ImageButton) findViewById(R.id.titleBtn);
		if (FeatureConfig.featureEnabled("Harmony.GPS")) 
		{
			currentLocationMapBtn.setVisibility(View.VISIBLE);
			currentLocationMapBtn.setOnClickListener(new View.OnClickListener() {
   
				public void onClick(View v) {
					if (!GPSManager.getManager().isGPSEnabled() && !GPSManager.getManager().isNetworkEnabled())
						Toast.makeText(PunchActivity.this, R.string.enable_location_services_to_view_map, Toast.LENGTH_LONG).show();
					else
					{
						Location curLocation = GPSManager.getManager().getCurLocation();
						if (curLocation != null)
						{
							currentLocationMapBtn.setImageResource(R.drawable.location_found_white);
							Intent i = new Intent(PunchActivity.this, MapViewActivity.class);
							i.putExtra("com.valdanix.mmc.ui.lat", curLocation.getLatitude());
							i.putExtra("com.valdanix.mmc.ui.lon", curLocation.getLongitude());
							startActivity(i);
						}
						else 
						{
							Toast.makeText(PunchActivity.this, R.string.no_gps_info_available, Toast.LENGTH_LONG).show();
							currentLocationMapBtn.setImageResource(R.drawable.location_not_found_white);
						}
					}
				}
			});
			if (!GPSManager.getManager().isGPSEnabled() && !GPSManager.getManager().isNetworkEnabled())
			{
				currentLocationMapBtn.setImageResource(R.drawable.location_not_found_white);
			}
			else
			{
				currentLocationMapBtn.setImageResource(R.drawable.location_found_white);
			}
		}
		else
		{
			currentLocationMapBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows each optional section whose flag is on. The labour component gets this activity as its
	 * selection handler, so picking a labour punches at once through onLabourSelected.
	 */
	public void renderPunchStatusToUI()
	{
		if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.WorkRule")){
			workRuleComponent.setVisibility(View.VISIBLE);
		}
		if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.JobTransfer"))
		{
			jobComponent.setVisibility(View.VISIBLE);
			jobComponent.initialize(model.getEmployeeModel().getId());
		}
		
		if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.LaborLevel")){
			this.labourComponent.setVisibility(View.VISIBLE);
			this.configureSearchableActivity();
			this.labourComponent.Initialize(model.getEmployeeModel());
			this.labourComponent.setOnLabourSelectedHandler(this);
		}
		// Compares the punched employee with the logged-in user, so that own punches and
		// impersonated punches are governed by different flags.
		boolean myPunch = model.getEmployeeModel().getId().equals(DataFacade.getInstance().getUserId());
		// For example, when impersonating an employee whose model has explicitPunch true, the In
		// and Out buttons are shown. Explicit takes precedence over normal, so the plain punch
		// button is not wired in that case.
		explicitPunch = 	(myPunch && FeatureConfig.featureEnabled("Harmony.Employee.Punch.Explicit")) ||
							(!myPunch && model.getEmployeeModel().explicitPunch);
		
		boolean normalPunch = 	(myPunch && FeatureConfig.featureEnabled("Harmony.Employee.Punch")) ||
								(!myPunch && FeatureConfig.featureEnabled("Harmony.Impersonation.Punch"));
		
		if (explicitPunch)
		{
			this.explicitPunchIn.setVisibility(View.VISIBLE);
			this.explicitPunchIn.setTag(IN);
			this.explicitPunchIn.setOnClickListener(this);
			this.explicitPunchOut.setVisibility(View.VISIBLE);
			this.explicitPunchOut.setTag(OUT);
			this.explicitPunchOut.setOnClickListener(this);
		}
		else if (normalPunch)
		{
			this.punchButton.setVisibility(View.VISIBLE);
			this.punchButton.setOnClickListener(this);
		}
		// Hides the fetching row and progress bar, then draws the current status.
		setPunchEnabled(true);
		setPunchStatusText();
	}
	
	/**
	 * Empty hook, called before the labour component is initialised so that subclasses can prepare
	 * search.
	 */
	protected void configureSearchableActivity()
	{
	}

	/**
	 * Only toggles the fetching-status row and the progress bar: true hides both and false shows
	 * both. The punch buttons are left as they are.
	 */
	public void setPunchEnabled(boolean enabled)
	{
		fetchPunchStatus.setVisibility(enabled?View.GONE:View.VISIBLE);
		progressBar.setVisibility(enabled?View.GONE:View.VISIBLE);
	}
	
	protected String getExplicitPunchState()
	{
		String type = UNKNOWN;
		if (currentPunchMode == PUNCH_EXPLICIT_IN)
			type = IN;
		else if (currentPunchMode == PUNCH_EXPLICIT_OUT)
			type = OUT;
		
		return type;

	}
	
	/**
	 * Builds and sends a punch from whatever the screen currently shows. A null option sends all
	 * labour selections; a non-null option sends just that one option. Labours, work rule and job
	 * are added only when their component is visible. A null result on success is ignored.
	 */
	protected void doMlpPunch(MultiLabourOption option)
	{
		PunchWithMultiLaborListener punchListener = new PunchWithMultiLaborListener(model.getEmployeeModel().getId(), 
				this) {
			
			@Override
			protected void networkRequestSuccess(Object result) {
				if (result != null)
				{
					PunchStatusModel m = (PunchStatusModel)result;
					// Stores the returned status on the employee and marks time cards as not
					// loaded. PostPunchRunnable is then posted to the UI thread, because this
					// callback is not guaranteed to run there.
					PunchActivity.this.model.getEmployeeModel().setPunchStatus(m);
					PunchActivity.this.model.getEmployeeModel().setTimeCardsLoaded(false);
					PunchActivity.this.toastText = PunchActivity.this.getString(R.string.punch_was_successful_punch_status_will_be_updated_shortly);
					PunchActivity.this.punchStatusId = m.getPunchStatus();
					PunchActivity.this.runOnUiThread(new PostPunchRunnable(PunchActivity.this));
				}
				
			}};

			PunchWithMultiLaborInfo info;
			
			//add explicit punch data to the info
			String type = getExplicitPunchState();
			// Reference comparison with the constant that getExplicitPunchState returns. The
			// three-argument constructor carries the explicit "in" or "out" type.
			if (type != PunchActivity.UNKNOWN)
				info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel().getContextData(), type);
			else
				info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel().getContextData());

			if (this.labourComponent.getVisibility() == View.VISIBLE)
			{
				if (option == null)
					info.setMultiLabours(this.labourComponent.getSelectedOptions());
				else
				{
					MultiLabourOption[] options = {option};
					info.setMultiLabours(options);
				}
			}
			
			// An index of -1 means nothing is selected, in which case the work rule is omitted and
			// only logged.
			if (this.workRuleComponent.getVisibility() == View.VISIBLE && this.workRuleComponent.getSelectedIndex() > -1)
			{
				info.setWorkRule(this.workRuleComponent.getSelectedItem());
			}
			else
			{
				Log.d(TAG, "Workrule not selected; No Workrule will be added to the punch");
			}
			
			if (this.jobComponent.getVisibility() == View.VISIBLE){
				JobModel job = this.jobComponent.getSelectedItem();
				if (job != null)
				{
					info.setJobId(job.id);
				}
			}
			
			addGps(info);
			addComments(info);

			HttpNetworkRequest request = new HttpNetworkRequest(info, punchListener);

			// Shows the sending message before the asynchronous request is submitted.
			punchListener.showSendMessage();
			request.submitRequest();
	}
	
		
	protected void addComments(PunchWithMultiLaborInfo info) 
	{
		if (canPunchWithComments)
		{
			info.addComments(commentsSection.getSelectedItem(), commentsSection.getCommentNoteText());
		}
	}

	/**
	 * Re-checks permission at punch time, using the same rule as normalPunch. Explicit In/Out
	 * clicks also pass through this check; if it fails, nothing is sent and no message appears.
	 */
	protected void doPunch()
	{
		boolean myPunch = model.getEmployeeModel().getId().equals(DataFacade.getInstance().getUserId());
		
		if ((myPunch && FeatureConfig.featureEnabled("Harmony.Employee.Punch")) ||
				(!myPunch && FeatureConfig.featureEnabled("Harmony.Impersonation.Punch")))
			doMlpPunch(null);
	}
	
	/**
	 * Sends a punch with only the explicit type, GPS and comments; no labour, work rule or job is
	 * added. The success toast is built around model.getSelectedOption().name.
	 */
	public void doPunchWithType()
	{
		PunchWithMultiLaborListener punchListener = new PunchWithMultiLaborListener(model.getEmployeeModel().getId()) {

			@Override
			protected void networkRequestSuccess(Object result) {
				if (result != null)
				{
					PunchStatusModel m = (PunchStatusModel)result;
					PunchActivity.this.punchStatusId = m.getPunchStatus();
					PunchActivity.this.model.getEmployeeModel().setPunchStatus(m);
					PunchActivity.this.model.getEmployeeModel().setTimeCardsLoaded(false);
					
					PunchActivity.this.toastText = PunchActivity.this.getString(R.string.punch_with) + PunchActivity.this.model.getSelectedOption().name + PunchActivity.this.getString(R.string._successful_punch_status_will_be_updated_shortly_);
					
					PunchActivity.this.runOnUiThread(new PostPunchRunnable(PunchActivity.this));
				}
				
			}};


			PunchWithMultiLaborInfo info;
			
			//add explicit punch data to the info
			String type = getExplicitPunchState();
			if (type != PunchActivity.UNKNOWN)
			{
				info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel().getContextData(), type);
			}
			else
			{
				info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel().getContextData());
			}
			
			addGps(info);
			addComments(info);

			HttpNetworkRequest request = new HttpNetworkRequest(info, punchListener);

			punchListener.showSendMessage();
			request.submitRequest();
	}
	
	/**
	 * Adds the current fix as a comment named "GPS" with a note of the form
	 * latitude,longitude,provider, for example "12.5,-3.25,network". With no fix nothing is added.
	 * A failure in addComments is printed and swallowed, so the punch still goes out.
	 */
	private void addGps(PunchWithMultiLaborInfo pInfo) {
		Location curLocation = GPSManager.getManager().getCurLocation();
		if (curLocation != null){
			String commentsNotes= curLocation.getLatitude() + ","+curLocation.getLongitude() + "," + curLocation.getProvider();
			try
			{
			pInfo.addComments("GPS",  commentsNotes);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}

	public void setPunchStatusText()
	{
		PunchStatusModel psm = model.getEmployeeModel().getPunchStatusModel();
		boolean isGetPunchStatusFeatureEnabled = FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus");
		boolean show = true;
		// Always passes show as true; the status model is read fresh from the employee each call.
		punchStatus.setPunchStatusText_r9(getResources(), psm, currentPunchStatusValue, lastPunchTimeValue, locationDiscoveryStatusValue, lastPunchLabourViewGroup, show);
	}	

	/**
	 * Polls the punch status, but only when the GetPunchStatus flag is on. Callbacks arrive off
	 * the UI thread, so every view change goes through runOnUiThread.
	 */
	public void getPunchStatusIfUnknown()
	{
		if(FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus"))
		{
			GetPunchStatusInfo info = new GetPunchStatusInfo(model.getEmployeeModel());
			
			GetPunchStatusListener listener = new GetPunchStatusListener(PunchActivity.this, model.getEmployeeModel().getId()) {

				@Override
				protected void networkRequestSuccess(Object result) {
					if (result instanceof PunchStatusModel)
					{
						PunchStatusModel status = (PunchStatusModel)result;
						// A code below 2 counts as settled: the status is stored, punching is
						// re-enabled, the timer is cancelled and the text is redrawn. Codes of 2
						// or more show the progress row and schedule another attempt. A failed
						// request also schedules another attempt.
						if (status.getPunchStatus() < 2)
						{
							PunchActivity.this.model.getEmployeeModel().setPunchStatus(status);
							
							PunchActivity.this.runOnUiThread(new Runnable() {

								public void run() {
									PunchActivity.this.setPunchEnabled(true);
									PunchActivity.this.cancelTimer();
									PunchActivity.this.setPunchStatusText();
								}});
						}
						else
						{
							PunchActivity.this.runOnUiThread(new Runnable() {

								public void run() {
									PunchActivity.this.setPunchEnabled(false);
								}});
							PunchActivity.this.doRetryGettingStatus();
						}
					}
				}
				@Override
				protected void networkRequestFail(Exception fault)
				{
					PunchActivity.this.doRetryGettingStatus();
				}
			};

			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
			request.submitRequest();
				
					
		}
	}
	
	/**
	 * Schedules the next poll with a quadratic delay of n*n*1500 ms, where n is the retry count,
	 * giving 1.5 s, 6 s, 13.5 s, 24 s, 37.5 s and 54 s for n = 1 to 6. The call after the sixth
	 * retry, or any call once polling has stopped, cancels instead. It is synchronized with
	 * cancelTimer so that the count and the timer change together.
	 */
	public synchronized void doRetryGettingStatus()
	{
		if (fetchStatusRetries < 6 && !statusPollingStopped)
		{
			fetchStatusRetries++;
			Log.d(TAG, "retrying times :" + fetchStatusRetries);
			TimerTask t = new TimerTask(){

				@Override
				public void run() {
					getPunchStatusIfUnknown();
				}};
				
				// One Timer is reused across retries and recreated only after cancelTimer has
				// nulled it. Its tasks run on the timer's background thread.
				if (timer == null)
					timer = new Timer();
				timer.schedule(t, fetchStatusRetries * 1500 * fetchStatusRetries);
		}
		else
		{
			cancelTimer();
		}
	}
	/**
	 * Does nothing, and posts no message, when no timer exists. Otherwise it resets the count so a
	 * later poll starts again at 1.5 s, and nulls the timer so the next retry builds a fresh one.
	 * It also posts the "not available" status text, even when cancelling after a settled status.
	 */
	public synchronized void cancelTimer()
	{
		if (timer != null)
		{
			try
			{
				fetchStatusRetries = 0;
				timer.cancel();
				timer = null;
				handler.displayPunchStatusNA();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * This method is invoked when the clock punch button is clicked.
	 */
	public void onClick(View v) {
		// The explicit buttons carry IN or OUT tags; the plain punch button has no tag and so
		// selects PUNCH_NORMAL. A string tag matching neither leaves the previous mode in place.
		// With Harmony.GPS on, both providers off raises the discovery dialog, and a provider on
		// with no location string raises the no-location dialog. Otherwise the punch goes straight
		// through.
		int viewId = v.getId();
		if(viewId == R.id.punch || viewId == R.id.punch_out_explicit || viewId == R.id.punch_in_explicit)
		{
	        Object tag = v.getTag();
	        if (tag != null && tag instanceof String)
	        {
	        	String explicit = (String) tag;
	        	
	        	if (explicit.equalsIgnoreCase(PunchActivity.IN))
	        		currentPunchMode = PUNCH_EXPLICIT_IN;
	        	
	        	else if (explicit.equalsIgnoreCase(PunchActivity.OUT))
	        		currentPunchMode = PUNCH_EXPLICIT_OUT;
	        }
	        else
	        	currentPunchMode = PUNCH_NORMAL;
	        
			if (FeatureConfig.featureEnabled("Harmony.GPS"))
			{
				String gpsLocation = GPSManager.getManager().getCurLocationString();
				
				if (!GPSManager.getManager().isGPSEnabled() && !GPSManager.getManager().isNetworkEnabled())
					showDialog(DIALOG_CONFIRM_NO_DISCOVERY_PUNCH);
				else if (gpsLocation == null)
					showDialog(DIALOG_CONFIRM_NO_LOCATION_PUNCH);
				else
					doPunch();
			}
			else
				doPunch();			
		}
	}
	
	
	/**
	 * Both confirm ids share one dialog, and only the message depends on the id. Yes punches with
	 * the currentPunchMode that was set before showDialog. No calls removeDialog, so that dialog
	 * is rebuilt on its next showing.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch(id) {
		
		case DIALOG_CONFIRM_NO_LOCATION_PUNCH:
		case DIALOG_CONFIRM_NO_DISCOVERY_PUNCH:
	        String text = id == DIALOG_CONFIRM_NO_DISCOVERY_PUNCH ? getString(R.string.location_discovery_is_turned_off_are_you_sure_you_want_to_punch_):
	        	getString(R.string.cannot_obtain_location_information_move_to_an_area_where_you_can_get_a_gps_signal_are_you_sure_you_want_to_punch_);
	        dialog=
	            new AlertDialog.Builder(this)
	            .setTitle(getString(R.string.punch_confirm))
	            .setMessage(text)
	            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	doPunch();
	                }
	            })
	            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	removeDialog(id);
	                }
	            })
	            .create();
			break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The flag is set before cancelling, so a retry already running on the timer thread cannot
		// schedule a new task.
		statusPollingStopped = true;
		cancelTimer();
		super.onBackPressed();
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops this activity's GPS updates and polling before teardown. handler.stop then removes
		// the pending "not available" runnable.
		GPSManager.getManager().removeGPSUpdate(this);
		statusPollingStopped = true;
		cancelTimer();
		super.onDestroy();
		if (handler != null)
			handler.stop();
	}

	public void refreshMLPView() {
	}

	/**
	 * Only change code 2 is handled, by refreshing the labour section; other codes are ignored.
	 */
	public void onChange(MLPModel model, int changeCode)
	{
		switch(changeCode)
		{
			case 2:
			{
				mediator.refreshLaboursSection();
				break;
			}
		}		
	}

	/**
	 * Punches immediately with just the chosen option, without the location checks that onClick
	 * performs.
	 */
	public void onLabourSelected(MultiLabourOption mlo) {
		doMlpPunch(mlo);}

	/**
	 * Request and result codes are not checked; any non-null data is treated as a labour choice.
	 * The level defaults to -1 when the extra is absent, and the spinner whose description matches
	 * is updated and redrawn with the name.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// nothing was returned, e.g. the selection was cancelled
		if (data == null)
			return;
		String name = data.getStringExtra("name");
		String value = data.getStringExtra("value");
		String description = data.getStringExtra("description");
		int level = data.getIntExtra("level", -1);
		
		selectedSingleMLP = new MultiLabourOption(name, value, description, level);
		
		MultiLabourComponent.LabourSpinner ls = labourComponent.getLabourSpinnerByDescription(description);
		ls.setSelectedOption(selectedSingleMLP);
		ls.refresh(name);
	}

	/**
	 * These accessors let the punch status helpers and PostPunchRunnable read this screen's views
	 * and last punch results.
	 */
	@Override
	public PunchStatusImpl getPunchStatusImpl() {
		return punchStatus;
	}

	@Override
	public TextView getCurrentPunchStatusValue() {
		return currentPunchStatusValue;
	}

	@Override
	public TextView getLocationDiscoveryStatusValue() {
		return locationDiscoveryStatusValue;
	}

	@Override
	public TextView getLastPunchTimeValue() {
		return lastPunchTimeValue;
	}

	@Override
	public Button getMapBtn() {
		return mapBtn;
	}

	@Override
	public boolean getIsRetryAllowed() {
		return isRetryAllowed;
	}

	@Override
	public int getPunchStatus() {
		return punchStatusId;
	}

	@Override
	public String getToastText() {
		return toastText;
	}

	public String getEmployeeId() {
		return empId;
	}
	
	/**
	 * Created in onCreate, so its posts run on the UI thread. That lets cancelTimer, which can run
	 * on the timer thread, update the views safely.
	 */
	class PunchHandler extends Handler
	{
		 private Runnable naRunnable;
		   private Activity act;

		 public PunchHandler(Activity act) 
		 {
		     this.act = act;
		 }

		   public void displayPunchStatusNA()
		   {
		       // Each call replaces naRunnable, so stop removes only the most recently posted
		       // runnable.
		       naRunnable =  new Runnable() 
		       {
				    public void run() 
				    {
				    	progressBar.setVisibility(View.GONE);
				    	txtPunchStatus.setText(act.getResources().getString(R.string.punchStatusNA));
				    }   
				  
		       };
		       post( naRunnable );
		   }
		   
		   public void stop()
		   {
			   removeCallbacks(naRunnable);
		   }
		 	 
	}
}
