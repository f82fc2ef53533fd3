/*
 * Main screen whose creation, destruction and options menu handling run in a managed
 * implementation; each override passes its argument to a native counterpart and returns its
 * result. The menu callbacks follow the framework order: onCreateOptionsMenu builds the menu,
 * onPrepareOptionsMenu runs before each display, and onOptionsItemSelected handles a choice.
 */
package md5d60a3d339e601fd47abe7884bb4ad0a3;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class MainActivity extends Activity implements IGCUserPeer
{
	public static final String __md_methods;
	private ArrayList refList;

	static
	{
		// Five entries, one per native method below; a native method with no entry here would have
		// no handler bound and would fail when called.
		__md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\nn_onDestroy:()V:GetOnDestroyHandler\nn_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\nn_onPrepareOptionsMenu:(Landroid/view/Menu;)Z:GetOnPrepareOptionsMenu_Landroid_view_Menu_Handler\nn_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n";
		mono.android.Runtime.register("GsmAtIpEmulator.Droid.Screens.MainActivity, NotePageSMSGateway", MainActivity.class, __md_methods);
	}

	public MainActivity()
	{
		if (getClass() == MainActivity.class)
			TypeManager.Activate("GsmAtIpEmulator.Droid.Screens.MainActivity, NotePageSMSGateway", "", this, new Object[] { });
	}

	@Override
	public void onCreate(Bundle p0)
	{
		n_onCreate(p0);
	}

	private native void n_onCreate(Bundle p0);

	@Override
	public void onDestroy()
	{
		n_onDestroy();
	}

	private native void n_onDestroy();

	@Override
	public boolean onCreateOptionsMenu(Menu p0)
	{
		return n_onCreateOptionsMenu(p0);
	}

	private native boolean n_onCreateOptionsMenu(Menu p0);

	@Override
	public boolean onPrepareOptionsMenu(Menu p0)
	{
		return n_onPrepareOptionsMenu(p0);
	}

	private native boolean n_onPrepareOptionsMenu(Menu p0);

	@Override
	public boolean onOptionsItemSelected(MenuItem p0)
	{
		// Returning true tells the framework the item was handled and stops further dispatch; the
		// boolean comes straight from the managed handler.
		return n_onOptionsItemSelected(p0);
	}

	private native boolean n_onOptionsItemSelected(MenuItem p0);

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
