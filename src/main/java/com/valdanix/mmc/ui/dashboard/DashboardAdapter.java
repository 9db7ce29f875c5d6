/*
 * Feeds a dashboard grid or list with buttons from the button codes in a DashboardModel. The first
 * time getView sees a code, it builds one view and one DashboardButtonMediator for it and caches
 * the pair by code. The adapter registers itself as a model listener, and each change code is
 * routed to the cached mediator stored under that same code, which updates its count on the UI
 * thread and clears the matching model data. refreshButtons asks every cached mediator to fetch
 * and setActive toggles them together, so both reach only buttons already drawn. The context must
 * be an Activity, because inflation, UI-thread posting and launches go through it.
 */
package com.valdanix.mmc.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.FormsLibraryActivity;
import com.valdanix.mmc.ui.SignOffActivity;
import com.valdanix.mmc.ui.operation.InboxActivity;
import com.valdanix.mmc.ui.workfeed.WorkfeedActivity;

import java.util.HashMap;
import java.util.Map;

public class DashboardAdapter extends BaseAdapter 
	implements OnChangeListener<DashboardModel> {
	protected final static String TAG = "DashboardAdapter";
	
	private Context context;
	private DashboardModel model;
	/**
	 * Cache of mediators keyed by button code; it doubles as the routing table for onChange, so a
	 * change code is delivered only if it equals a code already drawn.
	 */
	private Map<Integer, DashboardButtonMediator> buttonMap;
	
	private static final int RIGHT_OF_ICON = 1;
	private static final int BELOW_ICON = 2;
	/**
	 * When false, newly inflated buttons get a transparent background; changing it later leaves
	 * cached views as they were.
	 */
	public boolean isIconsEnabled = true;
	
	public DashboardAdapter(Context context, DashboardModel model) {
		this.context = context;
		this.model = model;
		// From here on the model holds this adapter, and change callbacks can arrive before any
		// view exists; onChange then finds an empty map and does nothing.
		this.model.addListener(this);
		buttonMap = new HashMap<Integer, DashboardButtonMediator>();
	}
	
	public DashboardAdapter(Context context, DashboardModel model, boolean isIconsEnabled) {
		this(context, model);
		// Assigned after the delegated constructor has already registered the listener; it only
		// affects views inflated later in getView.
		this.isIconsEnabled = isIconsEnabled;
	}
	
	@Override
	public int getCount() {
		return model.getDashboardButtonsList().size();
	}
	
	@Override
	public Object getItem(int targetPos) {
		return model.getDashboardButtonsList().get(targetPos);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id follows the slot, not the button code, if the model's
		// list is reordered.
		return position;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v;
		// List entries are boxed Integers; the code, not the position, is the cache key, so the
		// same code at two positions yields the same View object.
		int buttonCode = (Integer) model.getDashboardButtonsList().get(pos);
		DashboardButtonMediator cachedButtonMediator = buttonMap.get(buttonCode);
		if (cachedButtonMediator != null) {
			// if we have a cached button mediator then get the view from there
			v = cachedButtonMediator.view;
		} else {
			// convertView is never used; the code-keyed cache takes the place of view recycling.
			// This cast throws if the adapter was built with a non-Activity context.
			LayoutInflater inflator = ((Activity)context).getLayoutInflater();
			ViewGroup vg = (ViewGroup)inflator.inflate(R.layout.dashboard_option, null);
			v = vg;
			if(!isIconsEnabled){
				//make transparent
				vg.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
			
			// A code not matched below keeps a bare layout and is not cached, so the next getView
			// for it inflates again.
			DashboardButtonMediator dbm = null;
			
			// button codes: 10001 operations, 10002 requests, 10003 approvals, 10004 sign off,
			// 10005 workfeed, 10006 schedule, 10007 accruals, 10008 time,
			// 10014 forms, 10015 approval workflow
			switch(buttonCode) {
			// Shared by the counting buttons: while inactive, onChange calls setCount(-1) on the
			// calling thread; while active and the code matches, it reads the count on the UI
			// thread, shows it, then clears that model data. Example: an operations count of 3
			// gives setCount(3), then clearOperations.
			case DashboardModel.DASH_BUTTON_OPERATION:
				setIcon(vg, R.drawable.home_operations_off);
				setLabel(vg, R.string.operations);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.operations), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {
						if(!isActive) {
							setCount(-1);
						} else if(changeCode == DashboardModel.DASH_BUTTON_OPERATION) {
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									int opCount = model.getOperationsCount();
									Log.d(TAG, "model.getOperationsCount() - "+opCount);
									setCount(opCount);
									model.clearOperations();
								}
							});
						}
					}
					@Override
					public void fetch() {
						// The model request is started before the base fetch; its count comes back
						// later through onChange with this button's code.
						model.getOperations(context);
						super.fetch();
					}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, InboxActivity.class);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_REQUEST:
				setIcon(vg, R.drawable.home_requests_off);
				setLabel(vg, R.string.requests);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.requests), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {
						if(!isActive) {
							setCount(-1);
						} else if(changeCode == DashboardModel.DASH_BUTTON_REQUEST) {
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									// This counter alone needs the context's resources to compute
									// its value.
									int requestCount = model.getRequestsCount(context.getResources());
									Log.d(TAG, "model.getRequestsCount() - "+requestCount);
									setCount(requestCount);
									model.clearRequests();
								}
							});
						}
					}
					@Override
					public void fetch() {
						model.getRequests(context);
						super.fetch();
					}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GenericImpl.REQUEST_ACTIVITY_CLASS);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_APPROVAL:
				setIcon(vg, R.drawable.home_approvals_off);
				setLabel(vg, R.string.approvals);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.approvals), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {
						if(!isActive) {
							setCount(-1);
						} else if(changeCode == DashboardModel.DASH_BUTTON_APPROVAL) {
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									int approvalsCount = model.getApprovalsCount();
									Log.d(TAG, "model.getApprovalsCount() - "+approvalsCount);
									setCount(approvalsCount);
									model.clearApprovals();
								}
							});
						}
					}
					@Override
					public void fetch() {
						// Unlike operations, the base fetch runs first, and the approvals data is
						// cleared before the new request is made.
						super.fetch();
						model.clearApprovals();
						model.getApprovals(context);
					}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GenericImpl.APPROVALS_ACTIVITY_CLASS);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_SIGNOFF:
				setIcon(vg, R.drawable.home_signoff_off);
				setLabel(vg, R.string.signoff);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.signoff), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {
						if(!isActive) {
							setCount(-1);
						} else if(changeCode == DashboardModel.DASH_BUTTON_SIGNOFF) {
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									int signOffCount = model.getSignOffCount();
									Log.d(TAG, "Sign Off Count = "+signOffCount);
									setCount(signOffCount);
									model.clearSignOffs();
								}
							});
						}
					}
					@Override
					public void fetch() {
						super.fetch();
						model.getSignOffs(context);
					}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SignOffActivity.class);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_WORKFEED:
				// No icon is set and fetch is not overridden, so refreshButtons runs the
				// mediator's own fetch; onChange ignores every change.
				setLabel(vg, R.string.workfeed);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.workfeed), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WorkfeedActivity.class);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_SCHEDULE:
				setIcon(vg, R.drawable.ic_tab_schedule);
				setLabel(vg, R.string.schedule);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.schedule), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {}
					@Override
					public void fetch() {}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GenericImpl.SCHEDULE_ACTIVITY_CLASS);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_ACCURALS:
				setIcon(vg, R.drawable.home_requests_off);
				setLabel(vg, R.string.accruals);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.accruals), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {}
					@Override
					public void fetch() {}
					@Override
					public void onClick(View v) {
						// Accruals opens the same request screen as the requests button.
						Intent intent = new Intent(context, GenericImpl.REQUEST_ACTIVITY_CLASS);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						context.startActivity(intent);
					}
				};
				break;
			case DashboardModel.DASH_BUTTON_EXCEPTIONS:
				setIcon(vg, R.drawable.home_exceptions_off);
				setLabel(vg, R.string.time);
				// The shown label comes from the time string, while the mediator is given the
				// exceptions string.
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.exceptions), null) {
					@Override
					public void onChange(final DashboardModel model, int changeCode) {
						if(!isActive) {
							setCount(-1);
						} else if(changeCode == DashboardModel.DASH_BUTTON_EXCEPTIONS) {
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									int exceptionsCount = model.getExceptionsCount();
									Log.d(TAG, "model.getExceptionsCount() - "+exceptionsCount);
									setCount(exceptionsCount);
									// Showing the exceptions count is followed by clearing the
									// model's timecards.
									model.clearTimecards();
								}
							});
						}
					}
					@Override
					public void fetch() {
						model.getExceptions(context);
						super.fetch();
					}
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GenericImpl.TIMECARD_ACTIVITY_CLASS);
						intent.putExtra("contextData", model.employeeModel.getContextData());
						// forceReinitialize is passed only by this button.
						intent.putExtra("forceReinitialize", true);
						context.startActivity(intent);
					}
				};
				break;
				case DashboardModel.DASH_BUTTON_FORMS:
					setIcon(vg, R.drawable.ic_tab_form_library);
					setLabel(vg, R.string.forms);
					dbm = new DashboardButtonMediator(v, model, getResStr(R.string.forms), null) {
						@Override
						public void onChange(final DashboardModel model, int changeCode) {}
						@Override
						public void fetch() {}
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, FormsLibraryActivity.class);
							intent.putExtra("contextData", model.employeeModel.getContextData());
							context.startActivity(intent);
						}
					};
					break;
			case DashboardModel.DASH_BUTTON_APPROVALS_WORKFLOW:
				setIcon(vg, R.drawable.ic_saw);
				setLabel(vg, R.string.approvalworkflow);
				dbm = new DashboardButtonMediator(v, model, getResStr(R.string.approvalworkflow), null) {
						@Override
						public void onChange(final DashboardModel model, int changeCode) {
							if(!isActive) {
								setCount(-1);
							} else if(changeCode == DashboardModel.DASH_BUTTON_APPROVALS_WORKFLOW) {
								((Activity)context).runOnUiThread(new Runnable() {
									public void run() {
										// Read straight from the model field and not cleared
										// afterwards, unlike the other counters; fetch resets it
										// instead.
										int sawItemsCount = model.sawItemsCount;
										setCount(sawItemsCount);
									}
								});
							}
						}
						@Override
						public void fetch() {
							// Order: reset the field to 0, ask for a new count, show -1 until the
							// count arrives through onChange, then run the base fetch.
							model.sawItemsCount=0;
							model.getSawItemCount(context);
							setCount(-1);
							super.fetch();
						}
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GenericImpl.APPROVALS_WORKFLOW_CLASS);
							intent.putExtra("contextData", model.employeeModel.getContextData());
							context.startActivity(intent);
						}
					};
					break;
				
			}
			// Cached only when a mediator was built. A later onChange for an unmatched code then
			// finds nothing to notify.
			if (dbm != null) {
				buttonMap.put(buttonCode, dbm);
			}
		}
		return v;
	}
	
	private String getResStr(int resID) {
		return context.getResources().getString(resID);
	}
	
	/**
	 * Both helpers assume the dashboard_option layout holds a TextView with id label and an
	 * ImageView with id icon; otherwise the cast or the call on it fails.
	 */
	private void setLabel(ViewGroup vg, int resId) {
		TextView label = (TextView)vg.findViewById(R.id.label);
		label.setText(getResStr(resId));
	}
	
	private void setLabel(ViewGroup vg, String string){
		TextView label = (TextView)vg.findViewById(R.id.label);
		label.setText(string);
	}
	
	private void setIcon(ViewGroup vg, int iconResId) {
		ImageView icon = (ImageView)vg.findViewById(R.id.icon);
		icon.setBackgroundDrawable(context.getResources().getDrawable(iconResId));
	}
	
	@Override
	public void onChange(DashboardModel model, int changeCode) {
		// Change codes are used directly as button-code keys; for example, change 10003 reaches
		// the approvals mediator only if that button has been drawn.
		DashboardButtonMediator dbm = buttonMap.get(changeCode);
		if(dbm != null) {
			dbm.onChange(model, changeCode);
		}
	}
	
	public void refreshButtons() {
		// 10000 addresses all buttons
		DashboardButtonMediator dbm = buttonMap.get(10000);
		if(dbm != null) {
			dbm.onChange(model, 10000);
		}
		// Fetch goes to every cached mediator whatever its isActive flag; whether an inactive one
		// shows a count depends on its onChange.
		for(DashboardButtonMediator dbm2: buttonMap.values()) {
			dbm2.fetch();
		}
	}
	
	public void setActive(boolean flag) {
		// Only cached mediators are changed; a button drawn later starts with the mediator's own
		// default.
		for(DashboardButtonMediator dbm: buttonMap.values()) {
			dbm.isActive = flag;
		}
	}
}
