/*
 * Lists the components of a form or an operation and opens the tapped one through its show method.
 * With the isForm extra they come from FormsLibraryModel.selectedForm through FormComponentFactory
 * and mark-as-complete is hidden. Otherwise the operation is found in the DataFacade inbox by the
 * instanceId extra and its components come from OperationComponentFactory. Marking complete asks
 * for confirmation, sends MarkAsCompleteInfo for the instance and, on success, sets COMPLETED as
 * the result and closes.
 */
package com.valdanix.mmc.ui.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.model.FormComponentFactory;
import com.valdanix.operation.model.Operation;
import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.model.OperationComponentFactory;
import com.valdanix.operation.webservice.info.MarkAsCompleteInfo;
import com.valdanix.operation.webservice.listener.MarkAsCompleteListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * An operation's (or, with isForm, the selected form's) components; tapping one opens it. An
 * operation can be marked as complete, which returns COMPLETED so the inbox reloads.
 */
public class LandingPageActivity extends GenericActivity implements OnItemClickListener {
	/**
	 * Result code given to the starting activity after a successful mark as complete.
	 */
	public static final int COMPLETED = 111110;

	@Inject
	FormsLibraryModel formLibraryModel;

	private int instanceId;
	private ArrayList<OperationComponent> components = new ArrayList<OperationComponent>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing);
		addRefreshOption = false;
		setScreenTitle(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.conponentsTitle)).setText(R.string.components);
		// -1 when the extra is absent.
		instanceId = getIntent().getIntExtra("instanceId", -1);

		if (getIntent().getBooleanExtra("isForm", false)) {
			Form form = formLibraryModel.selectedForm;
			for (Object c : form.components) {
				// Each component entry is a String array of type then display name; any other
				// element type fails this cast.
				String[] typeAndName = (String[]) c;
				add(FormComponentFactory.getInstance().createComponent(typeAndName[0], typeAndName[1], form));
			}
			findViewById(R.id.markAsComplete).setVisibility(View.GONE);
		} else {
			// The inbox passes the instance id as operationId too, so the operation's own id is
			// taken from the inbox item.
			Operation operation = findOperation();
			// When no inbox item matches, the list stays empty while mark as complete is still
			// offered for the instance id.
			if (operation != null) {
				for (Object c : operation.getComponents()) {
					String[] typeAndName = (String[]) c;
					add(OperationComponentFactory.getInstance().createComponent(typeAndName[0], typeAndName[1],
							operation.getOperationId(), instanceId));
				}
			}
			findViewById(R.id.markAsComplete).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					confirmComplete();
				}
			});
		}

		ListView list = (ListView) findViewById(R.id.landingComponents);
		list.setAdapter(new ArrayAdapter<OperationComponent>(this, R.layout.line_item_single_r7,
				R.id.listItemValue, components));
		list.setOnItemClickListener(this);
	}

	private void add(OperationComponent component) {
		// A null from a factory is skipped, so list positions index only real components and
		// onItemClick never calls show on null.
		if (component != null) {
			components.add(component);
		}
	}

	private Operation findOperation() {
		Vector items = DataFacade.getInstance().getInBoxItems();
		// Linear scan that returns the first item with this instance id; a null inbox and null
		// items are passed over.
		for (int i = 0; items != null && i < items.size(); i++) {
			Operation o = (Operation) items.elementAt(i);
			if (o != null && o.getInstanceId() == instanceId) {
				return o;
			}
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		components.get(position).show();
	}

	private void confirmComplete() {
		new AlertDialog.Builder(this).setTitle(R.string.complete_confirm)
				.setMessage(R.string.the_operation_will_be_removed_from_your_inbox_do_you_wish_to_continue_)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						markAsComplete();
					}
				}).show();
	}

	private void markAsComplete() {
		MarkAsCompleteListener listener = new MarkAsCompleteListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				Toast.makeText(LandingPageActivity.this, R.string.this_operation_has_been_completed_successfully_,
						Toast.LENGTH_LONG).show();
				// Set before finish so the starting activity receives COMPLETED in its result
				// callback.
				setResult(COMPLETED);
				finish();
			}

			@Override
			protected void networkRequestFail(Exception e) {
				// On failure the screen stays open with an error dialog, so the user can try
				// again.
				AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.error),
						getString(R.string.could_not_mark_operation_as_complete));
			}
		};
		listener.showSendMessage(getString(R.string.marking_as_complete));
		new HttpNetworkRequest(new MarkAsCompleteInfo(instanceId), listener).submitRequest();
	}
}
