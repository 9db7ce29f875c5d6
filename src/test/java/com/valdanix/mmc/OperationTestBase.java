package com.valdanix.mmc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.operation.InboxActivity;
import com.valdanix.mmc.ui.operation.LandingPageActivity;

import org.robolectric.RuntimeEnvironment;

/** Ways into the operation screens that the operations and uploads tests share. */
public abstract class OperationTestBase extends AppTestBase {

	/** Signs in and opens the inbox as the Operations tab does, waiting for its rows. */
	protected InboxActivity inbox(String user, int rows) {
		login(user, "pass1");
		InboxActivity inbox = open(InboxActivity.class, new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class));
		waitFor(() -> list(inbox).getCount() == rows);
		return inbox;
	}

	protected static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps the row and opens the screen it starts. */
	protected <T extends Activity> T tap(Activity from, ListView list, int position, Class<T> type) {
		list.performItemClick(null, position, 0);
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** The landing page of the operation in the inbox row, as the inbox opens it. */
	protected LandingPageActivity landing(InboxActivity inbox, int position) {
		return tap(inbox, list(inbox), position, LandingPageActivity.class);
	}

	protected static ListView components(LandingPageActivity landing) {
		return (ListView) landing.findViewById(R.id.landingComponents);
	}
}
