/*
 * Bundles a parsed JSON body, a status code and a caller-chosen integer; only the body and the
 * integer have getters.
 */
package com.lantazo.stickermarket.utils;

import org.json.JSONObject;

public class ApiResponse {

	JSONObject json;
	
	
	int statusCode;
	int extra;
	
	public int getExtra() {
		return extra;
	}

	public ApiResponse(){
		
	}
	
	public ApiResponse(JSONObject json, int statusCode,int extra){
		this.json = json;
		this.statusCode = statusCode;
		this.extra = extra;
	}
	
	
	
	
	public JSONObject getJson() {
		return json;
	}
}
