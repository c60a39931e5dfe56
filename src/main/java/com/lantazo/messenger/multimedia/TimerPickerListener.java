package com.lantazo.messenger.multimedia;

import com.lantazo.messenger.customview.NumberPicker;
import com.lantazo.ringlite.R;

/**
 * Applies the picked timer value to the current image and refreshes the timer label and button.
 */
class TimerPickerListener implements com.lantazo.messenger.customview.PickerValueListener {
    final ChatImagePickerActivity activity;

    TimerPickerListener(ChatImagePickerActivity activity) {
        this.activity = activity;
    }

   
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal is stored with setIndex. The label then reads getIndex: 0 shows
        // "Off" with the unselected drawable, and any other value is shown as its number.
        this.activity.imageItems.get(this.activity.currentIndex).setIndex(newVal);
        if (this.activity.imageItems.get(this.activity.currentIndex).getIndex() == 0) {
            this.activity.timerText.setText("Off");
            this.activity.timerButton.setBackgroundResource(R.drawable.timeradd_unselected);
        } else {
            this.activity.timerText.setText(this.activity.imageItems.get(this.activity.currentIndex).getIndex() + "");
            this.activity.timerButton.setBackgroundResource(R.drawable.timeradd_selected);
        }
    }
}
