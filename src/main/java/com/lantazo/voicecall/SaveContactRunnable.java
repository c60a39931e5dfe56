/*
 * Shows the activity's friendKey as the friend's name. When the session holds no profile for
 * otherUtId, it also saves a non-profile Profile for friendUtId under that name through
 * NonProfileFriendDao, the same store CallStarter reads names from for its unblock dialog.
 */
package com.lantazo.voicecall;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.util.ServerConfig;

class SaveContactRunnable implements Runnable {
    final CallLogDetailsActivity activity;

    SaveContactRunnable(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null or empty key does nothing, not even the name update.
        if (activity.friendKey != null && !activity.friendKey.equalsIgnoreCase("")) {
            activity.friendNameTV.setText(activity.friendKey);

            if (!UserSession.getInstance(App.getAppContext()).containsProfile(activity.otherUtId)) {
                if (activity.friendKey != null && !activity.friendKey.equals("")) {
                    Profile nonprofile = new Profile();
                    nonprofile.setUserTableId(activity.friendUtId);
                    nonprofile.setFirstName(activity.friendKey);

                    // The image path joins the server image base URL and presenceText; a null or
                    // empty presenceText stores an empty path.
                    if (activity.presenceText != null && activity.presenceText.length() != 0) {
                        nonprofile.setImagePath(ServerConfig.getImageResourceBaseUrl() + activity.presenceText);
                    } else {
                        nonprofile.setImagePath("");
                    }
                    NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
                    nonProfileFriendDao.saveFriend(nonprofile);
                }
            }

        }
    }
}
