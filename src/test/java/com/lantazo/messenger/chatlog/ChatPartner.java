package com.lantazo.messenger.chatlog;

import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another user's device in a chat with the signed-in user: signed in to the auth server, its chat
 * client registered with the relay for that user. It records the texts that reach it.
 */
public class ChatPartner {

	public final Store.User user;
	public final Chat chat;
	/** The texts received, in order. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/** The chat events that reached it, by name (onBlocked, onUnblocked...). */
	public final List<String> events = new CopyOnWriteArrayList<String>();

	public ChatPartner(TestBackend backend, Store.User user, String password, Store.User partner) throws Exception {
		this.user = user;
		Peer device = backend.peer(user, password);
		chat = Chat.newClient(user.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		chat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IChatEventHandler.class }, (proxy, method, args) -> {
					events.add(method.getName());
					if (method.getName().equals("onFriendChatReceived")) {
						received.add((String) args[5]);
					}
					return null;
				}));
		chat.registerFriendChat(partner.utId, partner.name, "", Backend.HOST, backend.server.chatPort(), 2, "", 2, 2, 1, 0, 0);
		chat.requestForOffline(0, 0);
	}

	/** Sends a text to the partner; returns its packet id. */
	public String send(long to, String text) {
		String packetId = chat.generatePacketId().getPacketId();
		chat.sendFriendChat(packetId, to, 2, 0, text, chat.getCurrentServerSyncedTime(), false);
		return packetId;
	}

	public void close() {
		chat.cleanUp(1);
	}
}
