/*
 * Static helpers that build chat bubbles, read message JSON and handle message media files.
 * createMessageItem turns a ChatMessage and a template bubble into the bubble class for the
 * message's type code, read through getWidth(). It reads payload fields through field and
 * getCaption, which return text instead of throwing on bad JSON. decodeAudioToWav turns a recorded
 * file into a playable WAV through a VoiceChat encode/decode session. currentAudioMessage is
 * shared across screens and cleared by release; the sync times are read from AppPreferences.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.common.bubble.AlbumMessage;
import com.lantazo.messenger.common.bubble.AudioMessage;
import com.lantazo.messenger.common.bubble.AudioMessageItem;
import com.lantazo.messenger.common.bubble.ChatImageItem;
import com.lantazo.messenger.common.bubble.ContactMessageViewCreator;
import com.lantazo.messenger.common.bubble.ImageMessageViewCreator;
import com.lantazo.messenger.common.bubble.LinkMessage;
import com.lantazo.messenger.common.bubble.LocationMessage;
import com.lantazo.messenger.common.bubble.LocationMessageItem;
import com.lantazo.messenger.common.bubble.SecretVideoMessageViewCreator;
import com.lantazo.messenger.common.bubble.ReceiverTextMessageItem;
import com.lantazo.messenger.common.bubble.SenderAudioMessageViewCreator;
import com.lantazo.messenger.common.bubble.SenderContactMessageViewCreator;
import com.lantazo.messenger.common.bubble.SenderFileMessageViewCreator;
import com.lantazo.messenger.common.bubble.SenderImageMessageViewCreator;
import com.lantazo.messenger.common.bubble.SenderImageViewCreator;
import com.lantazo.messenger.common.bubble.SenderMediaMessageViewCreator;
import com.lantazo.messenger.common.bubble.SenderVideoViewCreator;
import com.lantazo.messenger.common.bubble.StickerMessage;
import com.lantazo.messenger.common.bubble.StickerMessageItem;
import com.lantazo.messenger.common.bubble.TextMessage;
import com.lantazo.messenger.common.bubble.TextMessageItem;
import com.lantazo.messenger.common.bubble.VideoMessageViewCreator;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.sound.RingtonePlayer;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.ServerConfig;
import com.lantazo.voicesdk.VoiceChat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Message helpers shared by the chat screens, senders and storage. Message payloads are JSON:
 * media {"u": path or url, "cptn": caption, "ih": height, "iw": width}, link {"m": text, "u", "t":
 * title, "i": image, "d": description}, location {"la", "lo", "loc": address}.
 */
public class ChatUtils {

	/** The audio message playing now, if any. */
	public static ChatMessage currentAudioMessage;

	public static ArrayList<Profile> buildContactList(ArrayList<MemberDTO> members) {
		ArrayList<Profile> contacts = new ArrayList<Profile>();
		// A contact with no first name gets the member's full name, so the list never shows a
		// blank name.
		for (MemberDTO member : members) {
			Profile profile = MediaHelper.getContact(member.getMemberIdentity());
			if (profile.getFirstName() == null || profile.getFirstName().length() == 0) {
				profile.setFirstName(member.getFullName());
			}
			contacts.add(profile);
		}
		return contacts;
	}

	public static String buildJsonMessage(String path, String caption, int height, int width) {
		JSONObject json = new JSONObject();
		try {
			json.put("u", path);
			json.put("cptn", caption);
			json.put("ih", height);
			json.put("iw", width);
		} catch (JSONException e) {
			return path;
		}
		return json.toString();
	}

	public static boolean containsMessage(Vector<ChatItem> items, ChatMessage message) {
		for (ChatItem item : items) {
			// Items match on thumbnail only. Items with no message or no thumbnail are skipped,
			// and a message whose thumbnail is null matches nothing.
			if (item.getMessage() != null && item.getMessage().getThumbnail() != null && item.getMessage().getThumbnail().equals(message.getThumbnail())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The bubble for the message's type (text, link, sticker, image, video, secret image or video,
	 * audio, location, contact card, shared song or video), one's own (the template marked
	 * selected by its row) or the friend's; other types keep the plain template. The template's
	 * state (callback, sticker, secret, row index, expanded, selected) is carried over.
	 */
	public static MessageItem createMessageItem(ChatMessage message, MessageItem bubble) {
		// The preview text may be null; each branch that shows it as spanned text swaps null for
		// "".
		String text = ChatHelper.previewForType(message.getJsonData(), message.getWidth(), message.getSortOrder());
		boolean own = bubble.isSelected();
		// This is the read time as a 12-hour clock, so 14:05 becomes "02:05 PM".
		Spannable time = new SpannableString(DateUtils2.formatWithWeekdayName(message.getReadTime(), "hh:mm a"));
		MessageItem item;
		if (message.getWidth() == 5) {
			TextMessageItem link = own ? new LinkMessage() : new TextMessageItem();
			link.setSpannedText((Spanned) new SpannableString(text == null ? "" : text));
			link.setLinkTitle(extractTitle(message.getJsonData()));
			link.setLinkDescription(field(message.getJsonData(), "d"));
			link.setUrl(field(message.getJsonData(), "u"));
			link.setImageUrl(field(message.getJsonData(), "i"));
			link.setTime(time.toString());
			link.setText(time);
			link.setReceiverDateVisibility(View.VISIBLE);
			item = link;
		} else if (message.getWidth() == 6) {
			item = own ? new StickerMessage() : new StickerMessageItem();
			item.setSpannedText(styleTimeText(time.toString(), R.color.gray));
		} else if (message.getWidth() == 2 || message.getWidth() == 3 || message.getWidth() == 26) {
			ReceiverTextMessageItem plain = own ? new TextMessage() : new ReceiverTextMessageItem();
			plain.setSpannedText((Spanned) new SpannableString(text == null ? "" : text));
			plain.setText(time);
			plain.setReceiverDateVisibility(View.VISIBLE);
			item = plain;
		} else if ((message.getWidth() == 7 || message.getWidth() == 10) && message.getDuration() > 0) {
			// a secret image: a line of text that opens the viewer for its seconds
			if (own) {
				SenderImageViewCreator secret = new SenderImageViewCreator();
				secret.setText(text);
				secret.setImageVisibility(View.VISIBLE);
				secret.setSecretVisibility(View.VISIBLE);
				secret.setSpannedText(time);
				item = secret;
			} else {
				ChatImageItem secret = new ChatImageItem();
				secret.setBodyText(text);
				secret.setHeaderVisibility(View.GONE);
				secret.setSpannableVisibility(View.VISIBLE);
				secret.setSpannedText(time);
				item = secret;
			}
		} else if (message.getWidth() == 9 && message.getDuration() > 0) {
			SenderMediaMessageViewCreator secret = own ? new SecretVideoMessageViewCreator() : new ImageMessageViewCreator();
			secret.setStyledText(new SpannableString(text));
			secret.setSpannableCaption(time);
			item = secret;
		} else if (message.getWidth() == 7 || message.getWidth() == 10) {
			String caption = getCaption(message.getJsonData());
			String path = MediaHelper.getUserIdFromJson(message.getJsonData());
			if (own) {
				SenderImageMessageViewCreator image = new SenderImageMessageViewCreator();
				image.setImagePath(path);
				image.setCaption(caption);
				image.setCaptionVisibility(caption.length() > 0 ? View.VISIBLE : View.GONE);
				item = image;
			} else {
				SenderFileMessageViewCreator image = new SenderFileMessageViewCreator();
				// A received image with media type 2 shows its local path; any other shows the CDN
				// base joined with its remote URL.
				image.setFilePath(message.getMediaType() == 2 ? path : MediaUrls.getCdnUrl() + message.getFullRemoteUrl());
				image.setCaption(caption);
				image.setCaptionVisibility(caption.length() > 0 ? View.VISIBLE : View.GONE);
				item = image;
			}
		} else if (message.getWidth() == 9) {
			item = own ? new SenderVideoViewCreator() : new VideoMessageViewCreator();
		} else if (message.getWidth() == 8) {
			AudioMessageViewCreator audio = own ? new AudioMessage() : new SenderAudioMessageViewCreator();
			// play button, seek bar and the audio row shown; pause button and text row hidden
			audio.setProgressVisibility(View.VISIBLE);
			audio.setPauseVisibility(View.VISIBLE);
			audio.setPlayVisibility(View.VISIBLE);
			audio.setDurationText(text);
			audio.setSpannedText(styleTimeText(time.toString(), R.color.gray));
			item = audio;
		} else if (message.getWidth() == 4) {
			LocationMessageItem location = own ? new LocationMessage() : new LocationMessageItem();
			location.setDescription(message.getLocationText());
			location.setText(time);
			item = location;
		} else if (message.getWidth() == 12) {
			SenderContactMessageViewCreator contact = own ? new ContactMessageViewCreator() : new SenderContactMessageViewCreator();
			contact.setContactName(field(message.getJsonData(), "n"));
			contact.setContactSubtitle(field(message.getJsonData(), "r"));
			contact.setContactImageUrl(field(message.getJsonData(), "p"));
			// The leading "0" lets an empty field parse as 0, while "42" becomes "042" and still
			// parses to 42.
			contact.setContactUserId(Long.parseLong("0" + field(message.getJsonData(), "u")));
			contact.setSpannableText(styleTimeText(time.toString(), R.color.gray));
			item = contact;
		} else if (message.getWidth() == 15) {
			// a shared song or video, played from its stream URL
			ConversationItem media;
			try {
				// A payload that is not valid JSON still yields an item parsed from an empty
				// object, so the getters below have something to read.
				media = AppUtils.parseConversationItem(new JSONObject(message.getJsonData()));
			} catch (JSONException e) {
				media = AppUtils.parseConversationItem(new JSONObject());
			}
			AudioMessageItem shared = own ? new AlbumMessage() : new AudioMessageItem();
			shared.setMedia(media);
			shared.setLinkTitle(media.getTitle());
			shared.setAlbum(media.getDisplayName());
			// formatElapsedTime reads the value as seconds, so 125 becomes "02:05".
			shared.setDuration(android.text.format.DateUtils.formatElapsedTime(media.getUpdatedAt()));
			// With no avatar path the URL stays empty instead of pointing at the bare base URL.
			shared.setUrl(media.getAvatarPath().length() > 0 ? ServerConfig.getVodResourceBaseUrl() + media.getAvatarPath() : "");
			shared.setSpannedText((Spanned) new SpannableString(text));
			shared.setText(time);
			item = shared;
		} else {
			// Unknown types change and return the caller's own template, not a new object.
			bubble.setMessage(message);
			bubble.setSpannedText(new SpannableString(text == null ? "" : text));
			return bubble;
		}
		// Every branch above ends here, so each new bubble carries the template's holder, sticker,
		// secret flag, view type and expanded state.
		item.setViewHolder(bubble.getViewHolder());
		item.setMessage(message);
		item.setSticker(bubble.getSticker());
		item.setSecret(bubble.isSecret());
		item.setViewType(bubble.getViewType());
		item.setExpanded(bubble.isExpanded());
		item.setSelected(own);
		item.setCategory(own ? R.drawable.chat_bubble_out : R.drawable.chat_bubble_in);
		item.setMarginStart(255);
		return item;
	}

	/**
	 * Decodes a recorded voice message (frames encoded by the voice SDK) into an 8 kHz mono 16-bit
	 * WAV file beside it and returns that file's path.
	 */
	public static String decodeAudioToWav(String path) {
		File wav = new File(path + ".wav");
		try {
			byte[] encoded = readFile(new File(path));
			// The session wraps a single decode call. Any failure, including a missing file,
			// returns null instead of a path.
			VoiceChat.getInstance().StartAudioEncodeDecodeSession();
			byte[] pcm = VoiceChat.getInstance().DecodeAudioFrame(encoded);
			VoiceChat.getInstance().StopAudioEncodeDecodeSession();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(wav));
			try {
				out.writeBytes("RIFF");
				// The RIFF size is 36 plus the sample bytes: 4 for "WAVE", 24 for the fmt chunk
				// and 8 for the data header. reverseBytes is needed because DataOutputStream
				// writes big-endian, while WAV fields are little-endian.
				out.writeInt(Integer.reverseBytes(36 + pcm.length));
				out.writeBytes("WAVEfmt ");
				out.writeInt(Integer.reverseBytes(16));
				out.writeShort(Short.reverseBytes((short) 1));
				out.writeShort(Short.reverseBytes((short) 1));
				out.writeInt(Integer.reverseBytes(8000));
				// The byte rate is 8000 samples × 1 channel × 2 bytes = 16000, and each frame is 2
				// bytes wide, as the next field says.
				out.writeInt(Integer.reverseBytes(16000));
				out.writeShort(Short.reverseBytes((short) 2));
				out.writeShort(Short.reverseBytes((short) 16));
				out.writeBytes("data");
				out.writeInt(Integer.reverseBytes(pcm.length));
				out.write(pcm);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return null;
		}
		return wav.getPath();
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; the whole file is
			// held in memory.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Deletes the local file of a media message and lets the gallery forget it. */
	public static void deleteMediaFile(Context context, String json) {
		String path = MediaHelper.getUserIdFromJson(json);
		// The media scan runs only after a successful delete, so a file that is still there is not
		// scanned again.
		if (path.length() > 0 && new File(path).delete()) {
			scanMediaFile(context, json);
		}
	}

	public static void deleteSecretFile(String json) {
		String path = MediaHelper.getUserIdFromJson(json);
		if (path.length() > 0) {
			// The result of delete is ignored, and no media scan follows.
			new File(path).delete();
		}
	}

	public static String extractMessage(String json) {
		return field(json, "m");
	}

	public static String extractTitle(String json) {
		return field(json, "t");
	}

	public static String getLocationText(String json) {
		return field(json, "loc");
	}

	public static String getCaption(String json) {
		try {
			return new JSONObject(json.trim()).optString("cptn");
		} catch (Exception e) {
			return "";
		}
	}

	/** The value under key, or the text itself when it is not JSON. */
	private static String field(String json, String key) {
		if (json == null) {
			return "";
		}
		try {
			// optString gives "" for a missing key. Text that is not JSON is returned whole, so
			// field("hello", "m") returns "hello".
			return new JSONObject(json.trim()).optString(key);
		} catch (JSONException e) {
			return json;
		}
	}

	public static boolean fileExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static String formatMessageHtml(String message) {
		// The ampersand must be escaped first: "a<b" becomes "a&lt;b", whereas escaping & last
		// would turn it into "a&amp;lt;b".
		return message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String newlineToBreak(String message) {
		return message.replace("\n", "<br/>");
	}

	public static long getUpdateTime() {
		return AppPreferences.getLong("chatUpdateTime", 0);
	}

	public static long getBlockUnblockUpdateTime() {
		return AppPreferences.getLong("blockUnblockUpdateTime", 0);
	}

	/** Packet ids start with their time: "<time1970>-<id>-<sequence>". 0 when there is none. */
	public static long getTimeFromPacketId(String packetId) {
		if (packetId == null) {
			return 0;
		}
		// For "1500-7-2" this parses "1500"; a string with no dash is parsed whole, and
		// non-numeric text gives 0.
		int end = packetId.indexOf('-');
		try {
			return Long.parseLong(end < 0 ? packetId : packetId.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void playIncomingSound(long chatId, int soundType) {
		RingtonePlayer.playRingtone(App.getAppContext(), soundType);
	}

	public static void playSound(int soundType) {
		RingtonePlayer.playRingtone(App.getAppContext(), soundType);
	}

	/** Stops the audio message playing, when a chat screen goes away. */
	public static void release() {
		AudioMessageViewCreator.stopAudio();
		// The static reference is cleared so that no screen treats the stopped message as still
		// playing.
		currentAudioMessage = null;
	}

	public static void scanMediaFile(Context context, String json) {
		String path = MediaHelper.getUserIdFromJson(json);
		if (path != null && path.length() > 0) {
			// The path list holds just the message's file; null MIME types let the scanner judge
			// the type from the file itself.
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}

	public static Spannable styleTimeText(String text, int colorResource) {
		SpannableString styled = new SpannableString(text);
		// The color covers the whole text, from 0 to its length.
		styled.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getAppContext(), colorResource)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styled;
	}

	/** Shows the delivery status under the newest message only. */
	public static void updateMessageStatus(ChatItem item, int itemCount) {
		// With 10 items only index 9 shows its status. With itemCount 0 the target is -1, so every
		// status stays hidden.
		item.getBubble().setSecondaryVisibility(item.getIndex() == itemCount - 1 ? View.VISIBLE : View.GONE);
		item.refresh();
	}
}
