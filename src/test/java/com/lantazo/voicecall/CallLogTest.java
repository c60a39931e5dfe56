package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.backend.CallActions;
import com.lantazo.backend.Store;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;
import com.lantazo.voicecall.calllog.CallLogManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 68: the calls tab lists the calls the call flow logged; deleting one removes it. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	@Test
	public void missedCallShowsInTheCallsTabAndDeletingRemovesIt() throws Exception {
		Store.User alice = backend.addUser("Alice", "secret1");
		Store.User bob = backend.addUser("Bob", "secret2");
		CallDevice device = new CallDevice();
		ProfileActivity home = device.signIn(backend, alice, "secret1");
		CallDevice.Peer bobsDevice = new CallDevice.Peer(backend, bob);
		CallActions.Call call = backend.server.calls.call(bob, alice, 1);
		bobsDevice.send("REG " + call.id + " " + bob.utId + " " + alice.utId + " 1");
		bobsDevice.receive();
		bobsDevice.receive();
		bobsDevice.send("RELAY " + call.id + " " + bob.utId + " 13");
		CallLogManager logs = new CallLogManager(device.app);
		TestBackend.waitFor("the missed call in the log", () -> logs.getCallLogs().size() == 1);

		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.call_log_recycler);
		TestBackend.waitFor("the calls list", () -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.single_item_name)).getText().toString());
		assertEquals(home.getString(R.string.txt_missed_call), ((TextView) row.findViewById(R.id.txt_call_type)).getText().toString());

		row.performLongClick();
		home.findViewById(R.id.delete_log).performClick();
		TestBackend.waitFor("the emptied list", () -> list.getChildCount() == 0);
		assertTrue(logs.getCallLogs().isEmpty());
		assertTrue(logs.getCallDetails(bob.utId).isEmpty());
	}
}
