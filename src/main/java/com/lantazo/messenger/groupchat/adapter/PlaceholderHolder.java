/*
 * Declares an empty holder type with no fields or methods.
 */
package com.lantazo.messenger.groupchat.adapter;

class PlaceholderHolder{
	 
}
