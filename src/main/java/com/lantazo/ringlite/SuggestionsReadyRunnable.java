/*
 * Decides whether password recovery can go ahead, based on the sign-in activity's static
 * suggestions list. Recovery is possible if any suggestion is a valid email, a number starting
 * with + that matches the activity's phone pattern, or exactly twitter or facebook. In that case
 * ForgetPasswordActivity opens with the ring id. Otherwise, including when the list is empty, the
 * no-option alert is shown.
 */
package com.lantazo.ringlite;

import com.lantazo.util.AppUtils;

class SuggestionsReadyRunnable implements Runnable {
    final SignInNewActivity activity;

    SuggestionsReadyRunnable(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void run() {
        try {
            if (SignInNewActivity.suggestions.size() > 0) {
                boolean hasDetected = false;
                // The loop does not stop at the first match. Only whether any entry matched
                // decides the outcome.
                for (String str : SignInNewActivity.suggestions) {
                    if (AppUtils.isValidEmail(str)) {
                        hasDetected = true;
                    } else if (str.startsWith("+") && this.activity.matchesPhonePattern(str)) {
                        hasDetected = true;
                    } else {
                        if (str.equals("twitter")) {
                            hasDetected = true;
                        } else if (str.equals("facebook")) {
                            hasDetected = true;
                        }
                    }
                }
                if (!hasDetected) {
                    this.activity.showAlert(this.activity.getString(R.string.pass_recovery_no_option), this.activity.getString(R.string.pass_recovery_no_option_msg));
                    return;
                } else {
                    ForgetPasswordActivity.launch(this.activity, this.activity.signUpData.ringId);
                    return;
                }
            }
            this.activity.showAlert(this.activity.getString(R.string.pass_recovery_no_option), this.activity.getString(R.string.pass_recovery_no_option_msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
