/*
 * Mutable holder for a list row's title, name, count, timestamps and selected, hidden and pinned
 * flags. getSymbol, getStickerType, getFilePath and getDuration have no fields of their own; they
 * read the existing ones under other names, so setting one view also changes the other.
 */
package com.lantazo.messenger.events;

public class ListItem {

	String title, name;
	int count;
	long updatedTime, createdTime;
	boolean selected, hidden, pinned;

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}


	/* How the input panel fills it: a sticker's symbol in title and type in count (1009), a recorded file in name and its length in createdTime (1003). */
	public String getSymbol() {
		// Has no separate field: setTitle also sets what this returns.
		return title;
	}

	public int getStickerType() {
		return count;
	}

	public String getFilePath() {
		return name;
	}

	/**
	 * Reads createdTime, so getCreatedTime and this always return the same value.
	 */
	public long getDuration() {
		return createdTime;
	}
}
