package com.valdanix.mmc.java.model;

import com.redprairie.i18n.__;
import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.employee.ScheduleManager;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.model.manager.WorkFeedModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The DataFacade class contains the application data that is collected
 * from web services. There is only one per application (an instance of
 * it can be retrieved using {@link DataFacade#getInstance()}).
 * The general functionality can be grouped into these
 * categories:
 *
 * <ol>
 * <li>
 *    Logged in user ({@link UserModel}): there is always a
 *                         user associated with the DataFacade
 *                         but it can be null.
 * </li>
 * <li>System wide hyperfinds: get/set.</li>
 * <li>Employee list and approvals.</li>
 * <li>Schedule and shift swap requests.</li>
 * <li>Accruals and paycodes</li>
 * </ol>
 */
public class DataFacade extends AbstractModel implements IDataEntity {

  //**********************************************************************
  // Model Event Constants.
  //**********************************************************************
  public static final String EMPLOYEE_APPROVAL_LOADED  = "EMPLOYEE_APPROVAL_LOADED";
  /**
   * Event names for fireModelChangeEvent. ADD events carry the item as the new value and REMOVED
   * events carry it as the old value.
   */
  public static final String EMPLOYEE_APPROVAL_ADD     = "EMPLOYEE_APPROVAL_ADD";
  public static final String EMPLOYEE_APPROVAL_CHANGE  = "EMPLOYEE_APPROVAL_CHANGE";
  public static final String EMPLOYEE_APPROVAL_CLEAR   = "EMPLOYEE_APPROVAL_CLEAR";
  public static final String EMPLOYEE_LIST_CLEAR       = "EMPLOYEE_LIST_CLEAR";
  public static final String EMPLOYEE_LIST_LOADED      = "EMPLOYEE_LIST_LOADED";
  public static final String EMPLOYEE_ADDED            = "EMPLOYEE_ADDED";
  public static final String EMPLOYEE_REMOVED          = "EMPLOYEE_REMOVED";


  public static final String WORKFEED_LOADED           = "WORKFEED_LOADED";
  public static final String WORKFEED_CHANGE           = "WORKFEED_CHANGE";
  public static final String WORKFEED_ITEM_ADD         = "WORKFEED_ITEM_ADD";
  public static final String WORKFEED_ITEM_REMOVE      = "WORKFEED_ITEM_REMOVE";
  public static final String WORKFEED_CLEAR            = "WORKFEED_CLEAR";

  /**
   * The string value has no underscore after SIGN, so listeners must match the value and not the
   * constant name.
   */
  public static final String SIGN_OFF_LOADED           = "SIGNOFF_LOADED";
  public static final String SIGN_OFF_ITEMS_REMOVED    = "SIGNOFF_ITEMS_REMOVED";

  public static final String ACCURALS_ADD_OR_CHANGE    = "ACCURALS_ADD_OR_CHANGE";

  /** Keep this to change things sitewide. */
  public static final String NONE = "(None)";

  /**
   * Maps a key to a Vector of String comment types. It stays null until setCommentTypes is called.
   */
  private Hashtable commentTypes;

  // The list of procedure names of the employee. If zero-length then none are defined.
  private Vector procedureNames = new Vector();

  // The allowable punch comment types
  private String[] punchCommentTypes;

  /**
   * Null when no user is set. getEmployee and isEmployeeCurrentUser need it to be set.
   */
  private UserModel user;
  private int numericalCustomerId;
  private HyperfindCollection hyperfinds = new HyperfindCollection(new Hyperfind[] {});
  private TabInfo[] tabs;
  private SwapShiftRequestModel[] shiftSwaps;
  private boolean employeesLoaded = false;
  private boolean approvalsLoaded = false;
  private boolean workfeedLoaded = false;
  private boolean signOffLoaded = false;
  private boolean hasMessagesToRead = false;
  private Vector employeeList = new Vector();
  private Vector empApprovals = new Vector();
  private Vector workfeed     = new Vector();
  private Vector signOffList  = new Vector();

  private Vector payCodeTable = new Vector();
  private Vector managerPayCodeTable = new Vector();
  private Vector payCodeRequests = new Vector();


  // Accruals keyed by employee ID.
  private Hashtable accuralTable = new Hashtable();
  /**
   * Loaded once for each new instance, so resetDataFacade and getNewInstance load it again.
   */
  private String customerId = WebServiceConstants.loadCustomerId();
  /**
   * The single shared instance. getNewInstance, resetDataFacade and setDataFacade replace it, so a
   * reference held from before sees none of the new state.
   */
  private static volatile DataFacade inst = null;

  // Inbox
  private Vector inBoxItems;
  private Vector formItems;

  //Accounts
  private Account accounts[];

  private String shiftSwapRequestUrl;
  private String swapListUrl;
  /**
   * Static, so it keeps its value across resetDataFacade and getNewInstance, unlike the instance
   * URLs.
   */
  private static String tabsUrl = null;

  private DataFacade() {
  }

  /**
   * Creates the instance on the first call and returns the same one afterwards.
   */
  public static DataFacade getInstance() {
    if (inst == null) {
      inst = new DataFacade();
    }
    return inst;
  }

  /**
   * Throws away all current state but leaves the schedules alone, unlike resetDataFacade.
   */
  public static DataFacade getNewInstance() {
    inst = new DataFacade();
    return inst;
  }

  /**
   * Also clears the schedules held by ScheduleManager, which are kept outside this object.
   */
  public static void resetDataFacade() {
    inst = new DataFacade();
    ScheduleManager.getScheduleManager().clearSchedules();
  }

  @Override
  public String getDataEntityName() {
    return "DataFacade";
  }

  public void saveDataFacade() {

  }

  /**
   * A null argument is ignored and the current instance is kept.
   */
  public static void setDataFacade(DataFacade df) {
    if (df != null) {
      inst = df;
    }
  }

  public void setNumericalCustomerId(int id) {
    numericalCustomerId = id;
  }

  public int getNumericalCustomerId() {
    return numericalCustomerId;
  }

  public void addProcedureName(String name) {
    if(name != null) {
      procedureNames.addElement(name);
    }
  }

  /**
   * Returns a copy. An empty array means no procedure names are defined.
   */
  public String[] getProcedureNames() {
    String[] ret = new String[procedureNames.size()];
    procedureNames.copyInto(ret);
    return ret;
  }

  public String[] getPunchCommentTypes() {
    return punchCommentTypes;
  }

  /**
   * Copies the array, so later changes to the caller's array are not seen here. names must not be
   * null.
   */
  public void setPunchCommentTypes(String[] names) {
    punchCommentTypes = new String[names.length];
    for(int i=0;i<names.length;i++) {
      punchCommentTypes[i] = names[i];
    }
  }

  public void setTabs(TabInfo[] ti) {
    this.tabs = ti;
  }

  public TabInfo[] getTabs() {
    return tabs;
  }

  public void setHyperfinds(Hyperfind[] finds) {
    hyperfinds = new HyperfindCollection(finds);
  }

  public HyperfindCollection getHyperfinds() {
    return hyperfinds;
  }

  public void setShfitSwaps( SwapShiftRequestModel[] ssr ) {
    shiftSwaps = ssr;
  }

  /**
   * shiftSwaps must be set first. Throws IllegalArgumentException when no request has this id.
   */
  public SwapShiftRequestModel getShiftSwap( int id ) {
    for(int i=0;i<shiftSwaps.length;i++) {
      SwapShiftRequestModel m = shiftSwaps[i];
      if(m.getRequestId() == id) {
        return m;
      }
    }
    throw new IllegalArgumentException();
  }


  /**
   * Add an employee to the list, and notify.
   */
  public void addEmployee(EmployeesModel emp) {
    employeeList.addElement(emp);
    this.fireModelChangeEvent(EMPLOYEE_ADDED, null, emp);
  }

  public void removeEmployee(EmployeesModel emp) {
    boolean result = employeeList.removeElement(emp);
    if (result)
      fireModelChangeEvent(EMPLOYEE_REMOVED,emp,null);
  }

  /**
   * Fires only when something was removed. The old value is the previous size and the new value is
   * 0.
   */
  public void clearEmployees() {
    int size = employeeList.size();
    if(size != 0){
      employeeList.removeAllElements();
      employeeList.trimToSize();
      fireModelChangeEvent( EMPLOYEE_LIST_CLEAR, size, 0 );
    }
  }

  public EmployeesModel getEmployee(String id) {
    EmployeesModel retEmp;
    // The logged-in user is returned from the user model and never from the list, even if the list
    // holds the same id.
    if (!id.equals(user.getId())) {
      for (int i = 0; i < employeeList.size(); i++) {
        retEmp = ((EmployeesModel)employeeList.elementAt(i));
        if (retEmp.getId().equals(id)) {
          return retEmp;
        }
      }
      return null;
    }

    retEmp = user.getEmployeeModel();
    return retEmp;
  }

  /**
   * This is the preferred method to getEmployee, since it uses both the id and
   * the contextId to get the right employee even if they exist in their
   * own dataFolder and the data folder list.
   */
  public EmployeesModel getEmployee(String id, String contextId) {
    EmployeesModel retEmp;

    // With no context id, this falls back to the lookup by id only.
    if(contextId == null || contextId.length() == 0) {
      return getEmployee(id);
    }

    // The user's own record is returned only when both id and context match. Otherwise the list is
    // searched, and entries without context data are skipped.
    if(id.equals(user.getId()) && contextId.equals(user.getEmployeeModel().getContextData())) {
      retEmp = user.getEmployeeModel();
      return retEmp;
    }
    else {
      for (int i = 0; i < employeeList.size(); i++) {
        retEmp = ((EmployeesModel)employeeList.elementAt(i));
        if (retEmp.getContextData() != null && retEmp.getId().equals(id)
          && retEmp.getContextData().equals(contextId) ) {
          return retEmp;
        }
      }
      return null;
    }
  }

  public EmployeesModel[] getEmployees() {
    EmployeesModel[] ret = new EmployeesModel[employeeList.size()];
    employeeList.copyInto(ret);
    return ret;
  }

  /**
   * Should be called after employees are found.
   * Please note that the list can be empty (size 0) if there are no employees.
   */
  public void setEmployeesLoaded(boolean b) {
    // Fires only when the flag really changes. The old value is the negation of the new one.
    if(b != employeesLoaded) {
      employeesLoaded = b;
      fireModelChangeEvent(EMPLOYEE_LIST_LOADED,!employeesLoaded,employeesLoaded);
    }
  }

  public boolean employeesLoaded() {
    return employeesLoaded;
  }

  public UserModel getUser() {
    return user;
  }

  public void setUser(UserModel user) {
    if(user==null) {
      throw new IllegalArgumentException("[DataFacade.setUser]"
                     + __.___2("param user cannot be null. Use clearUser() instead."));
    }
    this.user=user;
  }

  /**
   * Also empties the employee list, which fires EMPLOYEE_LIST_CLEAR if the list was not empty.
   */
  public void clearUser() {
    user = null;
    clearEmployees();
  }


  public EmployeesModel getUserEmployeeModel() {
    return getUser() == null ? null : getUser().getEmployeeModel();
  }

  /**
   * For convenience this does the right thing when user == null.
   */
  public String getUserId() {
    // Returns an empty string instead of null, so callers such as paycodeArrayForEmployee can call
    // equals on the result.
    return getUser() == null ? "" : getUser().getId();
  }


  public void setSessionToken(String sessionToken) {
    if(getUser() != null) {
      getUser().setSession(sessionToken);
    }
  }

  /**
   * For convenience this does the right thing when user == null.
   */
  public String getSessionToken() {
    return getUser() == null ? null : getUser().getSession();
  }


  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public boolean isEmployeeCurrentUser(EmployeesModel emp) {
    return emp.getId().equals(getUser().getId());
  }


  public Hashtable getAccuralTable () {
    return accuralTable;
  }

  public void addEmployeeAccruals( String employeeId , AccrualsModel accruals ) {
    // Replaces any earlier accruals for the same id. The old value in the event is always null,
    // even on a replace.
    accuralTable.put(employeeId,accruals);
    fireModelChangeEvent(ACCURALS_ADD_OR_CHANGE,null,accruals);
  }

  public void addPayCode(PaycodeModel code) {
    payCodeTable.addElement(code);
  }


  public PaycodeModel[] payCodeArray() {
    PaycodeModel[] tempArray = new PaycodeModel[payCodeTable.size()];
    payCodeTable.copyInto(tempArray);
    return tempArray;
  }

  public void addManagerPayCode(PaycodeModel code) {
    managerPayCodeTable.addElement(code);
  }

  public PaycodeModel[] managerPayCodeArray() {
    PaycodeModel[] tempArray = new PaycodeModel[managerPayCodeTable.size()];
    managerPayCodeTable.copyInto(tempArray);
    return tempArray;
  }

  public void addPayCodeRequests(PaycodeModel pModel) {
    payCodeRequests.addElement(pModel);
  }

  public PaycodeModel[] payCodeRequestsArray() {
    PaycodeModel[] elements = new PaycodeModel[payCodeRequests.size()];
    payCodeRequests.copyInto(elements);
    return elements;
  }


  /**
   * @param employeeId a valid employee ID
   * @return the paycode array associated with the specified employee ID
   * @throws IllegalArgumentException if employeeId is null
   */
  public PaycodeModel[] paycodeArrayForEmployee(String employeeId) {
    if (employeeId == null) {
      throw new IllegalArgumentException(
          "employeeId cannot be null");
    }


    // Manager paycodes are returned only for another employee's id when isKronosBuild is true. For
    // the user's own id the employee paycodes are returned.
    return (!getUserId().equals(employeeId)
        && FeatureConfig.getFeatureConfig().isKronosBuild()
        ? managerPayCodeArray()
        : payCodeArray());

  }

  public void setSignOffList(Vector signOffList) {
    this.signOffList = signOffList;
    // Marks the list as loaded even when it is empty, but isSignOffLoaded works the flag out again
    // from the list.
    this.signOffLoaded = true;
    fireModelChangeEvent(SIGN_OFF_LOADED, null, null);
  }

  public boolean isSignOffLoaded() {
    // The result depends only on the list. It is true only when the list is non-null and
    // non-empty, so an empty list reads as not loaded.
    this.signOffLoaded = false;
    if (signOffList != null && signOffList.size() > 0 ) {
      signOffLoaded = true;
    }
    return signOffLoaded;
  }

  public Vector getSignOffList() {
    return signOffList;
  }

  /**
   * Items are removed by equals, and items not in the list are ignored. The event fires even when
   * nothing was removed.
   */
  public void removeSignOffsFromList(Vector signOffModelList) {
    for (int i = 0; i < signOffModelList.size(); i++) {
      signOffList.removeElement(signOffModelList.elementAt(i));
    }
    fireModelChangeEvent (SIGN_OFF_ITEMS_REMOVED, null, null);
  }


    /**
     * Adds a single EmployeeApprovalModel to the collection but if an
     * EmployeeApprovalModel with the same employee id is already
     * in the collection then it simply merges the approvals. In WFS builds
     * a model whose context id differs from the existing one is added
     * as a separate record.
     *
     * param model the model to add.
     */
    public void addApproval(EmployeeApprovalModel model) {
        if (model != null) {
            EmployeeApprovalModel old;
            if (FeatureConfig.getFeatureConfig().isWFSBuild()) {
                // In WFS builds records match on both id and name; otherwise they match on id
                // only.
                old = getEmployeeApproval(model.getId(), model.getName());
            } else {
                old = getEmployeeApproval(model.getId());
            }

            if (old == null) {  // add the whole model
              empApprovals.addElement(model);
              fireModelChangeEvent(  EMPLOYEE_APPROVAL_ADD , null, model);
            } else {   // merge approvals and listeners
              // When either side has a context id, a missing or different context id keeps a
              // separate record. Equal context ids are merged.
              if (FeatureConfig.getFeatureConfig().isWFSBuild()
                  && (old.getContextId() != null || model.getContextId() != null)) {
                if (old.getContextId() == null || model.getContextId() == null) {
                  empApprovals.addElement(model);
                  fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
                } else if (!old.getContextId().equals(model.getContextId())) {
                  empApprovals.addElement(model);
                  fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
                } else {
                  old.mergeApprovalsAndListeners(model);
                }
              } else {
               // When this is not a WFS build, or neither side has a context id, the model is
               // always merged into the existing record.
               old.mergeApprovalsAndListeners(model);
              }

            }
        }
    }

  /**
    * Adds the given approvals to this MM. If a record for the given
   * employee already exists in the DataFacade then it simply merges
   * the two sets of approvals.
     *
   * param models the approval records for employees.
     */
    public void addApprovals(EmployeeApprovalModel[] models) {
  if (models != null) {
     for(int i=0;i<models.length;i++){
       // Matches on id only, whatever the build. One change event fires for the whole batch, even
       // when the array is empty.
       EmployeeApprovalModel old = getEmployeeApproval(models[i].getId());
       if( old == null) {
         empApprovals.addElement(models[i]);
       } else {
        old.mergeApprovalsAndListeners(models[i]);
       }
     }
     fireModelChangeEvent( EMPLOYEE_APPROVAL_CHANGE , null, null );
  }
  }

  public EmployeeApprovalModel[] getEmployeeApprovals () {
    EmployeeApprovalModel[] ret = new EmployeeApprovalModel[empApprovals.size()];
    empApprovals.copyInto(ret);
    return ret;
  }

  public EmployeeApprovalModel getEmployeeApproval(String employeeId) {
    EmployeeApprovalModel retEmp;
    for(int i = 0; i < empApprovals.size(); i++) {
      retEmp = (EmployeeApprovalModel)empApprovals.elementAt(i);
      if( retEmp.getId().equals(employeeId)) {
        return retEmp ;
      }
    }
    return null;
  }

  public EmployeeApprovalModel getEmployeeApproval(String employeeId, String name) {
  EmployeeApprovalModel retEmp;
  for(int i = 0; i < empApprovals.size(); i++) {
    retEmp = (EmployeeApprovalModel)empApprovals.elementAt(i);
    if( retEmp.getId().equals(employeeId) && retEmp.getName().equals(name)) {
      return retEmp ;
    }
  }
    return null;
  }

  public void removeEmployeeApprovalsByIdAndPeroid(
      String employeeId/* null for all*/
      , int payPeriod
      ) {
    EmployeeApprovalModel currentEmployeeApproval;
    // A null employeeId clears this period for every record. The payPeriod value is used as both
    // ends of the range, and no record is taken out of the list.
    for(int i = empApprovals.size()-1; i>=0;i--) {
      currentEmployeeApproval = (EmployeeApprovalModel)empApprovals.elementAt(i);
        if (employeeId == null ||
            (currentEmployeeApproval.getId().equals(employeeId))) {
          currentEmployeeApproval.clearApprovalsForPeriodRange(payPeriod,payPeriod);
        }
      }
  }

  public void clearApprovals () {
    // When the list is already empty nothing happens, and the loaded flag is not reset either.
    if (empApprovals.size() != 0) {
      empApprovals.removeAllElements();
      empApprovals.trimToSize();
      setApprovalsLoaded(false);
      fireModelChangeEvent(EMPLOYEE_APPROVAL_CLEAR, null, null);
    }
  }

  public boolean approvalsLoaded() {
      return approvalsLoaded;
  }

  public void setApprovalsLoaded(boolean b) {
    // Unlike setEmployeesLoaded and setWorkfeedLoaded, this fires even when the value does not
    // change.
    approvalsLoaded = b;
      fireModelChangeEvent(EMPLOYEE_APPROVAL_LOADED,!approvalsLoaded,approvalsLoaded);
  }

  public void addWorkfeedItems(WorkFeedModel[] wfmA) {
    // Items are appended to the existing ones, so clearWorkfeed must be called first to replace
    // the list.
    for (int i =0; i < wfmA.length; i++) {
      workfeed.addElement(wfmA[i]);
    }
    this.fireModelChangeEvent(WORKFEED_CHANGE, null, null);
  }

  public void removeWorkfeedItem(WorkFeedModel wfm) {
    boolean result = workfeed.removeElement(wfm);
    if (result) {
      fireModelChangeEvent(WORKFEED_ITEM_REMOVE,wfm,null);
    }
  }

  public WorkFeedModel[] getWorkfeed() {
    WorkFeedModel[] ret = new WorkFeedModel[workfeed.size()];
    workfeed.copyInto(ret);
    return ret;
  }

  /**
   * Fires WORKFEED_CLEAR even when the list is already empty.
   */
  public void clearWorkfeed () {
      workfeed.removeAllElements();
      workfeed.trimToSize();
      fireModelChangeEvent( WORKFEED_CLEAR, null, null );
  }

  public boolean workfeedLoaded() {
      return workfeedLoaded;
  }

  public void setWorkfeedLoaded(boolean b) {
    if(workfeedLoaded != b) {
      workfeedLoaded = b;
      fireModelChangeEvent(WORKFEED_LOADED,
                           !workfeedLoaded,workfeedLoaded);
    }
  }
    public Vector getInBoxItems() {
        return inBoxItems;
    }

public void setInBoxItems(Vector inBoxItems) {
    this.inBoxItems = inBoxItems;
}
    public Vector getFormItems() {
        return formItems;
    }

    public void setFormItems(Vector formItems) {
        this.formItems = formItems;
    }


    public Account[] getAccounts() {
        return accounts;
    }

    public void setAccounts(Account[] accounts) {

        this.accounts = accounts;
    }

    /**
     * Overloaded: the form with an argument sets the flag and the form without one reads it.
     */
    public void hasMessagesToRead(boolean hasMessagesToRead){
        this.hasMessagesToRead = hasMessagesToRead;
    }

    public boolean hasMessagesToRead(){
        return this.hasMessagesToRead;
    }

  /** Get the comment types for the given key. */
  public String[] getCommentTypes(String name) {
    // Returns null, not an empty array, when name is null, no table is set, or the key is not
    // present.
    String[] strs = null;
    if ((name != null) && (commentTypes != null)) {
      Vector values = (Vector)commentTypes.get(name);
      if (values != null) {
        int size = values.size();
        strs = new String[size];
        for (int g=0; g < size; g++) {
          String c = (String)values.elementAt(g);
          strs[g] = c;
        }
      }
    }
    return strs;
  }

  public void setCommentTypes(Hashtable ht) {
    commentTypes = ht;
  }


  /**
   * return the full url for getTabs post.
   */
  public String getTabsUrl() {
    // This holds the full URL built by setTabsUrl. It is null until that method is called.
    return DataFacade.tabsUrl;
  }

  /**
   * accepts a url suffix for harmony server and appends to currently registered harmony url
   */
  public void setTabsUrl( String tabsUrlSuffix ){
    // One trailing slash is stripped from the base, so the suffix should start with "/". For
    // example, base "x/" with suffix "/t" gives "x/t".
    String url = WebServiceConstants.getHarmonyURLString();
    if ( url.endsWith ("/") ) {
      url = url.substring ( 0, (url.length()-1) );
    }
    DataFacade.tabsUrl = url + tabsUrlSuffix;
  }

  /**
   * last loaded url to get the shift swap request form from harmony
   * @return previously set url or null
   */
  public String getShiftSwapRequestUrl() {
    return this.shiftSwapRequestUrl;
  }

  /**
   * url to get the shift swap request form from harmony
   * @param url
   */
  public void setShiftSwapRequestUrl( String url ) {
    this.shiftSwapRequestUrl = url;
  }

  /**
   * last loaded url to get the swap list from harmony
   * @return previously set url or null
   */
  public String getSwapListUrl() {
    return this.swapListUrl;
  }

  /**
   * url to get the swap list from harmony
   * @param url
   */
  public void setSwapListUrl( String url ) {
    this.swapListUrl = url;
  }
}
