package com.lantazo.contacts;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.model.FeedItem;

import java.util.ArrayList;

class ContactClickListener implements View.OnClickListener {
	
	final ContactsAdapter adapter;	
	final int position;
	
	ContactClickListener(ContactsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {		
		// Example: headers at 0 and 3 and a click on 5 give enabled items 1, 2, 4, 5, and finalPos
		// 5 - 2 = 3, the clicked contact's index in that list.
		int finalPos = position;
		FragmentManager fragmentManager = adapter.fragment.getFragmentManager();
		
		//Dialog fragment items are non-header, non-separator items only. We have to advance position if there are header, separator items before
		ArrayList<FeedItem> items = new ArrayList<FeedItem>();
		for(int i=0; i<adapter.items.size(); i++){
			if(adapter.items.get(i).isEnabled()){
				items.add(adapter.items.get(i));
			} else {
				//If there is a header, separator or any non-selectable before this, ignore. Else advance position.
				if(position>i){
					finalPos--;
				}
			}
		}
		
		ShortProfileDialogFragment dialog = ShortProfileDialogFragment.newInstance(adapter.fragment.getActivity(), items, finalPos);
		dialog.show(fragmentManager, null);
		dialog.setPagerListener(new SelectionCallback(this));
	}	

}
