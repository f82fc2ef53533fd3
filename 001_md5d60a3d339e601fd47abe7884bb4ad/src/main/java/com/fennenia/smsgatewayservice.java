/*
 * Bridges an Android Service to a managed implementation: each lifecycle callback forwards its
 * arguments to a native counterpart and returns that result unchanged. The static initializer
 * registers those native methods before any instance exists. The constructor binds each new object
 * to its managed peer, and refList keeps objects handed over by the peer reachable until cleared.
 */
package com.fennenia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class smsgatewayservice extends Service implements IGCUserPeer
{
	public static final String __md_methods;
	private ArrayList refList;

	static
	{
		// Each line holds a native name, its JNI signature and a handler, separated by colons, one
		// line for each of the five native methods below.
		__md_methods = "n_onStartCommand:(Landroid/content/Intent;II)I:GetOnStartCommand_Landroid_content_Intent_IIHandler\nn_onCreate:()V:GetOnCreateHandler\nn_onBind:(Landroid/content/Intent;)Landroid/os/IBinder;:GetOnBind_Landroid_content_Intent_Handler\nn_onUnbind:(Landroid/content/Intent;)Z:GetOnUnbind_Landroid_content_Intent_Handler\nn_onDestroy:()V:GetOnDestroyHandler\n";
		mono.android.Runtime.register("GsmAtIpEmulator.Droid.Listener, NotePageSMSGateway", smsgatewayservice.class, __md_methods);
	}

	public smsgatewayservice()
	{
		if (getClass() == smsgatewayservice.class)
			TypeManager.Activate("GsmAtIpEmulator.Droid.Listener, NotePageSMSGateway", "", this, new Object[] { });
	}

	@Override
	public int onStartCommand(Intent p0, int p1, int p2)
	{
		return n_onStartCommand(p0, p1, p2);
	}

	private native int n_onStartCommand(Intent p0, int p1, int p2);

	@Override
	public void onCreate()
	{
		n_onCreate();
	}

	private native void n_onCreate();

	@Override
	public IBinder onBind(Intent intent)
	{
		return n_onBind(intent);
	}

	private native IBinder n_onBind(Intent intent);

	@Override
	public boolean onUnbind(Intent intent)
	{
		return n_onUnbind(intent);
	}

	private native boolean n_onUnbind(Intent intent);

	@Override
	public void onDestroy()
	{
		n_onDestroy();
	}

	private native void n_onDestroy();

	@Override
	public void monodroidAddReference(Object obj)
	{
		// The list is created on first add, so a peer that never adds references allocates none.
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
