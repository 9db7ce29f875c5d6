/*
 * Shows a manager's view of one impersonated employee: the employee's name as title, a header of
 * contact entries and a hand-built list of features to open. onCreate reads the employee id and
 * context data from the launching intent and builds the feature items from feature flags plus the
 * employee's web tabs. It wraps those items in ImpersonatedDashboardAdapter and adds each row's
 * view to a fixed ViewGroup. A row click finds its item by the index stored as the view tag and
 * starts that item's intent with the employee id, context data and an impersonation flag added. If
 * the employee can't be found, the screen logs out.
 */
package com.valdanix.mmc.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.TabInfo;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.models.ImpersonatedDashboardItem;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.GenericWebViewActivity;
import com.valdanix.mmc.ui.punch.PunchStatusActivity;

import java.util.ArrayList;

public class ImpersonationFeatureSelectionActivity extends GenericActivity implements View.OnClickListener {
  
  private static final String EMPLOYEE_ID = "employeeId";
  private static final String CONTEXT_DATA = "contextData";
  private BaseAdapter featureAdapter;
  private String impersonatedEmployeeId;
  private String contextData;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.impersontation_feature_selection);
    // Turns off the refresh option inherited from GenericActivity for this screen.
    addRefreshOption = false;
    Intent intent = getIntent();
    impersonatedEmployeeId = intent.getStringExtra(EMPLOYEE_ID);
    contextData = intent.getStringExtra(CONTEXT_DATA);
    
    //initialize adapter
    ArrayList<ImpersonatedDashboardItem> model = getTabsForEmployee();
    featureAdapter = new ImpersonatedDashboardAdapter(this, model);
    ((TextView)findViewById(R.id.titleName)).setText(getTargetEmployee());
    initPhoneAndEmailHeader();
    initFeatureList();
  }
  
  private void initPhoneAndEmailHeader(){
    EmployeesModel empModel = DataFacade.getInstance().getEmployee(impersonatedEmployeeId, contextData);
    if (empModel==null){
      logout(false);
      return;
    }
    ContactInformation[] contactDetails = empModel.getContactDetails();
    // With no contact entries the header keeps the visibility set in the layout.
    if (contactDetails!=null && contactDetails.length>0){
      ViewGroup vg = (ViewGroup)findViewById(R.id.contactDetailsHeader);
      vg.setVisibility(View.VISIBLE);
      
      for (int i=0;i<contactDetails.length;i++){
        // add a divider
        if (i>0) {
          View divider = (View)getLayoutInflater().inflate(R.layout.style_r7_list_divider, null);
          vg.addView(divider);          
        }
        // Stays null for a contact type other than 0, 1 or 2, so the name shows empty and no click
        // handler or link is added.
        String contactName = null;
        View v = (View)getLayoutInflater().inflate(R.layout.line_item_r7, null);
        v.setVisibility(View.VISIBLE);
        TextView tvValue = (TextView) v.findViewById(R.id.listItemValue);
        TextView tvName = (TextView) v.findViewById(R.id.listItemName);
        final String contactValue = contactDetails[i].getContactValue();
        
        // contact types: 0 email, 1 text, 2 phone
        switch(contactDetails[i].getContactType()){
          case 1:
            contactName = getString(R.string.text);
            break;
          case 2:
            contactName = getString(R.string.phone);
            break;
          case 0:
            contactName = getString(R.string.email);
            break;
        }
        tvValue.setText(contactValue);
        tvName.setText(contactName);
        switch(contactDetails[i].getContactType()){
          case 1:
            final String strTxtNum = contactValue;
            // Text contacts open an sms: URI for the number; phone and email values are instead
            // linkified inside the value view.
            v.setOnClickListener(new View.OnClickListener(){
              @Override
              public void onClick(View v) {
                final Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+strTxtNum));
                startActivity(smsIntent);
              }
              
            });
            break;
          case 2:
            Linkify.addLinks(tvValue, Linkify.PHONE_NUMBERS);
            break;
          case 0:
            Linkify.addLinks(tvValue, Linkify.EMAIL_ADDRESSES);
            break;
        }
        
        
        vg.addView(v);
      }
      
    }
  }
  
  private void initFeatureList(){
    
    ViewGroup vg = (ViewGroup)findViewById(R.id.list_impersonation_feature_selection);
    // Rows are added straight into a ViewGroup, not an AdapterView, so every item's view is built
    // at once and none is recycled.
    for( int i = 0; i < featureAdapter.getCount(); i++ ) {
      if (i>0) {
        View v = (View)getLayoutInflater().inflate(R.layout.style_r7_list_divider, null);
        vg.addView(v);
      }
      View v = featureAdapter.getView(i, null, null);
      // This position tag is how onClick finds the item again.
      v.setTag(i);
      v.setOnClickListener(this);
      vg.addView(v);
    }
  } 
  
  private String getTargetEmployee(){
    EmployeesModel empModel = DataFacade.getInstance().getEmployee(impersonatedEmployeeId, contextData);
    if (empModel==null) {
      logout(false);
      return null;
    }
    return empModel.getName();
  }  
 
  private ArrayList<ImpersonatedDashboardItem> getTabsForEmployee(){
    ArrayList<ImpersonatedDashboardItem> model = new ArrayList<ImpersonatedDashboardItem>();
    // Items appear in this fixed order, each only when its feature flag is on; the employee's web
    // tabs follow.
    if(FeatureConfig.featureEnabled("Harmony.Impersonation.Timecard")) {
      Intent i = new Intent(this, GenericImpl.TIMECARD_ACTIVITY_CLASS);
      i.putExtra("isImpersonation", true);
      i.putExtra("employeeName", getTargetEmployee());
      model.add(new ImpersonatedDashboardItem(getString(R.string.time), i));
    }
    if(FeatureConfig.featureEnabled("Harmony.Impersonation.Schedule")) {
      model.add(new ImpersonatedDashboardItem(getString(R.string.schedule), new Intent(this, GenericImpl.SCHEDULE_ACTIVITY_CLASS)));
    }
    // One request item covers both flags, so it is added once even when both are on.
    if(FeatureConfig.featureEnabled("Harmony.Impersonation.Request") || FeatureConfig.featureEnabled("Harmony.Impersonation.Accurals") ) {
      model.add(new ImpersonatedDashboardItem(getString(R.string.impersonation_request), new Intent(this, GenericImpl.REQUEST_ACTIVITY_CLASS)));
    }
    if(FeatureConfig.featureEnabled("Harmony.Impersonation.Approvals")) {
      model.add(new ImpersonatedDashboardItem(getString(R.string.approvals), new Intent(this, GenericImpl.APPROVALS_ACTIVITY_CLASS)));
    }
    if(FeatureConfig.featureEnabled("Harmony.Manager.Punch.Add")){
      final Intent intent = new Intent(this, GenericImpl.PUNCH_DETAILS_ACTIVITY_CLASS);;
      intent.putExtra("title", getString(R.string.addpunch));
      intent.putExtra("mode", 200);
      model.add(new ImpersonatedDashboardItem(getString(R.string.addpunch), intent));      
    }
    if(FeatureConfig.featureEnabled("Harmony.Impersonation.Punch")){
      model.add(new ImpersonatedDashboardItem(getString(R.string.punch), new Intent(this, GenericImpl.PUNCH_ACTIVITY_CLASS)));
    }
    if(FeatureConfig.featureEnabled("Harmony.Impersonation.PunchStatus")){
      model.add(new ImpersonatedDashboardItem(getString(R.string.last_punch_status), new Intent(this, PunchStatusActivity.class)));
    }
    
    EmployeesModel empModel = DataFacade.getInstance().getEmployee(impersonatedEmployeeId, contextData);
    // An unknown employee or an empty tab list still returns the flag-based items.
    if (empModel == null) {
        return model;
    }
    TabInfo[] tabs = empModel.getTabs();
    if (tabs == null || tabs.length <= 0) {
        return model;
    }
    for(TabInfo tab:tabs) {
        Intent intent = new Intent(this, GenericWebViewActivity.class);
        
        String viewTitle = tab.name;
        // any tab name containing 401 is shown as 401(k)
        if ( viewTitle.indexOf("401") >= 0)
            viewTitle = "401(k)";
        
        intent.putExtra(GenericWebViewActivity.WEB_VIEW_TITLE, viewTitle);
        intent.putExtra("url", tab.url);
        // The list row keeps the raw tab name; only the web view title is rewritten.
        model.add(new ImpersonatedDashboardItem(tab.name, intent));
    }
    
    return model;
  }

  @Override
  public void onClick(View v) {
    int i = (Integer)v.getTag();
    // Item i belongs to the row tagged i, since rows were added in the adapter's own order.
    ImpersonatedDashboardItem vo = (ImpersonatedDashboardItem)featureAdapter.getItem(i);
    Intent intent = vo.getIntent();
    // These extras are added on every click for every item, including the timecard item that
    // already carries isImpersonation.
    intent.putExtra(EMPLOYEE_ID, impersonatedEmployeeId);
    intent.putExtra(CONTEXT_DATA, contextData);
    intent.putExtra("isImpersonation", true); // Adding a key for indication of Impersonation
    startActivity(intent);
  }
  
}
