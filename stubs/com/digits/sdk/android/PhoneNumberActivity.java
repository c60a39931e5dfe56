// Stand-in for the Digits SDK's (phone number verification, a sign-in service) phone number screen,
// where the person types the number to verify. It opens with the number handed to the builder (the
// app hands its dialling code) in the field; the number typed is reported to the callback as
// verified, as there is no verification service. Not the vendor's code.
package com.digits.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PhoneNumberActivity extends Activity implements View.OnClickListener {
    /** The verification this screen is open for (an.a sets it). */
    static ba pending;

    private ba config;
    private EditText numberField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = pending;
        pending = null;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        numberField = new EditText(this);
        numberField.setId(android.R.id.edit);
        numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        numberField.setHint("Phone number");
        if (config != null && config.phoneNumber != null) {
            numberField.setText(config.phoneNumber);
            numberField.setSelection(numberField.length());
        }
        Button sendButton = new Button(this);
        sendButton.setId(android.R.id.button1);
        sendButton.setText("Continue");
        sendButton.setOnClickListener(this);
        layout.addView(numberField);
        layout.addView(sendButton);
        setContentView(layout);
    }

    /** A number of digits, with or without its leading "+", is verified; anything else is asked again. */
    @Override
    public void onClick(View v) {
        String number = numberField.getText().toString().trim().replace(" ", "").replace("-", "");
        if (!number.replace("+", "").matches("[0-9]{6,}")) {
            numberField.setError("Enter your phone number with its country code");
            return;
        }
        finish();
        if (config != null) {
            an.verified(config.callback, number);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (config != null) {
            config.callback.failure(new DigitsException("Verification cancelled"));
        }
    }
}
