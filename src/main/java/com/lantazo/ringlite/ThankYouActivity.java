/*
 * Screen that only shows the thank-you layout, with no logic or input handling.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.os.Bundle;

public class ThankYouActivity extends Activity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thank_you);
  }
}
