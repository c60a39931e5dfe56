/*
 * Click handler for a pager page's play button: while a call is connected it shows a toast,
 * otherwise it opens ImageViewActivity with that page's media path.
 */
package com.lantazo.messenger.chat2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicesdk.CallProperty;

class ImageClickListener implements View.OnClickListener  {

    final int position;
    final ImagePagerAdapter adapter;
     ImageClickListener(ImagePagerAdapter adapter, int position) {
         this.adapter = adapter;
         this.position = position;
     }

    @Override
    public void onClick(View view) {
        if (CallProperty.getInstance().isConnected()) {

            Toast.makeText(App.getContext(), R.string.another_media, Toast.LENGTH_LONG).show();

        } else {
            Intent intent = new Intent(App.getContext(), ImageViewActivity.class);
            // position is fixed when the listener is created, so it must still index
            // adapter.images when the click arrives.
            intent.putExtra("imageUrl", adapter.images.get(position).getMediaPath());
            intent.putExtra("type_action", 9);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        }
    }
}
