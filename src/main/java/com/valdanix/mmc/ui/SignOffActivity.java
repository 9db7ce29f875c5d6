/*
 * Shows a manager's pending time-card sign-offs as a checkable list and submits the checked
 * employees for sign-off. onResume either fetches the list over the network with getSignoffData,
 * or reuses the list already held by DataFacade. When the fetch succeeds, the listener stores the
 * result in DataFacade and calls refreshListOnUIThead, which filters the list by the optional
 * employeeId extra and redraws the adapter. Selection state is shared by onClick, toggleCheck and
 * the row checkboxes: checked holds the selected employee ids and checkBoxes holds every checkbox
 * the adapter has built. A successful submission calls refresh, which fetches the list again.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatUtil;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.manager.GetPendingSignoffsInfo;
import com.valdanix.mmc.java.webservices.info.manager.SignOffEmployeessInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetPendingSignoffsListener;
import com.valdanix.mmc.java.webservices.listener.manager.SignOffEmployeesListener;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class SignOffActivity extends GenericActivity implements View.OnClickListener {

  
	  /**
	   * Backing list of the adapter, passed by reference; populateSignoffs clears and refills it
	   * in place so notifyDataSetChanged picks up the new rows.
	   */
	  private ArrayList<SignOffModel> signoffs = new ArrayList<SignOffModel>();
	  /**
	   * Each getView call appends its checkbox here and only populateSignoffs clears it, so it can
	   * hold more entries than there are rows.
	   */
	  private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	  /**
	   * Selected employee ids, added and removed by the row checkbox listeners and rebuilt by
	   * toggleCheck.
	   */
	  private ArrayList<String> checked = new ArrayList<String>();
	  /**
	   * Shown by getSignoffData and dismissed in refreshListOnUIThead; it is separate from the
	   * listener's own statusDlg.
	   */
	  private ProgressDialog pdialog;
	  private SignoffAdapter m_adapter;
	  private DateFormat sdf = DateFormatUtil.MONTH_DAY_FORMAT;
	  /**
	   * Optional intent extra; null means rows for all employees are shown, otherwise only that
	   * employee's rows.
	   */
	  private String employeeId;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      pdialog = new ProgressDialog(SignOffActivity.this);
	      pdialog.setMessage(getString(R.string.loading));
	      
	      setContentView(R.layout.signoffs);
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      employeeId = getIntent().getStringExtra("employeeId");
	    
	      TextView tv = (TextView) findViewById(R.id.titleName);
	      tv.setText(R.string.signoff);
	      
	      this.m_adapter = new SignoffAdapter(this, R.layout.request, signoffs);
	      
	      ListView list = (ListView) findViewById(android.R.id.list);
	      
	      list.setAdapter(this.m_adapter);
	      
	      findViewById(R.id.checkAll).setOnClickListener(this);
	      findViewById(R.id.CheckNone).setOnClickListener(this);
	      findViewById(R.id.signoffButton).setOnClickListener(this);
	      
	  }
	    
	  
	  @Override
      protected void onResume() {
        super.onResume();
        
        // The list is fetched once and kept in DataFacade, so returning from the timecard screen
        // rebuilds from the cached data instead of calling the server again.
        if (!DataFacade.getInstance().isSignOffLoaded()) {
          getSignoffData();
        }
        else {
          refreshListOnUIThead();
        }
      }
	  
	  @Override
	    public void onClick(View v) {
	    	
	    	int viewId = v.getId();
	      if (viewId == R.id.signoffButton) {
		      		
		      		// The ids are copied into a Vector because the request info and listener take
		      		// one. The copy is captured by the dialog, so checks changed while the dialog
		      		// is open do not alter what gets submitted.
		      		final Vector<String> ids = new Vector();
		      		for (int i = 0; i < checked.size(); ++i) {
		      			ids.add(checked.get(i));
		      		}
		      		
		      		if (ids.size() > 0) {
		      			// Plural suffix: with 1 id the message ends in employeeLabel + "?", and
		      			// with 3 ids it reads confirmMessage + " 3 " + employeeLabel + "s?".
		      			String s = (ids.size() > 1) ? "s" : "";
		      			String signOffConfirmTitle = getString(R.string.signoff_confirm);
		      			String confirmMessage = getString(R.string.are_you_sure_you_want_to_sign_off_the_checked);
		      			String employeeLabel = getString(R.string.employee);
		      			  AlertDialog confirmSignoff =
		      					  new AlertDialog.Builder(SignOffActivity.this)
		              		.setTitle(signOffConfirmTitle)
		              		.setMessage(confirmMessage + " " + ids.size() + " " + employeeLabel + s + "?")
		              		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		              			public void onClick(DialogInterface dialog, int whichButton) {
		              				submitSignoffs(ids);          
		              				}
		              			})
		              		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		              			public void onClick(DialogInterface dialog, int whichButton) {
		              				dialog.dismiss();

		              			}
		              		})
		              		.create();
		              	confirmSignoff.show();
		              }	      		
		              else {
		                // With nothing checked, only an info dialog is shown and no request is
		                // sent.
		                AndroidApplicationMessenger appMessenger = AndroidApplicationMessenger.getInstance();
		                appMessenger.showDialogInfo(
		                		getString(R.string.sign_off), 
		                		getString(R.string.signOffTimeNotSelected));
		                
		              }
	      		
	      }
	      else if (viewId == R.id.checkAll || viewId == R.id.CheckNone) {
	      		// Both buttons share toggleCheck, which tells them apart by the view id.
	      		m_adapter.toggleCheck(viewId);
	      	}
	      }	      		
	         
	      	
	     
	  private void submitSignoffs(Vector ids) {
	      
	      SignOffEmployeessInfo info = new SignOffEmployeessInfo(ids);
	      // The success callback wraps its toast and refresh in runOnUiThread so that the UI work
	      // runs on the UI thread.
	      SignOffEmployeesListener listener = new SignOffEmployeesListener(ids, this)
	      {
	        protected void networkRequestSuccess(Object result)
	        {
	        	runOnUiThread(new Runnable() {
	        		public void run() {
	            	Toast.makeText(SignOffActivity.this, R.string.successfully_signed_off, Toast.LENGTH_SHORT).show(); 
	            	// Fetches the pending list again, so the list reflects the server state after
	            	// the sign-off.
	            	refresh();
	        	}
	    	  });
	          
	        }
	      };
	      HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
	      // The listener's status dialog is created and given its message before showSendMessage
	      // and submitRequest are called.
	      listener.statusDlg = new ProgressDialog(this);
	      listener.statusDlg.setMessage(getString(R.string.submittingTimeForSignoff));
	      listener.showSendMessage();
	      request.submitRequest();
	    }

	    
	    public void getSignoffData() 
	    {
	        
	        // The request filter is built from employeeId, which may be null.
	        GetPendingSignoffsInfo info = new GetPendingSignoffsInfo(InfoFilterFactory.getInfoFilter(employeeId));
	        GetPendingSignoffsListener listener = new GetPendingSignoffsListener(this)
	        {
	          protected void networkRequestSuccess(Object result)
	          {
	            // Only a Vector result is stored and displayed.
	            if ((result instanceof Vector)) {
	              DataFacade.getInstance().setSignOffList((Vector) result);
	              refreshListOnUIThead();
	            }
	          }
	        };
	        
	        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
	        listener.statusDlg = new ProgressDialog(this);
	        listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
	        listener.showSendMessage();
	        request.submitRequest();  
	        // pdialog is dismissed once refreshListOnUIThead runs after a successful load.
	        pdialog.show();
     
	    }
	    
	  
	    private void populateSignoffs() {
	      	Vector v;
	      	// Every rebuild drops the current selection and the tracked checkboxes, because the
	      	// rows are recreated from the new data.
	      	signoffs.clear();
	      	checkBoxes.clear();
	      	checked.clear();
	      	v = DataFacade.getInstance().getSignOffList();
	      	
	      	// when an employee id was given, keep only that employee's signoffs
	      	for (int i = 0; i < v.size(); i++) {
	      	  SignOffModel sm = (SignOffModel) v.elementAt(i);
	      		// A null employeeId keeps every entry; otherwise entries whose getId differs from
	      		// the extra are skipped.
	      		if (employeeId == null || sm.getId().equals(employeeId))
	      			signoffs.add(sm);
	      	}
	      }
	      
	      private void refreshListOnUIThead() {
	        populateSignoffs();
	        
	        // Even when the list is empty, the adapter is still notified and pdialog is still
	        // dismissed, so stale rows disappear.
	        if (signoffs.isEmpty()) {
	          AndroidApplicationMessenger.getInstance().showDialogInfo(
	              getString(R.string.signoff_empty),
	              getString(R.string.there_are_no_no_signoffs_available_at_this_time_please_check_back_later_), false);
	        }
	        
	        
	        m_adapter.notifyDataSetChanged();
	       
	        pdialog.dismiss();
	      }
	    
	      
	      private class ViewHolderSignoff {
	          TextView status;
	          TextView time;
	      }
	      
	      private class ViewHolderName {
	          CheckBox checkbox;
	          TextView name;
	      }
	      
	      private class SignoffAdapter extends ArrayAdapter<SignOffModel> { 
	      	
	           protected static final String TAG = "SignoffAdapter";      
	           private ArrayList<SignOffModel> items;
	          
	           
	           public void toggleCheck(int viewId) {
	           	// checkAll selects; any other id, in practice CheckNone, clears.
	           	boolean checkedAll = ((viewId == R.id.checkAll)) ? true : false;

	              // Setting each checkbox fires its listener, which adds or removes ids. checked
	              // is then cleared and, for check-all, refilled from items, so each id appears
	              // exactly once; for example, 3 rows give 3 ids.
	              for (CheckBox c : checkBoxes) 
	              	c.setChecked(checkedAll);
	              
	              checked.clear();
	              if (checkedAll) {
	              	for (SignOffModel sm: items)
	              		checked.add(sm.getId());
	              }
	           }
	           
	           public SignoffAdapter(Context context, int textViewResourceId, ArrayList<SignOffModel> items) {
	                   super(context, textViewResourceId, items);
	                   this.items = items;
	           }
	           
	           @Override
	           public View getView(final int position, View convertView, ViewGroup parent) {
	                   // convertView is ignored, so a new container and checkbox are built on
	                   // every call and each one is appended to checkBoxes.
	                   LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                  
	                   final SignOffModel o = items.get(position);
	                     
                     FancyLineItemContainer container  = new FancyLineItemContainer(vi);
                     container.setHeader(o.getName());
                     CheckBox cb = container.getCheckBox();
                     // The saved state is restored before the listener is attached, so restoring
                     // it does not add the id a second time.
                     if (checked.contains(o.getId()))
                    	 cb.setChecked(true);
                     cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                       @Override
                       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                         // remove(Object) drops only the first matching id.
                         if (isChecked)
                           checked.add(o.getId());
                         else
                           checked.remove(o.getId());
                       }
                       
                     });
                     checkBoxes.add(cb);
                     cb.setVisibility(View.VISIBLE);
                     
                     Vector timecardList = o.getTimeCardList();

                     // for each time card object, create a line item
                     for (Object timeCardObject : timecardList) {
                         final TimeCardPeriodModel tc = (TimeCardPeriodModel)timeCardObject;
                         
                         FancyLineItem item = new FancyLineItem(vi);
                         item.setFirstLevelItem(sdf.format(tc.getStartDate()) + " - " + sdf.format(tc.getEndDate()));
                         item.setSecondLevelItem(tc.getStatus());
                         
                         // The exception icon needs both the feature flag and at least one
                         // exception; a count of 0 shows no icon.
                         if (FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions") 
                           && tc.getNumExceptions() >0 ) {
                           item.setIcon(R.drawable.icon_exceptions_off);
                         }
                         
                         item.setOnClickListener(new View.OnClickListener() {
                           public void onClick(View v) {
                             // Opens the timecard screen for this employee and period, with the
                             // dates formatted by DateFormatUtil.YYYY_MM_dd_FORMAT, using request
                             // code 1.
                             Intent intent = new Intent(SignOffActivity.this, GenericImpl.TIMECARD_ACTIVITY_CLASS);
                             intent.putExtra("isFromSignOffs", true);
                             intent.putExtra("employeeId", o.getId());
                             intent.putExtra("employeeName",o.getName());
                             intent.putExtra("isImpersonation", true);
                             String startDateStr = DateFormatUtil.YYYY_MM_dd_FORMAT.format(tc.getStartDate());
                             intent.putExtra("startDate", startDateStr);
                             String endDateStr = DateFormatUtil.YYYY_MM_dd_FORMAT.format(tc.getEndDate());
                             intent.putExtra("endDate", endDateStr);
                             startActivityForResult(intent, 1);
                           }
                         });

                         container.addLineItem(item);
                     
                     }
                     return container.getLayout(); // return the layout
                 
	           }
	  } 


        /**
         * Unlike onResume, this always fetches from the network and skips the isSignOffLoaded
         * check.
         */
        @Override
        protected void refresh()
        {
          getSignoffData();
        }

}
