/*
 * Checked exception that carries only a detail message, passed straight to Exception.
 */
package com.lantazo.component;

public class ComponentException extends Exception {
	
	public ComponentException(String detail) {
		super(detail);
	}
}
