/*
 * Holds the tab list shown in the tab bar and fills it from two sources. loadItems starts a
 * GetRemoteTabsCommand with the session token and passes this model so that the result reaches
 * onCollectionLoaded or onCollectionLoadFail. Both of those end in loadRemainingTabs, which clears
 * the inherited list, adds feature-gated local tabs, appends any remote tabs and then notifies
 * observers. Remote tabs therefore come after local ones, and a failed request still yields the
 * local tabs. Local tabs are HybridTabSpec objects that wrap a property map holding a title, an
 * icon and an activity class.
 */
package com.valdanix.mmc.ui.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.welvatia.mf.androidframework.models.navigation.TabBarModel;
import com.welvatia.mf.androidframework.networking.Resource;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.ui.EmployeesActivity;
import com.valdanix.mmc.ui.FormsLibraryActivity;
import com.valdanix.mmc.ui.SignOffActivity;
import com.valdanix.mmc.ui.contactus.ContactUsMasterActivity;
import com.valdanix.mmc.ui.dashboard.DashboardActivity;
import com.valdanix.mmc.ui.messages.MessagesActivity;
import com.valdanix.mmc.ui.operation.InboxActivity;
import com.valdanix.mmc.ui.shift.ShiftOfferActivity;
import com.valdanix.mmc.ui.shift.ShiftSwapsActivity;
import com.valdanix.mmc.ui.shift.TeamScheduleActivity;
import com.valdanix.mmc.ui.workfeed.WorkfeedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Represents the collection of nav items to be displayed within the TabBar
 */
public class HybridTabModel<T> extends TabBarModel{

    private static HybridTabModel _instance;

    private DashboardModel dashboardModel;

    private Context context;
    
    //-----------
    // CONSTRUCTORS
    //-----------
    
    public HybridTabModel(Observer o, DashboardModel dashboardModel){
        super(o);
        // The observer must also be a Context: it supplies strings and drawables for local tabs
        // and is handed to the remote command, whose constructor casts it to an Activity.
        this.context = (Context)o;
        this.dashboardModel = dashboardModel;
    }
    
    @Override
    public void loadItems(Uri uri) {
    	new GetRemoteTabsCommand<T>(this.context).execute(uri, DataFacade.getInstance().getSessionToken(), this);
    }

    @Override
    public void onCollectionLoaded(List resources) {
    	loadRemainingTabs(resources);
    }
    
    public void loadRemainingTabs(List resources){
    	
    	// Clearing first makes each load replace the previous tabs instead of adding to them.
    	clear();
        // even if resources is null, we should try to load the other tabs
        addLocalTabs();
        // Remote tabs are appended after every local tab, including the dashboard inserted at
        // index 0.
        if (resources != null) list.addAll(resources);
        
        // The change flag must be set before notifyObservers; otherwise observers are not told
        // about the new list.
        setChanged();
        notifyObservers();
    }
    private void clear(){
    	// list is inherited and can be null before the first load, so it is created here on
    	// demand.
    	if (list == null) list = new ArrayList<>(); 
        list.clear();
    }
    @Override
    public void onCollectionLoadFail(Exception e) {
       // A failed remote request passes null, which still yields the local tabs and an observer
       // notification.
       loadRemainingTabs(null);
    }
    
    public void addLocalTabs(){
    	
    	if (FeatureConfig.featureEnabled("Harmony.Manager.WorkFeed")) {    	
    		list.add(createHybridTabSpec(R.string.tab_workfeed, R.drawable.ic_tab_workfeed, WorkfeedActivity.class));        
    	} 
        if (FeatureConfig.featureEnabled("Harmony.Manager.Employees")) {
            list.add(createHybridTabSpec(R.string.employees, R.drawable.ic_tab_team,  EmployeesActivity.class));
         }
        // Because of the else-if, at most one of the requests and accruals tabs appears, and both
        // open the same activity class with the same icon.
        if (FeatureConfig.featureEnabled("Harmony.Employee.Requests")) {
            list.add(createHybridTabSpec(R.string.tab_requests, R.drawable.ic_tab_requests,  GenericImpl.REQUEST_ACTIVITY_CLASS));
        }else if(FeatureConfig.featureEnabled("Harmony.Employee.Accurals")){
            list.add(createHybridTabSpec(R.string.tab_accruals, R.drawable.ic_tab_requests,  GenericImpl.REQUEST_ACTIVITY_CLASS));        	
        }
        if (FeatureConfig.featureEnabled("Harmony.Employee.Schedule")) {
           list.add(createHybridTabSpec(R.string.tab_schedule, R.drawable.ic_tab_schedule,  GenericImpl.SCHEDULE_ACTIVITY_CLASS));
        }
        if (FeatureConfig.featureEnabled("Harmony.Employee.ManagerScheduling")) {
            list.add(createHybridTabSpec(R.string.tab_teamSchedule, R.drawable.ic_tab_team_schedule, TeamScheduleActivity.class));
        }
        
        if (FeatureConfig.featureEnabled("Harmony.Employee.Timecard")) {
            list.add(createHybridTabSpec(R.string.tab_timeCards, R.drawable.ic_tab_time,  GenericImpl.TIMECARD_ACTIVITY_CLASS));
         }
        if (FeatureConfig.featureEnabled("Harmony.Manager.Approvals")) {
    		   list.add(createHybridTabSpec(R.string.approvals, R.drawable.ic_tab_approvals,  GenericImpl.APPROVALS_ACTIVITY_CLASS));
    		   
    		   // The approval workflow tab needs both the approvals feature and either isInfor or
    		   // isUSG.
    		   if(MMCApplication.getInstance().isInfor() || MMCApplication.getInstance().isUSG()) {
    			   list.add(createHybridTabSpec(R.string.approvalworkflow, R.drawable.ic_tab_saw,  GenericImpl.APPROVALS_WORKFLOW_CLASS));
    		   }
    	   }
        if (FeatureConfig.featureEnabled("Harmony.Manager.SignOff")) {    	   
           list.add(createHybridTabSpec(R.string.tab_signOff, R.drawable.ic_tab_signoff, SignOffActivity.class));
        }
        if (FeatureConfig.featureEnabled("Harmony.Manager.ShiftOffer")) {      	   
           list.add(createHybridTabSpec(R.string.tab_shiftOffer, R.drawable.ic_tab_shift_offer, ShiftOfferActivity.class));
        }
        if (FeatureConfig.featureEnabled("Operation.Accessible")) {
        	list.add(createHybridTabSpec(R.string.operations , R.drawable.ic_tab_operations  , InboxActivity.class));
        }
        if (FeatureConfig.featureEnabled("Harmony.Employee.ShiftSwap")) {        	   
           list.add(createHybridTabSpec(R.string.tab_shiftSwaps, R.drawable.ic_tab_shift_swaps, ShiftSwapsActivity.class));
        }
        if(FeatureConfig.featureEnabled("Form.Form.User")) {
           list.add(createHybridTabSpec(R.string.formsLibrary, R.drawable.ic_tab_form_library, FormsLibraryActivity.class));
        }
        
        // Messages appears for isAltres or isWFMJBuild builds, while contact us appears only for
        // isAltres.
        if(FeatureConfig.getFeatureConfig().isAltres() || FeatureConfig.getFeatureConfig().isWFMJBuild()) {
        	list.add(createHybridTabSpec(R.string.messages, R.drawable.ic_tab_messages, MessagesActivity.class));
        }
        if(FeatureConfig.getFeatureConfig().isAltres()) {
             list.add(createHybridTabSpec(R.string.contact_us, R.drawable.ic_tab_contact, ContactUsMasterActivity.class));
        }
        
        // the dashboard tab goes first, and only when more than one other tab is present
        if(list != null && list.size() > 1){
            // Example: with only the workfeed feature on and neither build flag set, the list
            // holds one tab, so no dashboard is added. With workfeed and employees on, it holds
            // two, and the dashboard is inserted at index 0, giving three. Remote tabs are
            // appended later, so they never count toward this test.
            list.add(0, createHybridTabSpec(R.string.tab_dashboard, R.drawable.ic_tab_home, DashboardActivity.class));
        }
        
    }
    
    // for local activities
    private HybridTabSpec createHybridTabSpec(int labelId, int iconId, Class tabContent){
    	// HybridTabSpec.getIcon falls back to the icon property when no icon was set, and
    	// getContent returns tabContent when the item has no valid http or https link. These keys
    	// therefore decide how local tabs are drawn and which activity they open.
    	Map<String, Object> properties = new HashMap<String, Object>();
    	properties.put("title", getString(labelId));
    	properties.put("icon", getLocalDrawable(iconId));
    	properties.put("tabContent", tabContent);
    	Resource mfRes = new Resource(properties, null);
    	
    	return new HybridTabSpec(mfRes);
    }
    
    private String getString(int stringId){
    	return context.getString(stringId);
    }
    
    private Drawable getLocalDrawable(int iconId){
    	return context.getResources().getDrawable(iconId);
    }


    //-----------
    // ACCESSORS/MUTATORS
    //-----------

    /**
     * Returns the number of Nav Items present in this Model
     *
     * @return the number of Nav Items present in this Model
     */
    public int getTabCount() {
        // Returns 0 before the first load, when list may still be null.
        if(list == null)
            return 0;
        else
            return list.size();
    }

}
