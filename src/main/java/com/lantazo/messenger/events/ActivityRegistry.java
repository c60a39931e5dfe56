/*
 * Process-wide registry that routes integer action codes to ActivityListener instances. register
 * adds a listener under each code, replacing any listener of the same class already there, and
 * unregister removes it. dispatch calls onActivity on each listener of a code in registration
 * order. All three lock the listener map.
 */
package com.lantazo.messenger.events;

import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityRegistry {
	
	private static volatile ActivityRegistry instance;
	
	/**
	 * Keyed by action code; a list is created on first register and is never removed.
	 */
	private Map<Integer, ArrayList<ActivityListener>> listeners = new HashMap<Integer, ArrayList<ActivityListener>>();
	
	private ActivityRegistry() {
		
	}
	
	public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            synchronized (ActivityRegistry.class) {
                if (instance == null) {
                    instance = new ActivityRegistry();
                }
            }
        }
        return instance;
    }
	
	public void register(int[] actn, ActivityListener listener) {
		
		synchronized (listeners) {
			
			for (Integer a : actn) {
				
				if(!listeners.containsKey(a)) {
					listeners.put(a, new ArrayList<ActivityListener>());
				}
				
				//check if already added then remove that item
				 ArrayList<ActivityListener> list = listeners.get(a);
				 // At most one listener per concrete class is kept per code: registering a second
				 // instance of the same class removes the first, so re-registering does not
				 // deliver twice.
				 String name = listener.getClass().getName();
				 for (ActivityListener c : list)  {
				        if (c.getClass().getName().equals(name)) {
				        	list.remove(c);
				            break;
				        }
				 } 
				
				Logger.debug("ActivityListener", "add actn = " + a + " " + name);
				listeners.get(a).add(listener);
			}
			
		}
		
	}
	
	public void unregister(int[] actn, ActivityListener listener) {
		
		synchronized (listeners) {
			
			for (Integer a : actn) {
			
				if(listeners.containsKey(a)) {
					Logger.debug("ActivityListener", "remove actn = " + a);
					listeners.get(a).remove(listener);
				}

			}
			
		}
		
	}
	
	public void dispatch(int actn, Object data) {
		try {
			synchronized (listeners) {

				// Listeners run on the calling thread while the lock is held; an exception from
				// one listener is logged and stops delivery to the rest.
				if (listeners.containsKey(actn)) {
					for (ActivityListener a : listeners.get(actn)) {
						a.onActivity(actn, data);
					}
				}

			}
		} catch (Exception e) {
			Logger.error("ActivityListener", e);
		}
		
	}

}
