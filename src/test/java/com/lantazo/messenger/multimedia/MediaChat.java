package com.lantazo.messenger.multimedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chatsetting.MediaDetailsActivity;
import com.lantazo.messenger.chatsetting.MediaHistoryActivity;
import com.lantazo.messenger.chatsetting.SingleChatSettingsActivity;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.R;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * A media chat for a test: Alice signed in on the app with chat running (and her chat screen with
 * Bob open, after open()); Bob's device is a second chat client that keeps the chats it receives
 * ({pid, from, mtype, msg}), and the user's steps on the media screens the chat screen opens.
 */
class MediaChat {

	final TestBackend backend;
	Store.User alice, bob;
	Chat bobChat;
	ActivityController<SingleFriendChatActivity> screen;
	final List<JSONObject> bobReceived = new CopyOnWriteArrayList<JSONObject>();

	MediaChat(TestBackend backend) {
		this.backend = backend;
	}

	/** Signs Alice in, brings Bob online and opens Alice's chat with him. */
	SingleFriendChatActivity open() throws Exception {
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFriendChatActivity.class);
		intent.putExtra("friendId", bob.utId);
		intent.putExtra("contactName", "Bob");
		screen = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
		return screen.get();
	}

	/** Signs Alice in and brings Bob online. */
	void signIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
		alice = backend.addUser("Alice", "alice-pw");
		bob = backend.addUser("Bob", "bob-pw");
		backend.signIn(alice, "alice-pw");
		TestBackend.runStartedService(AuthRegisterService.class);
		Peer device = backend.peer(bob, "bob-pw");
		bobChat = Chat.newClient(bob.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		bobChat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? (Object) (proxy == args[0])
								: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "Bob's chat events";
					}
					if (method.getName().equals("onFriendChatReceived")) {
						bobReceived.add(new JSONObject().put("from", args[0]).put("pid", args[2]).put("mtype", args[3])
								.put("msg", args[5]));
					}
					return null;
				}));
		bobChat.requestForOffline(0, 0);
	}

	void close() {
		if (bobChat != null) {
			bobChat.cleanUp(1);
		}
	}

	/** Bob's received chats of the type, once there are count of them. */
	List<JSONObject> bobReceives(int type, int count) {
		List<JSONObject> found = new CopyOnWriteArrayList<JSONObject>();
		TestBackend.waitFor(count + " chats of type " + type + " at Bob (has " + bobReceived + ")", () -> {
			found.clear();
			for (JSONObject chat : bobReceived) {
				if (chat.optInt("mtype") == type) {
					found.add(chat);
				}
			}
			return found.size() >= count;
		});
		return found;
	}

	/** Bob sends Alice a chat of the type; returns its packet id. */
	String bobSends(int type, String message) {
		return bobSends(type, message, 0);
	}

	/** Bob sends Alice a chat of the type that shows for timeout seconds once opened (0: for good). */
	String bobSends(int type, String message, int timeout) {
		if (!bobChat.isExistsFriendConnection(alice.utId)) {
			bobChat.registerFriendChat(alice.utId, alice.name, "", Backend.HOST, backend.server.chatPort(), 2, "", 1, 1, 1, 0, 0);
		}
		String packetId = bobChat.generatePacketId().getPacketId();
		bobChat.sendFriendChat(packetId, alice.utId, type, timeout, message, System.currentTimeMillis(), false);
		return packetId;
	}

	/** The chat message with the packet id, once the app has stored it. */
	ChatMessage stored(String packetId) {
		TestBackend.waitFor("message " + packetId + " in the chat database",
				() -> ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId) != null);
		return ChatSmsDatabase.getInstance().getFriendMessageByPacketId(packetId);
	}

	/** The chat screen's row of the message with the packet id, once listed, bound as the list shows it. */
	@SuppressWarnings("unchecked")
	MessageViewHolder row(String packetId) {
		RecyclerView list = TestBackend.first(screen.get().getWindow().getDecorView(), RecyclerView.class);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		int[] position = { -1 };
		TestBackend.waitFor("message " + packetId + " on the chat screen", () -> {
			java.util.Vector<ChatItem> items = items(adapter);
			for (int i = 0; i < items.size(); i++) {
				if (packetId.equals(items.get(i).getMessage().getThumbnail())) {
					position[0] = i;
					return true;
				}
			}
			return false;
		});
		MessageViewHolder row = (MessageViewHolder) adapter.onCreateViewHolder(list, adapter.getItemViewType(position[0]));
		adapter.onBindViewHolder(row, position[0]);
		return row;
	}

	/** The rows the chat list's adapter shows (it hands no row's item out). */
	@SuppressWarnings("unchecked")
	private static java.util.Vector<ChatItem> items(Object adapter) {
		try {
			java.lang.reflect.Field field = ChatHistoryAdapter.class.getDeclaredField("items");
			field.setAccessible(true);
			return (java.util.Vector<ChatItem>) field.get(adapter);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the chat screen's media panel and presses one of its buttons. */
	void pressMediaButton(int id) {
		SingleFriendChatActivity chat = screen.get();
		chat.findViewById(R.id.cameraBtn).performClick();
		chat.findViewById(id).performClick();
	}

	/** The activity of the type started last (the app's started activities are kept in order), built and set up. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, TestBackend.next(from, type)).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Takes the started activities up to the next one of the type; null when there is none. */
	static Intent next(Activity from, Class<? extends Activity> type) {
		return next(from, intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
	}

	static Intent next(Activity from, java.util.function.Predicate<Intent> wanted) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (wanted.test(intent)) {
				return intent;
			}
		}
		return null;
	}

	/** The screens started() made, to end them as the system does once they finish. */
	private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<Activity, ActivityController<?>>();

	/** Hands what the child screen finished with back to the screen that started it. */
	static void returnResult(Activity from, Activity child) {
		TestBackend.waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		if (controllers.containsKey(child)) {
			controllers.remove(child).pause().stop().destroy();
		}
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Lays a view tree out at a phone's size, so lists bind their rows. */
	static void layout(View view) {
		View root = view.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** A photo as the camera app leaves it in DCIM/Camera: a small JPEG of the colour. */
	static File photo(String name, int rgb) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb + x * y);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** The gallery the chat screen's photo button opens, its first photo album open. */
	MultiGalleryViewActivity openGallery() {
		pressMediaButton(R.id.sendPhoto);
		MultiGalleryViewActivity gallery = started(screen.get(), MultiGalleryViewActivity.class);
		openFirstAlbum((RecyclerView) gallery.photoFragment.getView().findViewById(R.id.photo_gallery_rec));
		return gallery;
	}

	/** Opens the first album a gallery tab lists, once it lists them. */
	static void openFirstAlbum(RecyclerView albums) {
		TestBackend.waitFor("the albums", () -> {
			layout(albums);
			return albums.getAdapter() != null && albums.getChildCount() > 0;
		});
		albums.getChildAt(0).performClick();
		layout(albums);
	}

	/** Picks the album's first photos in the gallery, captions the first on the picker and sends them. */
	void sendFromGallery(String caption, int count) {
		MultiGalleryViewActivity gallery = openGallery();
		RecyclerView photos = (RecyclerView) gallery.photoFragment.getView().findViewById(R.id.photo_gallery_rec);
		for (int i = 0; i < count; i++) {
			((PhotoViewHolder) photos.findViewHolderForAdapterPosition(i)).imageView.performClick();
		}
		gallery.findViewById(R.id.edit_image_done).performClick();
		ChatImagePickerActivity picker = started(gallery, ChatImagePickerActivity.class);
		picker.findViewById(R.id.btn_textadd).performClick();
		((EditText) picker.findViewById(R.id.et_caption)).setText(caption);
		picker.findViewById(R.id.edit_image_done).performClick();
		returnResult(gallery, picker);
		returnResult(screen.get(), gallery);
	}

	/**
	 * Opens the chat's shared media (chat settings, show media) and waits for its grid to list the
	 * items (date headers included).
	 */
	MediaHistoryActivity openMediaHistory(int items) {
		screen.get().findViewById(R.id.chat_settings_friend).performClick();
		SingleChatSettingsActivity settings = started(screen.get(), SingleChatSettingsActivity.class);
		settings.findViewById(R.id.tv_show_media).performClick();
		MediaHistoryActivity history = started(settings, MediaHistoryActivity.class);
		RecyclerView grid = (RecyclerView) history.findViewById(R.id.photo_gallery_rec);
		TestBackend.waitFor("the media grid", () -> {
			layout(grid);
			return grid.getAdapter() != null && grid.getAdapter().getItemCount() == items;
		});
		return history;
	}

	/** Opens the chat's shared media as {@link #openMediaHistory} does and opens the item at position 1. */
	MediaDetailsActivity openSharedMedia(int items) {
		MediaHistoryActivity history = openMediaHistory(items);
		((RecyclerView) history.findViewById(R.id.photo_gallery_rec)).findViewHolderForAdapterPosition(1).itemView.performClick();
		return started(history, MediaDetailsActivity.class);
	}

	/** The bytes behind a URL of a message, as the other side downloads them. */
	byte[] fetch(String path) throws Exception {
		try (InputStream in = new URL(backend.server.baseUrl() + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
