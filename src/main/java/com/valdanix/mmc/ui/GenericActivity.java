package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.EndSessionCommand;
import com.valdanix.mmc.java.command.LogoutCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.Hyperfind;
import com.valdanix.mmc.java.model.HyperfindCollection;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.listener.employee.EndSessionWSListener;
import com.welvatia.mmc.ui.GenericImpl;
import com.valdanix.mmc.ui.tabs.MainTabsActivity;

import roboguice.activity.RoboActivity;

/**
 * Base of the app's screens: the title bar, the Refresh, Hyperfinds and Logout menus, and the hand-over
 * of the current screen to AndroidApplicationMessenger so shared code can show its dialogs.
 */
public class GenericActivity extends RoboActivity {
	public static String TAG = "MMC";
	private static final int MENU_ITEM_DASH = 1113;
	private static final int MENU_ITEM_FILTER = 1114;
	private static final int MENU_ITEM_LOGOUT = 1115;
	private static final int MENU_ITEM_SETTINGS = 1116;

	protected boolean addRefreshOption = true;
	protected boolean addDashOption = true;
	protected boolean hideHyperfind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AndroidApplicationMessenger.getInstance().setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidApplicationMessenger.getInstance().setActivity(this);
	}

	protected void setScreenTitle(int stringId) {
		setScreenTitle(getString(stringId));
	}

	protected void setScreenTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.titleName);
		if (tv != null) {
			tv.setText(title);
		}
	}

	protected void setHeaderSectionTitle(int viewId, int stringId, String suffix) {
		TextView tv = (TextView) findViewById(viewId);
		if (tv != null) {
			tv.setText(getString(stringId) + suffix);
		}
	}

	protected int dipsToPx(int dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Reloads the screen's data; the Refresh menu calls it.
	 */
	protected void refresh() {
	}

	public Intent getMainTabIntent(Context context) {
		return new Intent(context, MainTabsActivity.class);
	}

	/**
	 * Returns to the login screen, closing every screen above it.
	 */
	public void logout(boolean isExpired) {
		Intent i = new Intent(this, GenericImpl.LOGIN_ACTIVITY_CLASS);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}

	protected void displayContactInfo(final ContactInformation[] contacts) {
		if (contacts == null || contacts.length == 0) {
			Toast.makeText(this, R.string.no_contact_information_found_, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] items = new String[contacts.length];
		for (int i = 0; i < contacts.length; i++) {
			int name = contacts[i].getContactType() == ContactInformation.EMAIL ? R.string.email
					: contacts[i].getContactType() == ContactInformation.TEXT ? R.string.text : R.string.phone;
			items[i] = getString(name) + ": " + contacts[i].getContactValue();
		}
		new AlertDialog.Builder(this).setTitle(R.string.contact_details)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String scheme = contacts[which].getContactType() == ContactInformation.EMAIL ? "mailto:"
								: contacts[which].getContactType() == ContactInformation.TEXT ? "sms:" : "tel:";
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + contacts[which].getContactValue())));
					}
				}).setNegativeButton(R.string.ok, null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (addRefreshOption) {
			menu.add(Menu.NONE, GenericImpl.MENU_ITEM_REFRESH, Menu.NONE, StringConstants.MENU_REFRESH);
		}
		if (addDashOption) {
			menu.add(Menu.NONE, MENU_ITEM_DASH, Menu.NONE, R.string.dash);
		}
		if (!hideHyperfind && DataFacade.getInstance().getHyperfinds() != null) {
			menu.add(Menu.NONE, MENU_ITEM_FILTER, Menu.NONE, StringConstants.MENU_FILTER);
		}
		menu.add(Menu.NONE, MENU_ITEM_SETTINGS, Menu.NONE, R.string.settings);
		menu.add(Menu.NONE, MENU_ITEM_LOGOUT, Menu.NONE, StringConstants.MENU_LOGOUT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case GenericImpl.MENU_ITEM_REFRESH:
			refresh();
			return true;
		case MENU_ITEM_DASH:
			startActivity(getMainTabIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		case MENU_ITEM_FILTER:
			chooseHyperfind();
			return true;
		case MENU_ITEM_SETTINGS:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case MENU_ITEM_LOGOUT:
			new AlertDialog.Builder(this).setTitle(R.string.logout_confirm).setMessage(R.string.confirmLogoutMessage)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new EndSessionCommand(new EndSessionWSListener()).execute();
							new LogoutCommand().execute();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void chooseHyperfind() {
		final HyperfindCollection hyperfinds = DataFacade.getInstance().getHyperfinds();
		final Hyperfind[] items = hyperfinds.getItems();
		String[] names = new String[items.length];
		int selected = -1;
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].getName();
			if (items[i] == hyperfinds.getSelectedHyperfind()) {
				selected = i;
			}
		}
		new AlertDialog.Builder(this).setTitle(StringConstants.MENU_FILTER)
				.setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hyperfinds.setSelectedHyperfind(items[which]);
						dialog.dismiss();
						refresh();
					}
				}).show();
	}
}
