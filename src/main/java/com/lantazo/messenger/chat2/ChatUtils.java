/*
 * Two helpers: one passes a message update to each registered listener, and one draws a round
 * avatar bitmap with centred white text.
 */
package com.lantazo.messenger.chat2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;

import java.util.ArrayList;

public class ChatUtils {
	public static void notifyListeners(int updateId, ChatMessage message) {
		ArrayList<MessageListener> chatListeners = ChatEventListener
				.getInstance().getListeners();
		// Null entries in the listener list are skipped.
		for (int i = 0; i < chatListeners.size(); i++) {
			MessageListener ml = chatListeners.get(i);
			if (ml != null) {
				ml.onMessageUpdate(updateId, message);
			}
		}
	}
	
  public static Bitmap createAvatarBitmap(int color, String textToDraw) {
        // A 60 px square in ARGB_8888 starts fully transparent, so the corners outside the circle
        // stay clear.
        final int size = 60;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(size, size, conf);
        Canvas canvas = new Canvas(bmp);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(18);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), bounds);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);

        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        // Align.CENTER centres the text horizontally, and adding half the text height to the
        // centre line puts the baseline low enough to centre it vertically. For example, a bounds
        // height of 12 gives a baseline of 30 + 6 = 36.
        canvas.drawText(textToDraw, size / 2, size / 2 + bounds.height() / 2, textPaint);

        return bmp;
	}
}
