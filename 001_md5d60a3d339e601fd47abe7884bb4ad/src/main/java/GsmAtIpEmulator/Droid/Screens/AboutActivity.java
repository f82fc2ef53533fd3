/*
 * Sets the layout once and, on every resume, fills the version label from the package's own
 * version name as "Version " followed by it.
 */
package GsmAtIpEmulator.Droid.Screens;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fennenia.smsgateway.R;

import mono.android.Runtime;

// The about screen: title, the package's version, copyright and website.
public class AboutActivity
{
	private final Activity Activity;

	public AboutActivity(Activity activity)
	{
		Activity = activity;
	}

	public void OnCreate(Bundle bundle) throws Throwable
	{
		Runtime.base(Activity, "onCreate", bundle);
		Activity.setContentView(R.layout.about);
	}

	public void OnResume() throws Throwable
	{
		Runtime.base(Activity, "onResume");
		String version = Activity.getPackageManager().getPackageInfo(Activity.getPackageName(), 0).versionName;
		((TextView) Activity.findViewById(R.id.lblVersion)).setText("Version " + version);
	}
}
