/*
 * Display row for one media item in the history grid; its item count of 1 marks it as view type 1,
 * and prepareItems fills its header text and position.
 */
package com.lantazo.messenger.chatsetting;

public class MediaRow extends BaseCountAdapter {

	private String headerText;
	private int position ;

	@Override
	public int getItemCount() {
		return 1;
	}
	
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	public void setPosition(int position) {
		this.position = position;
		
	}
	public ChatSettings getItem() {
		return item;
	}
	public void setItem(ChatSettings item) {
		this.item = item;
	}

	private ChatSettings item;
	
}
