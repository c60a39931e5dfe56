/*
 * Holds a language's display name, ISO name and greeting, all fixed at construction, plus a
 * selected flag that only a setter touches.
 */
package com.lantazo.model;

public class LanguageDTO
{
	private String showableName;
	private String isoName;
	private String stringHello;
	/**
	 * Starts false and is not included in toString.
	 */
	private boolean selected = false;


	public LanguageDTO(String showableName, String isoName, String stringHello)
	{
		this.showableName = showableName;
		this.isoName = isoName;
		this.stringHello = stringHello;
	}

	public String getShowableName() {
		return showableName;
	}

	public String getIsoName() {
		return isoName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getStringHello() {
		return stringHello;
	}

	@Override
	public String toString() {
		return "LanguageDTO{" +
				"showableName='" + showableName + '\'' +
				", isoName='" + isoName + '\'' +
				", stringHello='" + stringHello + '\'' +
				'}';
	}
}
