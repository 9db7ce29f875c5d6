/*
 * Shows one day of an employee time card and lets the user change it: pay-code totals, editable
 * and read-only pay-code entries, punch in/out pairs and exceptions are laid out in onCreate, and
 * edits and deletes go out as HttpRequestCommand calls. The day arrives through the shared
 * messenger's relayObject; after a change, refresh and updateList restart the activity, passing
 * the day as midnight milliseconds so onCreate can find the same day again in the model. Tapping a
 * punch time stores the pair in punchPairEditing and the side in isPunchInClicked, and every later
 * punch action (map, update, delete, details screen) reads those two fields. The edited date is
 * read from dateTimeButton when isInforBuild is true and from entryDate otherwise, so each request
 * and its confirmation text use the same source.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.google.inject.Inject;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.ExceptionModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.DeletePunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.DeleteTimeEntryInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdatePunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdateTimeEntryInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.AddTimeEntryListener;
import com.valdanix.mmc.java.webservices.listener.employee.DeletePunchListener;
import com.valdanix.mmc.java.webservices.listener.employee.UpdatePunchWSListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.models.TimeEntryModel;
import com.valdanix.mmc.ui.widgets.CustomFlowLayout;
import com.valdanix.mmc.utils.DateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Registers itself as both the click listener and the date-set listener, so the punch time views
 * and the date picker report back to onClick and onDateSet here.
 */
public class TimeDetailsActivity extends TimeCardGenericActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private static final String TAG = "TimeDetailsActivity";
	/**
	 * The day being shown. It is taken from the relay object in onCreate and may be swapped for
	 * the matching day found in the model. Most methods read it without a null check.
	 */
	protected TimeCardDayModel curTimeDayModel = null;
	/**
	 * Holds the time entry model's entry date, captured when an editable entry row is tapped and
	 * before the add/edit entry editor opens.
	 */
	protected Date tmpEntryDate;

	/**
	 * Because this field is static, one pair is shared by all instances. It is set when a punch
	 * time is tapped and read by every punch action, so those actions assume a tap happened first.
	 */
	private static PunchInOutPairModel punchPairEditing;
	/**
	 * Selects which side of punchPairEditing an action affects: true for the in punch, false for
	 * the out punch.
	 */
	private boolean isPunchInClicked = false;
	
	
	/**
	 * Index into payCodeEditablePayCode of the entry row last tapped for edit or delete. At -1,
	 * the loops in editTimeEntry and deleteTimeEntry match no row.
	 */
	private int _selectedTimeEntryIndex = -1; 

	/**
	 * Dialog ids passed to showDialog and handled by onCreateDialog; any other id falls through to
	 * the base class.
	 */
	private final static int DIALOG_EDIT_VIEW_PUNCH = 102;
	private final static int DIALOG_CONFIRM_DELETE = 10;
	private final static int DIALOG_CONFIRM_EDIT_PUNCH = 103;
	private final static int DIALOG_EDIT_ENTRY = 104;
	private final static int DIALOG_DELETE_ENTRY = 105;
	
	public final static int PUNCH_DELETED = 301;
	/**
	 * Sent both as the "mode" extra and as the request code when the punch details activity is
	 * started.
	 */
	public final static int PUNCH_DETAILS_MODE = 400;
	/**
	 * Intent extra key that carries the shown day's midnight time in milliseconds across the
	 * restart done by updateList.
	 */
	private static final String OLD_TIME_CARD_DAY_MODEL = "OLD_TIME_CARD_DAY_MODEL";

	/**
	 * Shared injected holder used to pass the punch pair, its exceptions and its coordinates to
	 * the punch details screen, alongside the intent extras.
	 */
	@Inject PunchModel punchModel;
	TableLayout totalsTableLayout;
	/**
	 * When true, the back key returns result 111110 and finishes instead of doing the default back
	 * handling.
	 */
	boolean toRefreshParentView = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inherited flag, set before the layout is built.
		isTimeDetailsScreen = true;
		setContentView(R.layout.time);
		totalsTableLayout = (TableLayout) findViewById(R.id.totalsList);
		((TextView) findViewById(R.id.titleName)).setText(R.string.time_details);
		// The previous screen hands over the day object through the shared messenger rather than
		// through the intent.
		curTimeDayModel = (TimeCardDayModel) AndroidApplicationMessenger.getInstance().relayObject;
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent, as on a first launch, so only a positive value
		// triggers the lookup below.
		long longPreviousDate = intent.getLongExtra(OLD_TIME_CARD_DAY_MODEL, -1);
		// On a restart, the day is matched by comparing midnight-stripped dates against every day
		// of every time card. For example, a day stored at 14:30 matches an extra holding that
		// day's 00:00 milliseconds. The match is also written back to the relay object, so the
		// current model's instance is shown and passed on. If nothing matches, the relay object is
		// kept.
		if (longPreviousDate > 0){
				boolean isFound = false;
			for (TimeCardPeriodModel tcpm : model.getTimeCards()) {
				Vector dayList = tcpm.getTimeCardDayList();
				for (Iterator<TimeCardDayModel> iter = dayList.iterator(); iter.hasNext();) {
                    TimeCardDayModel tcdm = iter.next();
                    long targetDate = DateUtils.removeTime(tcdm.date).getTime();
                    if (targetDate == longPreviousDate){
                    		this.curTimeDayModel = tcdm;
                    		AndroidApplicationMessenger.getInstance().relayObject = curTimeDayModel;
                    		isFound = true;
                    		break;
                    }
                }
				// The inner break only leaves the iterator loop, so this flag is needed to stop
				// the outer loop too.
				if (isFound){
					break;
				}
			}
		}
		DateFormat dayFormat = DateFormatUtil.DAYOFWEEK_MONTH_DAY;
		// Requires curTimeDayModel to be non-null; its date gives the title.
		String dayStr = dayFormat.format(curTimeDayModel.date);
		TextView dayTitle = ((TextView) findViewById(R.id.dayTitle));
		dayTitle.setText(dayStr);
		// Totals appear only when this feature key is enabled; otherwise their header is hidden as
		// well.
		if(FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Totals.Collection")) {
			addTotals();
		} else {
			findViewById(R.id.totalsHeader).setVisibility(View.GONE);
		}
		
		// Builds the pay-code and punch sections first, then the exceptions, then the inherited
		// button bar.
		addTimeCardUI();

		addDayModelExceptions();

		CustomFlowLayout timecardButtonContainer = (CustomFlowLayout) findViewById(R.id.timecardButtonContainer);
		populateButtonsContainer(timecardButtonContainer);

	}
	
	/**
	 * Adds one name/value row per total, reading payCodeName and payCodeValue at the same index.
	 * Both vectors must therefore hold at least getNumTotals elements. A null totalModel adds
	 * nothing.
	 */
	private void addTotals() {
		TotalDayModel tdm = curTimeDayModel.totalModel;
		if (tdm != null) {
			for (int i = 0; i < tdm.getNumTotals(); i++) {
				String name = (String) tdm.payCodeName.elementAt(i);
				String value = (String) tdm.payCodeValue.elementAt(i);
				TableRow tr = new TableRow(this);
				TextView codeName = new TextView(this);
				TextView codeValue = new TextView(this);
				codeName.setText(name + ":  ");
				codeValue.setText(value);

				codeName.setTextColor(Color.rgb(108, 157, 207)); // blue #
				codeValue.setTextColor(Color.BLACK);
				tr.addView(codeName);
				tr.addView(codeValue);
				totalsTableLayout.addView(tr);
			}
		}
	}

	@Override
    public void onClick(View v) {
		// The base class handles its own buttons first; the branches below handle views specific
		// to this screen.
		super.onClick(v);

	    Intent intent;
	    int vId = v.getId();
	    // Opens the map at the tapped side's stored coordinates. The latitude and longitude
	    // strings are parsed as doubles, so text that is not numeric throws NumberFormatException.
	    if (vId == R.id.punchMap) {
			Coordinate punchInCoords;
			if (isPunchInClicked) {
				punchInCoords = punchPairEditing.getPunchInCoords();
			} else {
				punchInCoords = punchPairEditing.getPunchOutCoords();
			}
			intent = new Intent(this, MapViewActivity.class);
			intent.putExtra("com.valdanix.mmc.ui.lat", Double.parseDouble(punchInCoords.Latitude));
			intent.putExtra("com.valdanix.mmc.ui.lon", Double.parseDouble(punchInCoords.Longitude));
			startActivity(intent);
	    }
		else if (vId == R.id.punchInTime || vId == R.id.punchOutTime) {
	    	// Only views prepared by initClickable carry this tag, which holds the pair's index in
	    	// punchInOutPairs. initClickable is called only for sides that have a time.
	    	Object tag = v.getTag(R.id.punch);
	    	if (tag != null) {
				if(v.getId() == R.id.punchInTime)
					isPunchInClicked = true;
				else
					isPunchInClicked = false;
	    		int i = (Integer) tag;
	    		punchPairEditing = (PunchInOutPairModel) curTimeDayModel.punchInOutPairs.elementAt(i);
	    		// Clicking a punch time always ends in the details or add-punch screen, through
	    		// the DIALOG_EDIT_VIEW_PUNCH case of onCreateDialog.
	    		showEditViewPunchDialog();
	    	}
		} else if (vId == R.id.punchUpdte) {
			// Reports no change when either date source still equals the punch's current date.
			// Otherwise it asks for confirmation before updating.
			if (entryDate.getTime().equals(getSelectedPunchDate()) || dateTimeButton.getTime().equals(getSelectedPunchDate())) {
				Toast.makeText(this, R.string.there_is_no_change_in_punch_time, Toast.LENGTH_LONG).show();
			} else {
				showDialog(DIALOG_CONFIRM_EDIT_PUNCH);
			}
		} else if (vId == R.id.punchDelete) {
			showDialog(DIALOG_CONFIRM_DELETE);
		} else { //if id is not defined in XML!
			// Views with no XML id are identified by a String tag; an "edit:" prefix opens the
			// time entry editor.
			Object tag = v.getTag();
			if(tag != null && tag instanceof String) {
				String sTag = (String) tag;
				if(sTag.startsWith("edit:"))
					showEditEntryDialog();
			}
		}
	}
	
	private void showEditViewPunchDialog() {
		// Activity caches a dialog per id after its first creation. Removing it first makes
		// onCreateDialog run again with the current pair.
		removeDialog(DIALOG_EDIT_VIEW_PUNCH);
		showDialog(DIALOG_EDIT_VIEW_PUNCH);
	}
	
	private void showEditEntryDialog() {
		// Id 152 has no case in onCreateDialog here, so the base class's onCreateDialog builds
		// that dialog. Removing it first forces a fresh build.
		removeDialog(152);
		showDialog(152);
	}
	
	private void doDeletePunch() {
		// Deletes the punch on the tapped side, identified by its date.
		Date selectedDate = getSelectedPunchDate();
		DeletePunchInfo info = new DeletePunchInfo(model, selectedDate, null, null);
		HttpRequestCommand command = new HttpRequestCommand(info, new DeletePunchListener(this) {
		    @Override
		    protected void networkRequestSuccess(final Object result) {

		    	// The success callback posts its work to the main thread, because it touches model
		    	// state and shows UI.
		    	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clears the deleted side on the local pair so the model matches the
						// server before the screen refreshes.
						if(isPunchInClicked) {
							punchPairEditing.setPunchInDate(null);
						}
						else {
							punchPairEditing.setPunchOutDate(null);
						}						
						confirmAndRefresh(getString(R.string.punch_deleted_successfully_));
					}
				});
		    }

		}, StringConstants.TIMECARD_DELETEING_PUNCH_MSG);
		command.execute();
	}

	private void doUpdatePunchDate() {
		if(MMCApplication.getInstance().isDebugMode)
			System.out.println("updating punch date...0000");
		// Builds the replacement pair: the tapped side takes the picked time and the other side
		// keeps its old time. For example, editing the in punch gives new in = picked time and new
		// out = old out.
		PunchInOutPairModel newTimeCard = new PunchInOutPairModel(punchPairEditing.timeCardDayModel);
		if(FeatureConfig.getFeatureConfig().isInforBuild()) {
			newTimeCard.setPunchInDate(isPunchInClicked ? dateTimeButton.getTime() : punchPairEditing.getPunchInDate());
			newTimeCard.setPunchOutDate(!isPunchInClicked ? dateTimeButton.getTime() : punchPairEditing.getPunchOutDate());
		} else {
			newTimeCard.setPunchInDate(isPunchInClicked ? entryDate.getTime() : punchPairEditing.getPunchInDate());
			newTimeCard.setPunchOutDate(!isPunchInClicked ? entryDate.getTime() : punchPairEditing.getPunchOutDate());
		}

		// Copies any stored coordinates so the new pair keeps the same location data as the old
		// one.
		if (punchPairEditing.hasPunchInCoords()) {
			newTimeCard.setPunchInCoords(punchPairEditing.getPunchInLat(), punchPairEditing.getPunchInLong());
		}

		if (punchPairEditing.hasPunchOutCoords()) {
			newTimeCard.setPunchOutCoords(punchPairEditing.getPunchOutLat(), punchPairEditing.getPunchOutLong());
		}		

		UpdatePunchWSListener listener = new UpdatePunchWSListener(punchPairEditing, newTimeCard, this) {
		    @Override
		    protected void networkRequestSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success, only the tapped side of the existing pair gets the new time,
						// taken from the same date source used in the request.
						if(isPunchInClicked) {
							if(FeatureConfig.getFeatureConfig().isInforBuild()) {
								punchPairEditing.setPunchInDate(dateTimeButton.getTime());
							} else {
								punchPairEditing.setPunchInDate(entryDate.getTime());
							}
						} else {
							if(FeatureConfig.getFeatureConfig().isInforBuild()) {
								punchPairEditing.setPunchOutDate(dateTimeButton.getTime());
							} else {
								punchPairEditing.setPunchOutDate(entryDate.getTime());
							}
						}
						// Recreating this id relaunches the punch details screen for the updated
						// pair.
						removeDialog(DIALOG_EDIT_VIEW_PUNCH);
						showDialog(DIALOG_EDIT_VIEW_PUNCH);
						confirmAndRefresh(getString(R.string.punch_time_updated_successfully_));
					}
				});
			}
		};
		
		// The server request carries both the old pair and the replacement pair.
		UpdatePunchInfo info = new UpdatePunchInfo(model, punchPairEditing, newTimeCard);
		HttpRequestCommand command = new HttpRequestCommand(info, listener, StringConstants.SOAP_GENERIC_SUBMITTING_MSG);
		command.execute();
	}
	
	private void editTimeEntry(final double totalMinutes) {
		// Uses the spinner position as an index into payCodeArray, so the spinner's items must be
		// listed in the same order as that array.
		Spinner timeCodeSpinner = (Spinner) timeEntryDialogLayout.findViewById(R.id.spinner1);
		int selected = timeCodeSpinner.getSelectedItemPosition();
		final PaycodeModel payCode = DataFacade.getInstance().payCodeArray()[selected];
		
		ManagerConnectListener listener = new AddTimeEntryListener(this) {
		    @Override 
		    protected void networkRequestSuccess(final Object result) {
		    	// The success message is built from the chosen pay code's string form, the minutes
		    	// and the formatted entry date.
		    	DateFormat df = DateFormatUtil.DEFAULT_DATE;
		    	String tmp = null;
		    	
		    	if(FeatureConfig.getFeatureConfig().isInforBuild()) {
		    		tmp = df.format(dateTimeButton.getTime());
		    	} else {
		    		tmp = df.format(entryDate.getTime());
		    	}
		    	
		    	
		    	String s1 = getString(R.string.the_time_entry_updated_successfully);
		    	String s2 = getString(R.string.for_);
		    	String s3 = getString(R.string.minutes_on);
		    	
		    	confirmAndRefresh(s1 + ": " + payCode + " " + s2 + " " + totalMinutes + " " + s3 + " " + tmp);
		    	
		    	// Drops the cached edit dialog so the next edit builds a fresh one.
		    	removeDialog(DIALOG_EDIT_ENTRY);
		    }
		};

		TimeDayEntryModel newTimeDay;
		if(FeatureConfig.getFeatureConfig().isInforBuild()) {
			newTimeDay = new TimeDayEntryModel(dateTimeButton.getTime());
		} else {
			newTimeDay = new TimeDayEntryModel(entryDate.getTime());
		}
		
		// Rebuilds the whole editable entry list for the new day model. Each entry is copied
		// unchanged except the one at _selectedTimeEntryIndex, which takes the chosen pay code and
		// the minutes as text, e.g. 90 minutes becomes "90.0".
		for (int i = 0; i < curTimeDayModel.timeEntryModel.payCodeEditablePayCode.size(); i++) {
			if (i == _selectedTimeEntryIndex) {
				newTimeDay.addTimeEntryEdit(payCode.getName(), new Double(totalMinutes).toString());
			} else {
				String pc = (String) curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(i);
				String val = (String) curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(i);
				newTimeDay.addTimeEntryEdit(pc, val);
			}
		}
		
		// The request sends both the current entry model and the rebuilt one.
		UpdateTimeEntryInfo info = new UpdateTimeEntryInfo(model.getId(), model.getContextData(), curTimeDayModel.timeEntryModel, newTimeDay);
		HttpRequestCommand command = new HttpRequestCommand(info, listener, getString(R.string.updating_time_entry_));
		command.execute();
	}

	/**
	 * Combines the dialog's hours and minutes fields into a total in minutes. A blank field counts
	 * as 0, and text that fails to parse is logged and also counts as 0. For example, "2" and "15"
	 * give 135. Minutes are not range-checked, so "1" and "90" give 150.
	 */
	private int getTotalTimeMinutes() {
		int entryHrs = 0, entryMins = 0;

		TextView hrs_ = (TextView) timeEntryDialogLayout.findViewById(R.id.hours);
		TextView mns_ = (TextView) timeEntryDialogLayout.findViewById(R.id.minutes);

		String tHrs = hrs_.getText().toString().trim();
		String tMins = mns_.getText().toString().trim();

		if (tHrs.length() > 0) {
			try {
				entryHrs = Integer.parseInt(tHrs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (tMins.length() > 0) {
			try {
				entryMins = Integer.parseInt(tMins);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (entryHrs * 60) + entryMins;
	}

	private void deleteTimeEntry() {
		// The loop only finds the selected index, and break stops it after one request is sent. If
		// the index is -1 or not below the list size, nothing is sent.
		for (int i = 0; i < curTimeDayModel.timeEntryModel.payCodeEditablePayCode.size(); i++) {
			if (i == _selectedTimeEntryIndex) {
				// this is the entry to delete!
				DeleteTimeEntryInfo info = new DeleteTimeEntryInfo(
						(MultiLabourOption[]) curTimeDayModel.timeEntryModel.labors.get(_selectedTimeEntryIndex),
						(JobModel) curTimeDayModel.timeEntryModel.jobIds.get(_selectedTimeEntryIndex),
						(String) curTimeDayModel.timeEntryModel.workRules.get(_selectedTimeEntryIndex),
						model,
						(String) curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(i),
						curTimeDayModel.date,
						(String) curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(i));
				
				HttpRequestCommand command = new HttpRequestCommand(info, new AddTimeEntryListener(this) {
				    @Override
				    protected void networkRequestSuccess(final Object result) {
				    	
				    	confirmAndRefresh(getString(R.string.time_entry_deleted_successfully_));
				    	
				    }

				}, getString(R.string.updating_time_entry_));
				command.execute();
				break;
			}
		}
	}
	
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        switch(id) {
        	case DIALOG_CONFIRM_DELETE:
        		// A switch body is one scope, so message, declared here, is reused by later cases,
        		// and each assigns it before use.
        		int messageId = R.string.are_you_sure_you_want_to_delete_this_punch_;
        		String message = getString(messageId);
        		String deleteConfirmTitle = getString(R.string.delete_confirm);
    			result = new AlertDialog.Builder(this).setTitle(deleteConfirmTitle).setMessage(message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int whichButton) {
    		        	// Each Yes or No button removes its dialog, so the next showDialog builds
    		        	// it again with current text.
    		        	doDeletePunch();
    		        	removeDialog(id);
    		        }
    		    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int whichButton) {
    		        	removeDialog(id);
    		        }
    		    }).create();
    			break;
        	case DIALOG_EDIT_VIEW_PUNCH:
        		// No dialog is built for this id. An existing punch opens the details screen; a
        		// missing punch opens the add-punch flow if canAddPunch allows it. The case
        		// returns null.
        		Date targetDate = getSelectedPunchDate();
        		if(targetDate != null) {
                	launchAddEditPunchView();
        		} else if (canAddPunch()){
            		showAddPunch();
        		}
        		result = null;
        		break;                               
        	case DIALOG_CONFIRM_EDIT_PUNCH:
        		String localeString;

        	    // Uses the same date source as doUpdatePunchDate, so the time shown for
        	    // confirmation is the one that will be sent.
        	    if(FeatureConfig.getFeatureConfig().isInforBuild()) {
        	    	localeString = dateTimeButton.getTime().toLocaleString();
        	    } else {
        	    	localeString = entryDate.getTime().toLocaleString();
        	    }

        		String s1 =  getString(R.string.are_you_sure_you_want_to_update_punch_time_to);
        		message = s1 + " " + localeString + "?";

        		String updateConfirmTitle = getString(R.string.update_confirm);
    			result = new AlertDialog.Builder(this).setTitle(updateConfirmTitle).setMessage(message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int whichButton) {
    		        	doUpdatePunchDate();
    		        	removeDialog(id);
    		        }
    		    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int whichButton) {
    		        	removeDialog(id);
				}
			}).create();
				break;
        	case DIALOG_EDIT_ENTRY:
        		// Prepares the add/edit entry view for the selected entry, then lets the base
        		// class create the dialog for this id.
        		showAddEditEntry(true, _selectedTimeEntryIndex);
        		result = super.onCreateDialog(id);
        		break;
        	case DIALOG_DELETE_ENTRY:
        		String deleteTimeEntryTitle = getString(R.string.delete_time_entry);
        		message = getString(R.string.are_you_sure_you_want_to_delete_the_time_entry_);
        		result = new AlertDialog.Builder(this)
             	.setTitle(deleteTimeEntryTitle)
             	.setMessage(message)
			    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	deleteTimeEntry();
			        	removeDialog(id);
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
				result = super.onCreateDialog(id);
				break;
        }
        return result;
    }
        
	private void launchAddEditPunchView() {
		// Builds the intent for the punch details screen. Pair, exceptions and coordinates travel
		// through punchModel rather than as extras.
		Intent editPunchIntent = new Intent(this, GenericImpl.PUNCH_DETAILS_ACTIVITY_CLASS);
		editPunchIntent.putExtra("isTimeDetailsScreen", true);
		editPunchIntent.putExtra("mode", PUNCH_DETAILS_MODE);
		editPunchIntent.putExtra("employeeId", model.getId());
		editPunchIntent.putExtra("contextData", model.getContextData());
		editPunchIntent.putExtra("isPunchInClicked", isPunchInClicked);
		
		punchModel.setPunchPair(punchPairEditing);
		
		// When the tapped side has no punch, the day's date stands in, so a date is present
		// whenever a day model exists.
		Date targetDate = getSelectedPunchDate();
		if(targetDate == null && curTimeDayModel != null)
			targetDate = curTimeDayModel.date;

		// The delete option is offered only when canDeletePunch allows it and a date is known.
		if(canDeletePunch() && targetDate != null) {
			editPunchIntent.putExtra("isDeleteAllowed", true);
			setDeleteBtnTxt(editPunchIntent);
		}
		
		if(targetDate != null) {
			editPunchIntent.putExtra("date", targetDate);
		} 
			
		// Without edit permission the mode becomes 401, and a title is set only when the punch is
		// missing.
		if(canEditPunch()) {
			if(targetDate == null) {	//missing punch Add punch!
				
					Date dateToUse = null;
					if(isPunchInClicked) {
						dateToUse = punchPairEditing.getPunchOutDate();
						if(dateToUse == null) {
							dateToUse = curTimeDayModel.date;
						}
					} else {
						dateToUse = punchPairEditing.getPunchInDate();
					}
				
					editPunchIntent.putExtra("date", new Date());
					editPunchIntent.putExtra("title", "Add Missing Punch");
			}
			setDeleteBtnTxt(editPunchIntent);
		} else {
			editPunchIntent.putExtra("mode", 401);
			if(targetDate == null)
				editPunchIntent.putExtra("title", "Missing Punch");
		}
		
		// Builds the final title from the punch, in/out and details strings. Because putExtra
		// overwrites a key, this title replaces any title set above.
		String t = getResources().getString(R.string.punch);
		String t2 = getResources().getString(R.string.details);
		String in = getString(R.string.in);
		String out = getString(R.string.out);
		if(isPunchInClicked == true) {
			t = t + " " + in + " " + t2;
			editPunchIntent.putExtra("suffix", in);
		} else {
			t = t + " " + out + " " + t2;
			editPunchIntent.putExtra("suffix", out);
		}
		editPunchIntent.putExtra("title", t);
		// Fills punchModel's exception array for the pair before the details screen reads it.
		addExceptionsToPunchModel();
		Coordinate punchInCoords;
		if(isPunchInClicked) {
			punchInCoords = punchPairEditing.getPunchInCoords();
		} else {
			punchInCoords = punchPairEditing.getPunchOutCoords();
		}
		// The map option is flagged only when the tapped side has coordinates.
		if(punchInCoords != null) {
			punchModel.setCoordinates(punchInCoords);
			editPunchIntent.putExtra("isMapCoordAvaialble", true);
		}
		// The result is handled in onActivityResult.
		startActivityForResult(editPunchIntent, PUNCH_DETAILS_MODE);
	}

	/**
	 * Labels the details screen's delete button for the tapped side: delete punch in or delete
	 * punch out.
	 */
	private void setDeleteBtnTxt(Intent editPunchIntent) {
		String s1 =  getString(R.string.delete_punch_in);
		String s2 =  getString(R.string.delete_punch_out);
		editPunchIntent.putExtra("punchDeleteButtonText", isPunchInClicked ? s1 : s2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes when 111112 appears as either the request code or the result code.
		if(requestCode == 111112 || resultCode == 111112) {
			refresh();
		}
	}

	@Override
		protected void refresh() {
			// If no range has been chosen, the base refresh is narrowed to this single day by
			// setting start and end to its date.
			if (startDate == null && endDate == null && curTimeDayModel != null) {
				endDate = startDate = curTimeDayModel.date;
			}
			super.refresh();
		}

	/**
	 * Collects the pair's exceptions by looking up each exception id in the pair's day model; the
	 * array has one slot per id.
	 */
	private void addExceptionsToPunchModel() {
		int exceptionCount = punchPairEditing.getExceptionCount();
		ExceptionModel exceptions[] = new ExceptionModel[exceptionCount];
		for (int c = 0; c < exceptionCount; c++) {
			ExceptionModel expModel = punchPairEditing.timeCardDayModel.getExceptionModel(punchPairEditing.getExceptionId(c));
			exceptions[c] = expModel;
		}
		punchModel.setExceptions(exceptions);
	}

	/**
	 * A width of -1 means the value column is not width-limited.
	 */
	private TableRow getTableRow(String label, String value) {
		return getTableRow(label, value, -1);
	}

	private TableRow getTableRow(String label, String value, int width) {
		TableRow tr = new TableRow(this);
		TextView codeName = new TextView(this);
		TextView codeValue = new TextView(this);
		codeName.setText(label + ":  ");
		codeValue.setText(value);

		// The width is given in dips and converted to pixels.
		if(width > 0) {
			codeValue.setMaxWidth(dipsToPx(width));
		}

		codeName.setTextColor(Color.GRAY);
		codeValue.setTextColor(Color.rgb(108, 157, 207));

		tr.addView(codeName);
		tr.addView(codeValue);
		return tr;
	}
	
	/**
	 * Returns the tapped side's date. Null means that punch is missing, which is what switches the
	 * screens between edit and add.
	 */
	private Date getSelectedPunchDate() {
		Date targetDate = isPunchInClicked ? 
				punchPairEditing.getPunchInDate() : punchPairEditing.getPunchOutDate();
		return targetDate;
	}

	/**
	 * Wraps the button in a vertical layout with 10-pixel side margins, a 50-dip width and the
	 * gray rounded background.
	 */
	private LinearLayout addButtonToLayoutWithMargin(Button button) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10,0,10,0);
		button.setLayoutParams(layoutParams);
		ll.addView(button);
		button.setWidth(dipsToPx(50));
		button.setTextColor(Color.WHITE); 
		button.setBackgroundResource(R.drawable.custom_button_rounded_background_gradient_gray);
		return ll;
	}

	private void addDayModelExceptions() {
		LinearLayout exceptionLayoutContainer = (LinearLayout) findViewById(R.id.exceptionContainer);
		// Copies the day's exception vector into an array of the same size; exceptionsList must be
		// non-null.
		ExceptionModel exceptions[] = new ExceptionModel[curTimeDayModel.exceptionsList.size()];
		int i = 0;
		for (Enumeration elements = curTimeDayModel.exceptionsList.elements(); elements.hasMoreElements();) {
			ExceptionModel expModel = (ExceptionModel) elements.nextElement();
			exceptions[i++] = expModel;
		}
		addExceptions(exceptionLayoutContainer, exceptions);
	}
	
	/**
	 * The section is shown only when there is at least one exception and the feature key is
	 * enabled. Otherwise it is hidden.
	 */
	private void addExceptions(LinearLayout exceptionLayoutContainer, ExceptionModel[] exceptions) {
		int errorCount = exceptions.length;
		System.out.println("==== getNumberExceptionsInDay " + errorCount);
		//if there is at least one exception
		if(errorCount > 0 && FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions")) {
			exceptionLayoutContainer.setVisibility(View.VISIBLE);
			//Table layout that holds exception rows
			TableLayout errorList = (TableLayout) exceptionLayoutContainer.findViewById(R.id.errorList);
			for (int i = 0; i < errorCount; i++) {
				//exceptions are numbered from 1
				ExceptionModel expModel = exceptions[i];
				// Rows are labelled from 1, e.g. the third exception gets "3 :  ". Messages are
				// limited to 220 dips wide.
				TableRow row = getTableRow((i+1) + " ", expModel.getMessage(), 220);
				errorList.addView(row);
			}
		} else {
			exceptionLayoutContainer.setVisibility(View.GONE);
		}
	}
	
	private void addTimeCardUI() {
		//Populate Paycodes if their are any
		boolean showPaycode = FeatureConfig.featureEnabled("Harmony.Show.Paycodes"); 
		boolean hasPaycode = false; 
		// The pay-code section is shown only when the feature is enabled and the day has time
		// entries; otherwise its container is hidden.
		if(curTimeDayModel.timeEntryModel != null && curTimeDayModel.timeEntryModel.getNumTimeEntries() > 0) {
			hasPaycode = true;
		}
    	if(showPaycode && hasPaycode) {
			TableLayout payCodeList = (TableLayout) findViewById(R.id.paycodeList);

			if (curTimeDayModel.timeEntryModel != null && curTimeDayModel.timeEntryModel.getNumTimeEntries() > 0) {

				for (int m = 0; m < curTimeDayModel.timeEntryModel.payCodeEditablePayCode.size(); m++) {
					// Final copies are needed because the row listeners created below capture
					// them.
					final int index = m;
					final String name = (String) curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(m);
					String value = (String) curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(m);

					TableRow tr = new TableRow(this);
					TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					tr.setGravity(Gravity.CENTER_VERTICAL);
					tr.setLayoutParams(layoutParams);

					TextView codeName = new TextView(this);
					TextView codeValue = new TextView(this);
					codeName.setText(name + ":  ");
					codeValue.setText(getPaycodeDisplayValue(name, value));

					codeName.setTextColor(Color.rgb(108, 157, 207));
					codeValue.setTextColor(Color.BLACK);
					
					//if edit is allowed we add the ability to do edits
					boolean canEditEntry = isImpersonation && FeatureConfig.getFeatureConfig().hasTime2Permissions(FeatureConfig.TIME2_IMPERSONATION_TIME_ENTRY_EDIT);
					boolean canEditEntryManager = !isImpersonation && FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_TIME_ENTRY_EDIT);
					if (canEditEntry || canEditEntryManager){
						showEditTimeEntryButton(tr, index, name);
					}
					
					boolean canDeleteImpersonation = isImpersonation && FeatureConfig.getFeatureConfig().hasTime2Permissions(FeatureConfig.TIME2_IMPERSONATION_TIME_ENTRY_DELETE);
					boolean canDeleteManager = (!isImpersonation && FeatureConfig.getFeatureConfig().hasTimePermissions(FeatureConfig.TIME_TIME_ENTRY_DELETE));
					if (canDeleteImpersonation || canDeleteManager){					
						// The delete button is added before the name and value, so it sits at the
						// start of the row.
						showDeleteTimeEntryButton(tr, index);
					}
					
					tr.addView(codeName);
					tr.addView(codeValue);
					payCodeList.addView(tr);
				}

				// Non-editable entries and entry properties are added as plain read-only rows
				// after the editable ones.
				for (int m = 0; m < curTimeDayModel.timeEntryModel.payCodeNonEditablePayCode.size(); m++) {
					String name = (String) curTimeDayModel.timeEntryModel.payCodeNonEditablePayCode.elementAt(m);
					String value = (String) curTimeDayModel.timeEntryModel.payCodeNonEditableValue.elementAt(m);

					TableRow tr = new TableRow(this);
					TextView codeName = new TextView(this);
					TextView codeValue = new TextView(this);
					codeName.setText(name + ":  ");
					codeValue.setText(getPaycodeDisplayValue(name, value));

					codeName.setTextColor(Color.rgb(108, 157, 207));
					codeValue.setTextColor(Color.BLACK);
					tr.addView(codeName);
					tr.addView(codeValue);

					payCodeList.addView(tr);
				}

				for (int i = 0; i < curTimeDayModel.timeEntryModel.propertiesKey.size(); i++) {
					String name = (String) curTimeDayModel.timeEntryModel.propertiesKey.elementAt(i);
					String value = (String) curTimeDayModel.timeEntryModel.propertiesValue.elementAt(i);

					TableRow tr = new TableRow(this);
					TextView codeName = new TextView(this);
					TextView codeValue = new TextView(this);
					codeName.setText(name + ":  ");
					codeValue.setText(value);

					codeName.setTextColor(Color.rgb(108, 157, 207));
					codeValue.setTextColor(Color.BLACK);

					tr.addView(codeName);
					tr.addView(codeValue);
					payCodeList.addView(tr);
				}
			}
		} else {
			findViewById(R.id.payCodeContainer).setVisibility(View.GONE);
		}
	
		LinearLayout curPunchContainer = (LinearLayout) findViewById(R.id.inOuts);
		curPunchContainer.setEnabled(false);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	
		// Pairs with neither time are skipped. For the others, only the sides that have a time get
		// text and become tappable.
		if (curTimeDayModel.punchInOutPairs != null) {
			for (int j = 0; j < curTimeDayModel.punchInOutPairs.size(); j++) {
				PunchInOutPairModel punchPair = (PunchInOutPairModel) curTimeDayModel.punchInOutPairs.elementAt(j);

				Date inDate = punchPair.getPunchInDate();
				Date outDate = punchPair.getPunchOutDate();

				if (inDate == null && outDate == null) {
					continue;
				}

				int rgbBackground;
				if (punchPair.getExceptionCount() > 0) {
					rgbBackground = Color.rgb(175, 86, 86);
				} else {
					rgbBackground = Color.rgb(105, 150, 106);
				}

				LinearLayout day_time_card_punch= (LinearLayout) inflater.inflate(R.layout.time_details_punch_pair,null);
				
				TextView punchInTime = (TextView) day_time_card_punch.findViewById(R.id.punchInTime);
				TextView punchOutTime = (TextView) day_time_card_punch.findViewById(R.id.punchOutTime);
				if (inDate != null) {
					DateFormat tf = DateFormatUtil.TIME_FORMAT;
					String dayStr = tf.format(inDate);
					punchInTime.setText(dayStr);
					initClickable(punchInTime, j);
				}
				if (outDate != null) {
					DateFormat tf = DateFormatUtil.TIME_FORMAT;
					String dayStr = tf.format(outDate);
					punchOutTime.setText(dayStr);
					initClickable(punchOutTime, j);
				}			
				curPunchContainer.addView(day_time_card_punch);
			}
		} else {
			// Without a pair list, the punch section is hidden unless punch-viewing features are
			// enabled.
			suppressPunchSection();
		}
		
	}
	
	/**
	 * A pay code counts as valid if its name is found in the employee pay codes or, failing that,
	 * in the manager pay codes.
	 */
	private boolean isPayCodeValid(String name) {
		boolean flag = false;
		if (TimeEntryModel.getSelectedPaycodeModel(DataFacade.getInstance().payCodeArray(), name) != null) {
			flag = true;
		}
		if (!flag) {
			if (TimeEntryModel.getSelectedPaycodeModel(DataFacade.getInstance().managerPayCodeArray(), name) != null){
				flag = true;
			}
		}
		return flag;
	}
	
	private void showEditTimeEntryButton(TableRow tr, final int index, final String name) {
		// Tapping the row remembers its index and entry date, then opens the editor. A pay code
		// that cannot be found gives a toast instead.
		tr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isPayCodeValid(name)) {
					_selectedTimeEntryIndex = index;
					Log.d(TAG, "Entry Date = " + curTimeDayModel.timeEntryModel.getEntryDate());
					tmpEntryDate = curTimeDayModel.timeEntryModel.getEntryDate();
					showAddEditEntry(true, _selectedTimeEntryIndex);
				} else {
					Toast.makeText(TimeDetailsActivity.this, "This time entry cannot be updated.", Toast.LENGTH_LONG).show();
				}
			}});
	}
	
	@SuppressWarnings("deprecation")
	private void showDeleteTimeEntryButton(TableRow tr, final int index) {
		// We have delete!
		ImageButton iBtn = new ImageButton(this);
		// The button only records the index and asks for confirmation. The delete happens in the
		// dialog's Yes handler.
		iBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_selectedTimeEntryIndex = index;
				showDialog(DIALOG_DELETE_ENTRY);
			}
		});
		Drawable deleteIcon = getResources().getDrawable(android.R.drawable.ic_delete);
		// setBackgroundDrawable is deprecated, hence the suppression on this method.
		iBtn.setBackgroundDrawable(deleteIcon);
		tr.addView(iBtn);
	}
	
	private void suppressPunchSection() {
		// The punch section is hidden only when canViewPunches finds no punch feature enabled.
		if(!canViewPunches()) {
			findViewById(R.id.punchContainer).setVisibility(View.GONE);
		}
	}
	
	private boolean canViewPunches() {
		boolean canView = false;
		// A null employeeId selects the user's own punch feature keys; otherwise the impersonation
		// and manager keys are checked. Any single enabled key is enough.
		if (employeeId == null){
			if (FeatureConfig.featureEnabled("Harmony.Employee.Punch") ||
					FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus") ||
					FeatureConfig.featureEnabled("Harmony.Employee.Punch.Add") ||
					FeatureConfig.featureEnabled("Harmony.Employee.Punch.Edit") ||
					FeatureConfig.featureEnabled("Harmony.Delete.Punch")) {
				canView = true;			
			}
		} else {
			if (FeatureConfig.featureEnabled("Harmony.Impersonation.Punch") ||
					FeatureConfig.featureEnabled("Harmony.Impersonation.PunchStatus") || 
					FeatureConfig.featureEnabled("Harmony.Manager.Punch.Add") ||
					FeatureConfig.featureEnabled("Harmony.Manager.Punch.Edit") ||
					FeatureConfig.featureEnabled("Harmony.Impersonation.Delete.Punch")) {
				canView = true;
			}
		}
		return canView;
	}
		
	@Override
	protected void updateList() {
		// Rebuilds the screen by restarting this activity with the day's midnight milliseconds;
		// the new instance's onCreate finds the day from that value. This one then finishes.
		final long dayMillis = DateUtils.removeTime(curTimeDayModel.date).getTime();
		final Intent intent = getIntent();
		intent.putExtra(OLD_TIME_CARD_DAY_MODEL, dayMillis);
		startActivity(intent);
		finish();
	}

	private void initClickable(View v, int i) {
		// Stores the pair's index under the R.id.punch tag key, which onClick reads back to find
		// the pair.
		Integer tag = new Integer(i);
		v.setTag(R.id.punch, tag);
		v.setClickable(true);
		v.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		if(MMCApplication.getInstance().isDebugMode)
			System.out.println("onBackPressed " + toRefreshParentView);
		// The flag is reset before finishing, and result 111110 replaces the default back
		// behaviour.
		if(toRefreshParentView) {	// refresh Time Card
			setResult(111110);
			if(MMCApplication.getInstance().isDebugMode)
				System.out.println("onBackPressed  -resultCode--111110");
			
			toRefreshParentView = false;
			finish();
		} else {
			super.onBackPressed();
		}
	}
        
	// set date picker date
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
		// A fresh Calendar keeps the current time of day and takes only the picked date.
		// monthOfYear is zero-based, so 0 means January.
		entryDate = Calendar.getInstance();
		entryDate.set(year, monthOfYear, dayOfMonth);
	}	
	
	private void confirmAndRefresh(String msg) {
		// When isKronosBuild is true, the message is shown with a disclaimer and the refresh waits
		// for OK. Otherwise a toast appears and the refresh runs at once.
		if(FeatureConfig.getFeatureConfig().isKronosBuild()) {
			String disclaimer = getString(R.string.kronos_totalizer_disclaimer);
			new AlertDialog.Builder(this).setTitle(msg).setMessage(disclaimer).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	refresh();
				}
			}).create().show();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			refresh();
		} 
	}
}
