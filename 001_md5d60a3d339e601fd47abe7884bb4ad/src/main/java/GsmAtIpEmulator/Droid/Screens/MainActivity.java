/*
 * On creation the screen shows the Wi-Fi address and the saved port, wires the action button and
 * registers for preference changes, which OnDestroy drops again. Each click starts or stops the
 * gateway service and flips a local running flag. ShowState redraws the labels, the trial-mode
 * label and the options menu from that flag and the settings. The options menu opens the unlock,
 * settings and about screens, or stops the service and closes.
 */
package GsmAtIpEmulator.Droid.Screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenia.smsgateway.R;
import com.fennenia.smsgatewayservice;

import GsmAtIpEmulator.Droid.Listener;
import mono.android.Runtime;

// The main screen: the gateway's state, address and port, and the button that starts or stops it.
public class MainActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private final Activity Activity;
	private SharedPreferences Settings;
	/**
	 * Copied from Listener.Running only on creation and then flipped by each click, because
	 * startService returns before the service's start command sets Listener.Running.
	 */
	private boolean Running;

	public MainActivity(Activity activity)
	{
		Activity = activity;
	}

	public void OnCreate(Bundle bundle) throws Throwable
	{
		Runtime.base(Activity, "onCreate", bundle);
		Activity.setContentView(R.layout.main);
		Settings = Listener.Settings(Activity);
		Running = Listener.Running;
		// The Wi-Fi address comes as an int and is formatted as a dotted IPv4 address, the address
		// clients connect to together with the port.
		WifiManager wifi = (WifiManager) Activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		((TextView) Activity.findViewById(R.id.txtIpAddress)).setText(Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress()));
		((EditText) Activity.findViewById(R.id.edtPort)).setText(String.valueOf(Settings.getInt("Port", Listener.DefaultPort)));
		Activity.findViewById(R.id.btnAction).setOnClickListener(view -> Action());
		// Registered so that settings saved on other screens, such as the unlock, redraw this
		// screen at once. OnDestroy must unregister it.
		Settings.registerOnSharedPreferenceChangeListener(this);
		ShowState();
	}

	public void OnDestroy() throws Throwable
	{
		Settings.unregisterOnSharedPreferenceChangeListener(this);
		Runtime.base(Activity, "onDestroy");
	}

	public boolean OnCreateOptionsMenu(Menu menu) throws Throwable
	{
		Activity.getMenuInflater().inflate(R.menu.optionmenu, menu);
		return (Boolean) Runtime.base(Activity, "onCreateOptionsMenu", menu);
	}

	public boolean OnPrepareOptionsMenu(Menu menu) throws Throwable
	{
		// The unlock item is hidden once Unlocked is set. ShowState's invalidateOptionsMenu makes
		// this method run again.
		menu.findItem(R.id.mnuUnlock).setVisible(!Settings.getBoolean("Unlocked", false));
		return (Boolean) Runtime.base(Activity, "onPrepareOptionsMenu", menu);
	}

	public boolean OnOptionsItemSelected(MenuItem item) throws Throwable
	{
		switch (item.getItemId()) {
		case R.id.mnuUnlock:
			Activity.startActivity(new Intent(Activity, md5d60a3d339e601fd47abe7884bb4ad0a3.UnlockActivity.class));
			return true;
		case R.id.mnuSettings:
			Activity.startActivity(new Intent(Activity, md5d60a3d339e601fd47abe7884bb4ad0a3.SettingsActivity.class));
			return true;
		case R.id.mnuAbout:
			Activity.startActivity(new Intent(Activity, md5d60a3d339e601fd47abe7884bb4ad0a3.AboutActivity.class));
			return true;
		// Exit stops the service as well as closing the screen.
		case R.id.mnuExit:
			Activity.stopService(new Intent(Activity, smsgatewayservice.class));
			Activity.finish();
			return true;
		}
		return (Boolean) Runtime.base(Activity, "onOptionsItemSelected", item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences settings, String key)
	{
		ShowState();
	}

	private void Action()
	{
		Intent service = new Intent(Activity, smsgatewayservice.class);
		if (Running) {
			Activity.stopService(service);
		} else {
			// port stays 0 when the text is empty or not a number, so the range check rejects that
			// too, as it does 65536.
			int port = 0;
			try {
				port = Integer.parseInt(((EditText) Activity.findViewById(R.id.edtPort)).getText().toString());
			} catch (NumberFormatException e) {
			}
			if (port < 1 || port > 65535) {
				Toast.makeText(Activity, "The port must be a number from 1 to 65535", Toast.LENGTH_LONG).show();
				return;
			}
			// commit writes synchronously, so the port is saved before the service reads it. It
			// also fires onSharedPreferenceChanged, which redraws with the old flag until the
			// redraw below.
			Settings.edit().putInt("Port", port).commit();
			Activity.startService(service);
		}
		// This line isn't reached for an invalid port, so the screen stays Stopped.
		Running = !Running;
		ShowState();
	}

	private void ShowState()
	{
		((TextView) Activity.findViewById(R.id.txtState)).setText(Running ? "Running" : "Stopped");
		((TextView) Activity.findViewById(R.id.txtPort)).setText(String.valueOf(Settings.getInt("Port", Listener.DefaultPort)));
		((TextView) Activity.findViewById(R.id.btnAction)).setText(Running ? "Stop" : "Start");
		// While the gateway runs, the port is shown as fixed text. While it is stopped, the edit
		// box is shown instead.
		Show(R.id.txtPort, Running);
		Show(R.id.edtPort, !Running);
		Show(R.id.lblTrialMode, !Settings.getBoolean("Unlocked", false));
		Activity.invalidateOptionsMenu();
	}

	private void Show(int id, boolean shown)
	{
		Activity.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
