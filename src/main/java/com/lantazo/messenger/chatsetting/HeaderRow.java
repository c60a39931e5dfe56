/*
 * Display row for a date header in MediaHistoryAdapter; its item count of 0 is what marks it as a
 * header row, view type 0.
 */
package com.lantazo.messenger.chatsetting;

public class HeaderRow extends BaseCountAdapter {
	private String headerText;
	private int position;
	private ChatSettings item;

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	public void setItem(ChatSettings item) {
		this.item = item;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
