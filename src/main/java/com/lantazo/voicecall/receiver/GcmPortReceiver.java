/*
 * Alarm-driven receiver. While the GCM_ALARM_STATUS_ON preference is true, it reschedules the
 * retry alarm and runs a Thread_Port_CheckingForGcm worker that is given this receiver. Its other
 * methods read a port's status from netstat output and start or stop the AuthRegisterService
 * connection together with its keep-alive.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.KeepAliveManager;
import com.lantazo.contacts.db.FriendListProcessor;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.GcmAlarmScheduler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GcmPortReceiver extends BroadcastReceiver
{

	public static String TAG = "GcmPortReceiver";
	static String SLEEP_LOG_FILE = "AppSleepLogRingID.txt";
	String portStatus = "";
	Context appContext = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.debug(TAG, "GcmPortReceiver onReceive Called ...");
		appContext = context;
		// When this is false no retry alarm is scheduled here, so the chain is not renewed by this
		// receiver.
		boolean isRunning = AppPreferences.getBoolean("GCM_ALARM_STATUS_ON", false);
		if (isRunning)
		{
			GcmAlarmScheduler.scheduleGcmRetryAlarm();
			Thread_Port_CheckingForGcm portCheckThread = new Thread_Port_CheckingForGcm(this);
			Thread thrd = new Thread(portCheckThread);
			thrd.start();
		}
		else
		{
			Logger.debug(TAG, "Alarm canceled from GCMPortRec...");
		}
	}// end of onReceive

	private String parsePortStatus(String stat, String port)
	{
		String portStatus = "NO_VAL";

		// Adding 4 skips the four characters of the port number. For example, in "x:5228
		// ESTABLISHED\n" the scan starts at the spaces, skips them, then collects "ESTABLISHED" up
		// to the next space or newline. Only the last occurrence of the port is used.
		int index = stat.lastIndexOf(port) + 4;
		Logger.debug(TAG, "lastIndexOf == " + (index - 4) + " length = " + stat.length());
		try
		{
			int blankCount = 0;
			for (int j = index; j < stat.length(); j++)
			{
				if (stat.charAt(j) == ' ')
				{
					Logger.debug(TAG, " found blank at " + (j));
					blankCount++;
				}
				else
				{
					break;
				}
			}
			// If the text ends right after the port and its spaces, the result is an empty string,
			// not NO_VAL.
			portStatus = "";
			for (int k = index + blankCount; k < stat.length(); k++)
			{
				if (stat.charAt(k) != ' ' && stat.charAt(k) != '\n')
				{
					portStatus += stat.charAt(k);
				}
				else
				{
					break;
				}
			}
			Logger.debug(TAG, " Status === " + portStatus);
		}
		catch (Exception e)
		{
			portStatus = "NO_VAL";
			Logger.debug(TAG, "getPortStatus === " + e.toString());
		}
		return portStatus;
	}// end of parsePortStatus

	final String checkPortAvailability()
	{

		Logger.debug(TAG, "checkPortAvailability >>>>>>>>>>>>>>>>>>>>>>>>");
		StringBuffer buffer = new StringBuffer();
		portStatus = "PORT_STAT";
		try
		{
			// All of netstat's standard output is read before waitFor, so the process is not left
			// blocked on a full pipe.
			Process process = Runtime.getRuntime().exec("netstat -at");
			Logger.debug(TAG, " After Process exec ...");
			BufferedReader bfr = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			while ((line = bfr.readLine()) != null)
			{
				buffer.append(line + "\n");
			}
			bfr.close();
			String portSearch = null;
			portSearch = buffer.toString();
			// Ports are tried in the order 5228, 5229, 5230, and only the first one present is
			// parsed. If none is present, or if exec or reading fails before a match, the result
			// stays PORT_STAT.
			if (portSearch.contains("5228"))
			{
				portStatus = parsePortStatus(portSearch, "5228");
				Logger.debug(TAG, " portStatus = " + portStatus);
			}
			else if (portSearch.contains("5229"))
			{
				portStatus = parsePortStatus(portSearch, "5229");
			}
			else if (portSearch.contains("5230"))
			{
				portStatus = parsePortStatus(portSearch, "5230");
			}
			process.waitFor();
		}
		catch (Exception ex)
		{
			Logger.debug(TAG, "checkPortAvailability === " + ex.toString());
		}

		return portStatus;
	}// end of checkPortAvailability

	public static void stopProcess(Context context)
	{
		try
		{
			Logger.debug(TAG, "stopProcess called from GcmPortReceiver");
			// Clears the CommunicationProvider queues and stops the keep-alive before the ping
			// burst and the service stop. Any exception is only logged.
			CommunicationProvider.getInstance().clearQueues();
			KeepAliveManager.getInstance().stopKeepAlive(5);
			AuthServerRequests.sendPingBurst(TAG);
			FriendListProcessor.getInstance().reset();
			context.stopService(new Intent(context, AuthRegisterService.class));
		}
		catch (Exception e)
		{
			Logger.debug(TAG, "" + e.toString());
		}
	}// end of stopProcess

	final void startProcess(Context context)
	{
		try
		{
			String uId = UserSession.getInstance(App.getAppContext()).getUserName();

			// Nothing starts without a stored user name. The service is started only if it is not
			// already running, while the keep-alive is started on every call.
			if (uId != null && uId.length() > 0)
			{
				if (!App.isServiceRunning(AuthRegisterService.class, context))
				{
					context.startService(new Intent(context, AuthRegisterService.class));
				}
				KeepAliveManager.getInstance().startKeepAlive(600);
			}
		}
		catch (Exception e)
		{
			Logger.warn(TAG, "startProcess" + e.toString());
		}
	}// end of startProcess

}
