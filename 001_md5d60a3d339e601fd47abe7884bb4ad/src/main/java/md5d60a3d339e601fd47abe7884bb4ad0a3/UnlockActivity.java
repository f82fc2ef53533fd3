/*
 * Unlock screen that runs creation, resume and activity-result handling in a managed
 * implementation, through native methods registered when the class loads.
 */
package md5d60a3d339e601fd47abe7884bb4ad0a3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class UnlockActivity extends Activity implements IGCUserPeer
{
	public static final String __md_methods;
	private ArrayList refList;

	static
	{
		// Three entries in name:JNI signature:handler form; the (IILandroid/content/Intent;)V
		// signature matches the request code, result code and data parameters of onActivityResult.
		__md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onResume:()V:GetOnResumeHandler\nn_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n";
		mono.android.Runtime.register("GsmAtIpEmulator.Droid.Screens.UnlockActivity, NotePageSMSGateway", UnlockActivity.class, __md_methods);
	}

	public UnlockActivity()
	{
		if (getClass() == UnlockActivity.class)
			TypeManager.Activate("GsmAtIpEmulator.Droid.Screens.UnlockActivity, NotePageSMSGateway", "", this, new Object[] { });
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
	public void onActivityResult(int p0, int p1, Intent p2)
	{
		// p0 is the request code given when another activity was started for a result, p1 is its
		// result code, and p2 is the returned data, which can be null.
		n_onActivityResult(p0, p1, p2);
	}

	private native void n_onActivityResult(int p0, int p1, Intent p2);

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
