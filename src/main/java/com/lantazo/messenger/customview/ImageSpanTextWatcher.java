/*
 * Keeps image spans whole in an editable text: when an edit touches part of an image span, the
 * rest of that span's text is deleted too. beforeTextChanged records each ImageSpan that overlaps
 * the range about to be replaced. afterTextChanged then removes those spans and their text and
 * empties the list, which relies on the before-then-after call order of TextWatcher.
 */
package com.lantazo.messenger.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import com.lantazo.util.Logger;

import java.util.ArrayList;

class ImageSpanTextWatcher implements TextWatcher {
    final RingIdEditText editText;
    private final ArrayList<ImageSpan> spans;

    ImageSpanTextWatcher(RingIdEditText editText) {
        this.editText = editText;
        this.spans = new ArrayList<>();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int i2) {
        // A pure insertion (count 0) replaces nothing, so it cannot break a span.
        if (count > 0) {
            int end = start + count;
            Editable editable = this.editText.getEditableText();
            ImageSpan[] spans = editable.getSpans(start, end, ImageSpan.class);
            Logger.debug("RingIdEditText", "" + spans.length);

            // remember image spans touched by the text about to be replaced
            for (ImageSpan imageSpan : spans) {
                int spanStart = editable.getSpanStart(imageSpan);
                int spanEnd = editable.getSpanEnd(imageSpan);

                // getSpans also returns spans that only touch the range; this keeps real overlaps.
                // Example: a span at 4..7 and one char deleted at 6 give end 7, and 4 < 7 and 7 >
                // 6, so the span is kept.
                if (spanStart < end && spanEnd > start) {
                    this.spans.add(imageSpan);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Editable editableText = this.editText.getEditableText();
        for (ImageSpan imageSpan : this.spans) {
            // The delete runs between detach and attach; if it reached this watcher,
            // beforeTextChanged would add to the list being iterated.
            this.editText.detachWatcher();
            // Positions are read after the edit: in the example the span now covers 4..6, so those
            // two remaining characters are deleted.
            int spanStart = editableText.getSpanStart(imageSpan);
            int spanEnd = editableText.getSpanEnd(imageSpan);
            editableText.removeSpan(imageSpan);

            // A span that has shrunk to zero length has no text left to delete.
            if (spanStart != spanEnd) {
                editableText.delete(spanStart, spanEnd);
            }
            this.editText.attachWatcher();
        }
        this.spans.clear();
    }
}
