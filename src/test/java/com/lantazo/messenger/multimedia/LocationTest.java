/*
 * Covers location messages both ways between Alice's app and Bob's client. For sending, the test
 * makes the Play services place picker resolvable, presses the chat screen's share-location
 * button, and answers the picker intent with a place. It then reads the name and coordinates out
 * of Bob's received JSON. For receiving, Bob sends a location JSON; the test taps the message row
 * and builds ChatMapActivity from the intent that started, then checks its title, map fragment and
 * coordinate extras.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.gps.ChatMapActivity;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.R;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A place picked in the Places picker goes to the friend; a received one opens on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Rule
	public TestBackend backend = new TestBackend();
	private final MediaChat chat = new MediaChat(backend);

	@After
	public void close() {
		chat.close();
	}

	@Test
	public void pickedPlaceReachesTheFriend() throws Exception {
		// the device has the place picker (Play services)
		Intent pick = com.google.android.gms.location.places.a.b.pickerIntent();
		// Registering a ResolveInfo for the picker intent makes the package manager resolve it, so
		// the app treats the picker as installed.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "places.picker";
		picker.activityInfo.name = "Picker";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, picker);
		SingleFriendChatActivity screen = chat.open();

		chat.pressMediaButton(R.id.shareLocation);
		// Other intents the screen may have started are skipped until one carries the picker's
		// action.
		Intent request = MediaChat.next(screen, intent -> pick.getAction().equals(intent.getAction()));
		Intent place = new Intent().putExtra("name", "Harbour").putExtra("latitude", 23.75).putExtra("longitude", 90.5);
		// The extras stand for the picker's answer: the name "Harbour" and coordinates 23.75 and
		// 90.5.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, place);

		// Waits for one type 4 chat at Bob; its JSON carries the name in "loc" and the coordinates
		// in "la" and "lo".
		JSONObject location = new JSONObject(chat.bobReceives(4, 1).get(0).getString("msg"));
		assertEquals("Harbour", location.getString("loc"));
		// Doubles are compared within 0.001, so small rounding on the way through still passes.
		assertEquals(23.75, location.getDouble("la"), 0.001);
		assertEquals(90.5, location.getDouble("lo"), 0.001);
	}

	@Test
	public void receivedLocationOpensOnTheMap() throws Exception {
		SingleFriendChatActivity screen = chat.open();

		String packetId = chat.bobSends(4, "{\"la\":51.5,\"lo\":-0.12,\"loc\":\"Bridge\"}");
		// The row is bound as the list shows it, so the location text and image view are filled
		// from Bob's JSON.
		MessageViewHolder row = chat.row(packetId);
		assertEquals("Bridge", row.locationText.getText().toString());
		row.chatImage.performClick();
		Intent opened = MediaChat.next(screen, ChatMapActivity.class);
		// The map screen is built from the very intent the tap started, so its extras are the ones
		// checked below.
		ChatMapActivity map = Robolectric.buildActivity(ChatMapActivity.class, opened).setup().get();

		assertEquals(map.getString(R.string.header_location), ((TextView) map.findViewById(R.id.actionbar_title)).getText().toString());
		assertTrue(map.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
		// The message's "la" and "lo" travel to the map as the "lat" and "lng" extras.
		assertEquals(51.5, opened.getDoubleExtra("lat", 0), 0.001);
		assertEquals(-0.12, opened.getDoubleExtra("lng", 0), 0.001);
	}
}
