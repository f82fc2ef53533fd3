/*
 * On the boot broadcast, starts the gateway service only when the StartOnBoot setting, which the
 * settings screen writes, is true. Otherwise it does nothing.
 */
package GsmAtIpEmulator.Droid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennenia.smsgatewayservice;

// Starts the gateway service when the phone has booted, if the settings ask for it.
public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Listener.Settings(context).getBoolean("StartOnBoot", false))
			context.startService(new Intent(context, smsgatewayservice.class));
	}
}
