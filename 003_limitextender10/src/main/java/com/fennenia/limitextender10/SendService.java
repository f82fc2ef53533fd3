/*
 * Sends one text message for each intent it receives, to the recipient and with the text the
 * intent names, and asks for a broadcast once the send is done that carries the message details.
 */
package com.fennenia.limitextender10;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

public class SendService extends IntentService {
	
	/**
	 * Counts up for every send, so each sent-notice pending intent is distinct and
	 * FLAG_UPDATE_CURRENT never swaps in a later message's extras.
	 */
	private static int RequestCode;

	public SendService() {
		super("SendService");
	}

	@Override
	protected void onHandleIntent(Intent SendIntent) {
		// Get the Recipient and Message from the intent
		String Recipient = SendIntent.getStringExtra("Recipient");
		String Message = SendIntent.getStringExtra("Message");
		
		// Set up the Sent Message Intent
		Intent SentIntent = new Intent();
		SentIntent.setAction("com.fennenia.smsgateway.SentMessage");
		
		// Add the details of the message 
		SentIntent.putExtra("Recipient", Recipient);
		SentIntent.putExtra("Message", Message);
		// Absent counts are passed on as 0.
		SentIntent.putExtra("Extender", SendIntent.getIntExtra("Extender", 0));
		SentIntent.putExtra("Attempts", SendIntent.getIntExtra("Attempts", 0));
		
		// Get Pending Intent to send SentIntent
		PendingIntent SentPI = PendingIntent.getBroadcast(this, RequestCode++, SentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Use the SmsManager to send the text message
		try
		{ SmsManager.getDefault().sendTextMessage(Recipient, null, Message, SentPI, null); }
		catch (Exception e)
		{ }
	}

}
