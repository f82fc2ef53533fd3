/*
 * The install button opens a store search for the limit extender packages. OnResume puts the saved
 * values into the checkboxes and radio buttons and counts the installed extenders. OnPause writes
 * them all back in one commit, so leaving the screen saves them. Keys and defaults are the ones
 * the service and the boot receiver read.
 */
package GsmAtIpEmulator.Droid.Screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fennenia.smsgateway.R;

import GsmAtIpEmulator.Droid.Listener;
import mono.android.Runtime;

// The settings screen: loads the settings that the gateway service reads on resume and saves them on pause.
public class SettingsActivity
{
	// The radio buttons of the retrieve modes, in the order of their numbers (Listener.OnlyOnline, ...).
	private static final int[] RetrieveModes = { R.id.radOnlyOnline, R.id.radUnreadOffline, R.id.radAllOffline };

	private final Activity Activity;

	public SettingsActivity(Activity activity)
	{
		Activity = activity;
	}

	public void OnCreate(Bundle bundle) throws Throwable
	{
		Runtime.base(Activity, "onCreate", bundle);
		Activity.setContentView(R.layout.settings);
		Activity.findViewById(R.id.btnInstall).setOnClickListener(view -> Activity.startActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.fennenia.limitextender"))));
	}

	public void OnResume() throws Throwable
	{
		Runtime.base(Activity, "onResume");
		SharedPreferences settings = Listener.Settings(Activity);
		Check(R.id.chkDontResend).setChecked(settings.getBoolean("DontResend", false));
		Check(R.id.chkRetrieve).setChecked(settings.getBoolean("Retrieve", false));
		// The stored mode is used as an index into RetrieveModes, and OnPause writes only 0, 1 or
		// 2.
		Check(RetrieveModes[settings.getInt("RetrieveMode", Listener.OnlyOnline)]).setChecked(true);
		Check(R.id.chkStartOnBoot).setChecked(settings.getBoolean("StartOnBoot", false));
		((TextView) Activity.findViewById(R.id.lblExtendersInstalled)).setText(Listener.Extenders(Activity).size() + " of 10");
	}

	public void OnPause() throws Throwable
	{
		Runtime.base(Activity, "onPause");
		// The last checked radio button gives the mode, and with none checked it stays OnlyOnline.
		// Example: radAllOffline checked gives 2.
		int mode = Listener.OnlyOnline;
		for (int i = 0; i < RetrieveModes.length; i++)
			if (Check(RetrieveModes[i]).isChecked())
				mode = i;
		Listener.Settings(Activity).edit()
				.putBoolean("DontResend", Check(R.id.chkDontResend).isChecked())
				.putBoolean("Retrieve", Check(R.id.chkRetrieve).isChecked())
				.putInt("RetrieveMode", mode)
				.putBoolean("StartOnBoot", Check(R.id.chkStartOnBoot).isChecked())
				.commit();
	}

	/**
	 * findViewById is generic, so the view is returned as a CompoundButton by the call's own type.
	 */
	private CompoundButton Check(int id)
	{
		return Activity.findViewById(id);
	}
}
