/*
 * Pairs an ImageDTO with a position that starts at 0 and a label. getMessage reads the same label
 * field, so setLabel also changes the message.
 */
package com.lantazo.model;

public class ImageEntry {

	private int position=0;
	private String label;
	private ImageDTO image;
	
	public ImageEntry()
	{
		
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ImageDTO getImage() {
		return image;
	}

	public void setImage(ImageDTO image) {
		this.image = image;
	}


	/**
	 * The server's message for an upload is kept as the label.
	 */
	public String getMessage() {
		return label;
	}
}
