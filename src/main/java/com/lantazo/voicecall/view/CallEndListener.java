/*
 * Ends the call from the bubble's end button. A connected call always sends Bye. An unconnected
 * engaged call sends Cancel, and an unconnected call that is not engaged sends Busy, each
 * addressed to the friend's identity. Engaged calls then stop the outgoing call service. Other
 * calls are handed to the registered CallBubbleListener, or stop the incoming call service when no
 * listener is set. The bubble is hidden in every case.
 */
package com.lantazo.voicecall.view;

import android.content.Intent;
import android.view.View;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallState;
import com.lantazo.voicecall.RingIncomingCallService;
import com.lantazo.voicecall.RingOutgoingCallService;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

class CallEndListener implements View.OnClickListener
{

	final CallBubble bubble;

	CallEndListener(CallBubble bubble)
	{
		this.bubble = bubble;
	}

	@Override
	public void onClick(View v)
	{
		bubble.playClickAnimation(bubble.endButton);
		
		Logger.debug(CallBubble.TAG, "  "+CallState.getInstance().isEngaged()+"  "+CallProperty.getInstance().isConnected());

		if (CallState.getInstance().isEngaged())
		{
			if(CallProperty.getInstance().isConnected()){
				VoiceChat.getInstance().Bye(CallProperty.getInstance().getFriendIdentity());
			}
			else{
				VoiceChat.getInstance().Cancel(CallProperty.getInstance().getFriendIdentity());
			}
			App.getAppContext().stopService(new Intent(App.getAppContext(), RingOutgoingCallService.class));
		}
		else
		{
			if(CallProperty.getInstance().isConnected()){
				VoiceChat.getInstance().Bye(CallProperty.getInstance().getFriendIdentity());
			}
			else{
				VoiceChat.getInstance().Busy(CallProperty.getInstance().getFriendIdentity());
			}
			
			Logger.debug(CallBubble.TAG, " RingIncomingCallService stop called   ");
			
			// A registered listener takes over stopping the incoming side. The service is stopped
			// directly only when no listener is set.
			if (bubble.listener != null)
			{
				bubble.listener.onCallDismissed();
			}else{
				App.getAppContext().stopService(new Intent(App.getAppContext(), RingIncomingCallService.class));
			}
		}
		bubble.hide();
	}

}
