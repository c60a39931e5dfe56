/*
 * Callback told when a contact is checked or unchecked, with its id and Profile.
 */
package com.lantazo.contacts;

import com.lantazo.model.Profile;

public interface BlockActionListener {
    void onContactSelected(long contactId, Profile contact);
    void onContactDeselected(long contactId, Profile contact);
}
