package com.lantazo.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lantazo.backend.Store;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's address book is sent to the server when the contacts tab is opened after a list refresh. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookSyncTest {

	@Rule
	public final TestBackend backend = new TestBackend();

	/** The phone's address book: two people with numbers, one of them too short to sync. */
	public static class AddressBook extends ContentProvider {
		private static final Object[][] ROWS = { { "1", "Dave", "1", 2, "017-1234 5678" }, { "2", "Taxi", "1", 2, "12345" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER,
					Phone.TYPE, Phone.NUMBER });
			for (Object[] row : ROWS) {
				if (args == null || args[0].equals(row[0])) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void numbersOfThePhoneBookAreStoredForTheUser() {
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Store.User alice = backend.addUser("Alice", "secret1");
		backend.signIn(alice, "secret1");
		// the friend list (here the official account) has come in, which marks the list for a refresh
		TestBackend.waitFor("the friend list", () ->
				UserSession.getInstance(App.getAppContext()).getProfile(backend.server.official.utId) != null);

		// the app opened again: its contacts tab syncs the phone book
		ProfileActivity home = backend.signIn(alice, "secret1");
		Shown.contactsTab(home);
		TestBackend.waitFor("the synced number", () -> backend.server.store.phoneBook(alice).contains("01712345678"));
		assertTrue(!backend.server.store.phoneBook(alice).contains("12345"));
	}
}
