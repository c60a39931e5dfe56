/*
 * EditText that turns emoticon codes into inline images. insertEmoticons swaps the selection for a
 * code wrapped in an ImageSpan drawn from the cached emoticon file. setTextForEditable rebuilds
 * the whole text through MediaHelper with the image-span watcher detached, so the watcher does not
 * run on that rewrite. A paste from the context menu triggers the same rebuild, and a back-key
 * release caught before the input method is reported to an optional ViewCallback.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lantazo.emoticon.Emoticon;
import com.lantazo.emoticon.EmoticonCache;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.ViewCallback;
import com.lantazo.util.Logger;

import java.io.File;
import java.util.HashMap;

public class RingIdEditText extends EditText {

    /**
     * One ImageSpanTextWatcher per view, created once and attached by every constructor.
     */
    private TextWatcher textWatcher;
    private Context context;
    /**
     * Optional; when null, back keys go straight to the default handling.
     */
    ViewCallback softKeyboardBackListener;

    public RingIdEditText(Context context) {
        super(context);
        this.context = context;
        initWatcher();
        attachWatcher();
    }

    public void setOnSoftKeyboardBackListener(ViewCallback callback) {
        this.softKeyboardBackListener = callback;
    }

    public RingIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWatcher();
        attachWatcher();
    }

    public RingIdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWatcher();
        attachWatcher();
    }

    private void initWatcher() {
        // The null check reuses one instance, which detachWatcher needs because removal matches
        // the same object that was added.
        if (textWatcher == null) {
            textWatcher = new ImageSpanTextWatcher(this);
        }
    }

    final void attachWatcher() {
        addTextChangedListener(textWatcher);
    }

    final void detachWatcher() {
        removeTextChangedListener(textWatcher);
    }

    public void insertEmoticons(String emoticonsText, boolean isSmileyFace) {
        try {
            Editable emoticonEditable = buildEditable(emoticonsText.trim(), isSmileyFace);

            int selectionStart = this.getSelectionStart();
            int selectionEnd = this.getSelectionEnd();
            // Replaces the selected range, or inserts at the cursor when start equals end. A null
            // emoticonsText fails at trim() and is only logged.
            this.getEditableText().replace(selectionStart,
                    selectionEnd, emoticonEditable);
        } catch (Exception e) {
            Logger.logException("RingIdEditText", e);
        }
    }


    /**
     * The whole text is looked up as one key in EmoticonCache. If the key and its image file are
     * found, an ImageSpan covers every character; otherwise the text stays plain.
     */
    private Editable buildEditable(String emoticonText, boolean isSmileyFace) {

        HashMap<String, Emoticon> carResourceMap = EmoticonCache.getCache();
        emoticonText = (emoticonText != null) ? emoticonText : "";

        Editable emoticonEditable = Editable.Factory.getInstance().newEditable(
                emoticonText);


        if (emoticonText.length() != 0) {
            if (carResourceMap != null && carResourceMap.containsKey(emoticonText)) {
                Emoticon emoticon = carResourceMap.get(emoticonText);
                String emoPath = MediaHelper.getEmoticonDir() + "/" + emoticon.getFileName().trim();
                Logger.debug("RingIdEditText", "emoPath>>>" + emoPath);
                Drawable drawable = null;

                try {
                    File file = new File(emoPath);
                    if (file.exists()) {
                        // A missing file leaves drawable null, so the next call lands in the catch
                        // below and the text stays plain.
                        drawable = Drawable.createFromPath(file.getAbsolutePath());
                    }
                    // The image is a square twice the text size; for example, a text size of 16 px
                    // gives 32×32.
                    int width = (int) getTextSize() * 2;
                    drawable.setBounds(0, 0, width, width);
                    ImageSpan imageSpan = new ImageSpan(drawable,
                            ImageSpan.ALIGN_BASELINE);
                    // With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the emoticon is not
                    // absorbed into the span.
                    emoticonEditable.setSpan(imageSpan, 0, emoticonText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    Logger.warn("RingIdEditText", "convertToEditable  ==" + e.toString());
                }
            }
        }

        // Appended after the span is set, so the trailing space is never drawn as part of the
        // image.
        if (isSmileyFace) {
            emoticonEditable.append(" ");
        }
        return emoticonEditable;
    }


    public void setTextForEditable(String message) {
        //remove listener first
        detachWatcher();
        // The text is rebuilt from the plain message, and the cursor then goes to message.length()
        // in the new text.
        this.setText(MediaHelper.buildEmoticonText(getContext(), message, true));
        this.setSelection(message.length());
        //attach listener
        attachWatcher();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super performs the paste before the rebuild runs, and its result is returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                onTextPaste();
                break;
        }
        return consumed;
    }

    private void onTextPaste() {
        // Trims the whole field, not only the pasted part, so any leading or trailing whitespace
        // is lost after a paste.
        setTextForEditable(getText().toString().trim());
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Logger.debug("onBackPressed", "onBackPressed>>>>> from Closed");
        if (softKeyboardBackListener != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                softKeyboardBackListener.onFinished();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
