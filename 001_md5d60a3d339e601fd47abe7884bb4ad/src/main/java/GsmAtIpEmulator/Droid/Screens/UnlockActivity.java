/*
 * A click while locked starts the purchase screen for a result. OnActivityResult saves Unlocked on
 * RESULT_OK and shows a toast otherwise. ShowState then redraws the text and disables the button
 * once the app is unlocked.
 */
package GsmAtIpEmulator.Droid.Screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenia.smsgateway.R;

import GsmAtIpEmulator.Droid.Listener;
import mono.android.Runtime;
import store.PurchaseActivity;

// The unlock screen: buys the unlock on the store's purchase screen and keeps it in the settings.
public class UnlockActivity
{
	/**
	 * Request code that marks the purchase result; results with any other code are ignored.
	 */
	private static final int Purchase = 1;

	private final Activity Activity;
	private SharedPreferences Settings;

	public UnlockActivity(Activity activity)
	{
		Activity = activity;
	}

	public void OnCreate(Bundle bundle) throws Throwable
	{
		Runtime.base(Activity, "onCreate", bundle);
		Activity.setContentView(R.layout.unlock);
		Settings = Listener.Settings(Activity);
		Activity.findViewById(R.id.btnUnlock).setOnClickListener(view -> {
			if (!Settings.getBoolean("Unlocked", false))
				Activity.startActivityForResult(new Intent(Activity, PurchaseActivity.class), Purchase);
		});
	}

	public void OnResume() throws Throwable
	{
		Runtime.base(Activity, "onResume");
		ShowState();
	}

	public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != Purchase)
			return;
		// Committing Unlocked fires the main screen's preference listener, which hides its trial
		// label and its unlock menu item.
		if (resultCode == android.app.Activity.RESULT_OK)
			Settings.edit().putBoolean("Unlocked", true).commit();
		else
			Toast.makeText(Activity, "The purchase was not made: the app stays in trial mode", Toast.LENGTH_LONG).show();
		ShowState();
	}

	private void ShowState()
	{
		boolean unlocked = Settings.getBoolean("Unlocked", false);
		((TextView) Activity.findViewById(R.id.lblUnlockDescription)).setText(unlocked
				? "The app is unlocked. Thank you!"
				: "The app is in trial mode. Unlocking it ends the trial mode.");
		Activity.findViewById(R.id.btnUnlock).setEnabled(!unlocked);
	}
}
