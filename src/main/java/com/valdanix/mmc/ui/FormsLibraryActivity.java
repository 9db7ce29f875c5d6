package com.valdanix.mmc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.operation.LandingPageActivity;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.model.FormComponentFactory;
import com.valdanix.operation.webservice.info.GetFormsInfo;
import com.valdanix.operation.webservice.listener.GetFormsListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The forms the user may fill. Choosing one makes it the selected form and opens it: its only
 * component (its survey) directly, or the landing page listing its components.
 */
public class FormsLibraryActivity extends GenericActivity implements OnItemClickListener {
	@Inject
	FormsLibraryModel formLibraryModel;

	private ArrayList<Form> forms = new ArrayList<Form>();
	private ArrayAdapter<Form> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_library);
		setScreenTitle(R.string.formsLibrary);
		adapter = new ArrayAdapter<Form>(this, R.layout.line_item_single_r7, R.id.listItemValue, forms);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		refresh();
	}

	@Override
	protected void refresh() {
		GetFormsListener listener = new GetFormsListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				Vector items = (Vector) result;
				DataFacade.getInstance().setFormItems(items);
				forms.clear();
				forms.addAll(items);
				adapter.notifyDataSetChanged();
				if (items.isEmpty()) {
					Toast.makeText(FormsLibraryActivity.this, R.string.there_are_no_forms_available,
							Toast.LENGTH_LONG).show();
				}
			}
		};
		listener.statusDlg = new ProgressDialog(this);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		new HttpNetworkRequest(new GetFormsInfo(), listener).submitRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Form form = forms.get(position);
		formLibraryModel.selectedForm = form;
		if (form.components.size() == 1) {
			String[] typeAndName = (String[]) form.components.elementAt(0);
			FormComponentFactory.getInstance().createComponent(typeAndName[0], typeAndName[1], form).show();
		} else {
			Intent intent = new Intent(this, LandingPageActivity.class);
			intent.putExtra("title", form.name);
			intent.putExtra("isForm", true);
			startActivity(intent);
		}
	}
}
