/*
 * Narrows BlockListAdapter's profiles to those whose first name contains the query, ignoring case.
 * performFiltering builds the match list off the UI thread. publishResults then copies that list
 * into the adapter's visible list and refreshes the view. A null or empty query yields the full
 * list.
 */
package com.lantazo.contacts;

import android.widget.Filter;

import com.lantazo.model.Profile;

import java.util.ArrayList;

class BlockFilter extends Filter {
    final BlockListAdapter adapter;

    BlockFilter(BlockListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {

        prefix = prefix == null ? null : prefix.toString().toLowerCase();

        FilterResults results = new FilterResults();

        if (prefix != null && prefix.toString().length() > 0) {
            final ArrayList<Profile> list = new ArrayList<Profile>();
            final ArrayList<Profile> lItems = new ArrayList<Profile>();
            synchronized (this) {
                lItems.addAll(adapter.allItems);
            }
            final int count = lItems.size();
            for (int i = 0; i < count; i++) {
                final Profile contact = lItems.get(i);
                // A null first name becomes empty text, which never contains a non-empty query. A
                // query of "An" is lowered to "an" and so matches "Joanna".
                final String valueText = contact.getFirstName() == null ? "" : contact.getFirstName().toLowerCase();
                if (valueText.contains(prefix)) {
                    list.add(contact);
                }
            } // end of for loop
            results.count = list.size();
            results.values = list;
        } else {
            synchronized (this) {
                // Returns the adapter's own full list rather than a copy. publishResults clears
                // visibleItems and refills it from that list.
                results.values = adapter.allItems;
                results.count = adapter.allItems.size();
            }
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.visibleItems.clear();
        // The cast holds because both branches produce an ArrayList: either a new one, or
        // allItems, which the adapter creates as an ArrayList.
        adapter.visibleItems.addAll((ArrayList<Profile>) results.values);
        adapter.notifyDataSetChanged();
    }
}
