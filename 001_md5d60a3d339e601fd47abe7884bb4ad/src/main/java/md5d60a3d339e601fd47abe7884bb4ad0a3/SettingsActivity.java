/*
 * Settings screen whose onCreate, onResume and onPause are carried out by a managed implementation
 * through native methods bound at class load. refList holds objects the managed peer asks to keep
 * alive.
 */
package md5d60a3d339e601fd47abe7884bb4ad0a3;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class SettingsActivity extends Activity implements IGCUserPeer
{
	public static final String __md_methods;
	private ArrayList refList;

	static
	{
		// Three colon-separated entries of native name, JNI signature and handler, matching the
		// three native methods below.
		__md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onResume:()V:GetOnResumeHandler\nn_onPause:()V:GetOnPauseHandler\n";
		mono.android.Runtime.register("GsmAtIpEmulator.Droid.Screens.SettingsActivity, NotePageSMSGateway", SettingsActivity.class, __md_methods);
	}

	public SettingsActivity()
	{
		if (getClass() == SettingsActivity.class)
			TypeManager.Activate("GsmAtIpEmulator.Droid.Screens.SettingsActivity, NotePageSMSGateway", "", this, new Object[] { });
	}

	@Override
	public void onCreate(Bundle p0)
	{
		n_onCreate(p0);
	}

	private native void n_onCreate(Bundle p0);

	@Override
	public void onResume()
	{
		n_onResume();
	}

	private native void n_onResume();

	@Override
	public void onPause()
	{
		// onPause may be the last callback before the process is killed, so anything to persist
		// must be written before this call returns.
		n_onPause();
	}

	private native void n_onPause();

	@Override
	public void monodroidAddReference(Object obj)
	{
		if (refList == null)
			refList = new ArrayList();
		refList.add(obj);
	}

	@Override
	public void monodroidClearReferences()
	{
		if (refList != null)
			refList.clear();
	}

}
