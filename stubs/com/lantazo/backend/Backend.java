/*
 * Backend replacement: a small working stand-in for the app's servers, which can't be had here
 * (the auth server over UDP, the HTTP API, the upload, sticker and file servers). Plain Java on the
 * JDK's HttpServer and DatagramSocket with an in-memory Store; it listens on 127.0.0.1 only.
 * The app reaches it through its constants URL setting (ServerConfig.getConstantsBaseUrl: the
 * FeedPrefs value pref_Constants_Base_Url or the system property constantsBaseUrl), set to
 * baseUrl(); every other address the app uses comes from this backend's replies.
 *
 * Each area's actions are in a class of their own (AccountActions, ...), registered below.
 * Run alone:  java -cp <classes> com.lantazo.backend.Backend [httpPort [udpPort [ringId:name:password ...]]]
 */
package com.lantazo.backend;

import java.io.IOException;

public class Backend {

	public static final String HOST = "127.0.0.1";

	public final Store store = new Store();
	public final AuthServer auth;
	public final HttpApi http;
	/** The chat servers of the chat SDK (offline, friend and group chat), one relay. */
	public final ChatRelay chat;
	/** The official account whose utId the server constants hand out. */
	public final Store.User official;
	/** The calls' actions and the voice server the voice SDK stand-in talks to. */
	public final CallActions calls;

	/** Starts on the given ports; 0 picks free ones. */
	public Backend(int httpPort, int udpPort) throws IOException {
		auth = new AuthServer(store, HOST, udpPort);
		http = new HttpApi(HOST, httpPort);
		chat = new ChatRelay(HOST, 0);
		official = store.addUser(null, "Official", null);
		AccountActions.register(this);
		ProfileActions.register(this);
		ChatActions.register(this);
		GroupActions.register(this);
		PushActions.register(this);
		MediaActions.register(this);
		calls = CallActions.register(this);
		StickerActions.register(this);
		ContactActions.register(this);
		ChatListActions.register(this);
	}

	/** The base the app's constants URL setting points at. */
	public String baseUrl() {
		return http.baseUrl();
	}

	/** The chat server's port that the replies hand out. */
	public int chatPort() {
		return chat.getPort();
	}

	public void close() {
		http.close();
		calls.close();
		auth.close();
		chat.close();
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		for (int i = 2; i < args.length; i++) {
			String[] user = args[i].split(":", 3);
			backend.store.addUser(user[0], user[1], user[2]);
		}
		System.out.println("[backend] constantsBaseUrl=" + backend.baseUrl() + " auth udp " + HOST + ":"
				+ backend.auth.getPort());
		for (Store.User user : backend.store.users()) {
			System.out.println("[backend] user " + user.ringId + " " + user.name);
		}
		Thread.currentThread().join();
	}
}
