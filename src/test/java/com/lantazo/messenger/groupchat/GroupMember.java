package com.lantazo.messenger.groupchat;

import com.lantazo.backend.Backend;
import com.lantazo.backend.Store;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.testing.Peer;
import com.lantazo.testing.TestBackend;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import com.lantazo.imsdk.MemberDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Another member of a group: a device signed in to the backend replacement and a chat client of its
 * own on the chat relay, which records every chat event it gets (callback name and arguments).
 */
class GroupMember implements InvocationHandler, AutoCloseable {

	final Store.User user;
	final Peer device;
	final Chat chat;
	private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();

	GroupMember(TestBackend backend, Store.User user, String password) throws Exception {
		this.user = user;
		device = backend.peer(user, password);
		chat = Chat.newClient(user.utId, Backend.HOST, backend.server.chatPort(), device.sessionId);
		chat.registerEventHandler((IChatEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IChatEventHandler.class}, this));
		chat.requestForOffline(0, 0);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		Object[] event = new Object[(args == null ? 0 : args.length) + 1];
		event[0] = method.getName();
		if (args != null) {
			System.arraycopy(args, 0, event, 1, args.length);
		}
		events.add(event);
		return null;
	}

	/** Waits for the callback whose arguments (index 1 on) match; returns them. */
	Object[] await(String callback, Predicate<Object[]> match) {
		Object[][] found = new Object[1][];
		TestBackend.waitFor(user.name + "'s " + callback, () -> {
			for (Object[] event : events) {
				if (event[0].equals(callback) && match.test(event)) {
					found[0] = event;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Creates a group on this member's client, as owner, with the others as members. */
	long createGroup(String name, Store.User... others) {
		long groupId = System.nanoTime();
		ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
		for (Store.User other : others) {
			members.add(member(other, 1, user.utId));
		}
		members.add(member(user, 3, user.utId));
		chat.createGroup(groupId, name, "", members);
		await("onGroupCreated", e -> (long) e[1] == groupId);
		return groupId;
	}

	/** A member record as the clients pass them (status: MemberStatus codes). */
	static MemberDTO member(Store.User user, int status, long addedBy) {
		MemberDTO member = new MemberDTO();
		member.setMemberIdentity(user.utId);
		member.setRingId(Long.parseLong(user.ringId));
		member.setFullName(user.name);
		member.setStatus(status);
		member.setAddedBy(addedBy);
		return member;
	}

	boolean got(String callback) {
		for (Object[] event : events) {
			if (event[0].equals(callback)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void close() {
		chat.cleanUp(1);
	}

	@Override
	public String toString() {
		return user.name + " " + Arrays.toString(events.toArray());
	}
}
