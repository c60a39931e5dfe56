/*
 * Supplies images for Html text from local file paths, each sized to a square twice the normal
 * font size.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.lantazo.messenger.chat2.ChatConstants;

import java.io.File;

class HtmlImageLoader implements Html.ImageGetter{
	private Context context;
	 
    public HtmlImageLoader(Context context){
        this.context = context;
    }
 
    @Override
    public Drawable getDrawable(String src){
        Drawable drawable = null;
        try{
        	File file = new File(src);
          	if(file.exists()) {
    			drawable = Drawable.createFromPath(file.getAbsolutePath());
    		}else{
    			drawable = null;
    		}
            if(drawable==null){
            	drawable = null;
            }else{
            	int width = ChatConstants.fontSizeNormal * 2;
            	int height =ChatConstants.fontSizeNormal * 2;
                drawable.setBounds(0, 0, width, height);
            }
        }catch (OutOfMemoryError e) {
        	
        }catch (Exception e) {
            
        }
        return drawable;
    }

}
