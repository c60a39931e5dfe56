package com.lantazo.component;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Implementations switch a component on or off and report the names of the components they manage.
 */
public interface ComponentRegistry {
	
	/**
	 * Enable or disable a component
	 *
	 * @param ctx {@link Context} Application context
	 * @param name {@link ComponentName} ComponentName of the component
	 * @param state {@link Integer} enable state of the component
	 *
	 * @throws ComponentException Thrown when state cannot be changed for a target
	 * component
	 */
	void setComponentState(Context ctx, ComponentName name, int state)
			throws ComponentException;
	
	/**
	 * Return a list of component names
	 *
	 * @return {@link List} Names of the components
	 */
	List<String> listNames();
	
}
