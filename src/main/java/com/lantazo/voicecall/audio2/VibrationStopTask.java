/*
 * Cancels the ringtone player's vibration and clears its Vibrator so startVibration can create a
 * new one.
 */
package com.lantazo.voicecall.audio2;

class VibrationStopTask implements Runnable {
    final RingtonePlayer ringtonePlayer;

    VibrationStopTask(RingtonePlayer ringtonePlayer) {
        this.ringtonePlayer = ringtonePlayer;
    }

    @Override
    public void run() {
        if (ringtonePlayer.v != null) {
            ringtonePlayer.v.cancel();
            ringtonePlayer.v = null;
        }
    }
}
