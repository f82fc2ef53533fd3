/*
 * Forwards signal strength updates from the telephony framework to a managed listener.
 * Registration in the static initializer runs before any instance exists, and the constructor
 * binds each instance to its managed peer.
 */
package com.fennenia;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class smsgatewayservice_GsmSignalStrengthListener extends PhoneStateListener implements IGCUserPeer
{
	public static final String __md_methods;
	private ArrayList refList;

	static
	{
		// A single entry, matching the only native method below, given as colon-separated name,
		// JNI signature and handler.
		__md_methods = "n_onSignalStrengthsChanged:(Landroid/telephony/SignalStrength;)V:GetOnSignalStrengthsChanged_Landroid_telephony_SignalStrength_Handler\n";
		mono.android.Runtime.register("GsmAtIpEmulator.Droid.Listener+GsmSignalStrengthListener, NotePageSMSGateway", smsgatewayservice_GsmSignalStrengthListener.class, __md_methods);
	}

	public smsgatewayservice_GsmSignalStrengthListener()
	{
		if (getClass() == smsgatewayservice_GsmSignalStrengthListener.class)
			TypeManager.Activate("GsmAtIpEmulator.Droid.Listener+GsmSignalStrengthListener, NotePageSMSGateway", "", this, new Object[] { });
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		n_onSignalStrengthsChanged(signalStrength);
	}

	private native void n_onSignalStrengthsChanged(SignalStrength signalStrength);

	@Override
	public void monodroidAddReference(Object obj)
	{
		// The list is allocated on first add; clearing later empties it but keeps it allocated, so
		// a later add reuses it.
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
