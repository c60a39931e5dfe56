/*
 * Serializable value object that groups one chat's settings: display fields, a secret flag with a
 * countdown, and the main, thumbnail and special background values. Accessors store and return
 * values exactly as given, with no checks, and unset fields keep Java's defaults of zero, false
 * and null.
 */
package com.lantazo.messenger.chatsetting;

import java.io.Serializable;

public class ChatSettings implements Serializable
{
	private String name;
	private String label;
	private boolean enabled;
	private long timestamp;
	private String thumbUrl;
	private long size;
	private boolean secret;
	private long countdown;
	private String mainBackground;
	private String thumbBackground;
	private boolean special;
	public String getThumbUrl()
	{
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}
	public long getSize()
	{
		return size;
	}
	public void setSize(long size)
	{
		this.size = size;
	}
	public boolean isSecret()
	{
		return secret;
	}
	public void setSecret(boolean secret)
	{
		this.secret = secret;
	}
	public long getCountdown()
	{
		return countdown;
	}
	public void setCountdown(long countdown)
	{
		this.countdown = countdown;
	}
	public String getMainBackground()
	{
		return mainBackground;
	}
	public void setMainBackground(String mainBackground)
	{
		this.mainBackground = mainBackground;
	}
	public String getThumbBackground()
	{
		return thumbBackground;
	}
	public void setThumbBackground(String thumbBackground)
	{
		this.thumbBackground = thumbBackground;
	}
	public boolean isSpecial()
	{
		return special;
	}
	public void setSpecial(boolean special)
	{
		this.special = special;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	public boolean isEnabled()
	{
		return enabled;
	}
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

}
