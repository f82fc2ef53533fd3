/*
 * Activity whose onCreate and onResume are carried out by a managed implementation, reached
 * through native methods registered when the class loads.
 */
package md5d60a3d339e601fd47abe7884bb4ad0a3;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AboutActivity extends Activity implements IGCUserPeer
{
	public static final String __md_methods;
	private ArrayList refList;

	static
	{
		__md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onResume:()V:GetOnResumeHandler\n";
		mono.android.Runtime.register("GsmAtIpEmulator.Droid.Screens.AboutActivity, NotePageSMSGateway", AboutActivity.class, __md_methods);
	}

	public AboutActivity()
	{
		// With this exact class check, a subclass skips this activation and binds its own managed
		// type from its own constructor.
		if (getClass() == AboutActivity.class)
			TypeManager.Activate("GsmAtIpEmulator.Droid.Screens.AboutActivity, NotePageSMSGateway", "", this, new Object[] { });
	}

	@Override
	public void onCreate(Bundle p0)
	{
		// No super call here, so the superclass onCreate must be reached from the managed side, or
		// the framework throws SuperNotCalledException.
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
