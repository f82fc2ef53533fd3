/*
 * For each of the ten extenders, runs the extender's SendService with the extras Send gives it. It
 * checks that the SMS reaches the radio with the given recipient and text, and that its sent
 * intent is a broadcast with the SentMessage action and exactly the same extras, which Sent needs
 * to count attempts.
 */
package com.fennenia.smsgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class ExtendersTest
{
	@Test
	@SuppressWarnings("unchecked")
	public void eachExtenderSendsTheSmsWithASentIntentOfTheSameExtras() throws Exception
	{
		for (int extender = 1; extender <= 10; extender++) {
			Intent send = new Intent().putExtra("Recipient", "+44" + extender).putExtra("Message", "Hello " + extender)
					.putExtra("Extender", extender).putExtra("Attempts", 2);
			// Loaded by name, since the ten packages differ only in their number.
			Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName("com.fennenia.limitextender" + extender + ".SendService");
			Robolectric.buildIntentService(service, send).create().handleIntent();

			TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			// A second SMS sent before the first one's sent broadcast leaves the first one's sent intent as it was.
			Robolectric.buildIntentService(service, new Intent(send).putExtra("Message", "Bye")).create().handleIntent();
			assertEquals("+44" + extender, sms.getDestinationAddress());
			assertEquals("Hello " + extender, sms.getText());
			assertTrue(shadowOf(sms.getSentIntent()).isBroadcast());
			Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
			assertEquals("com.fennenia.smsgateway.SentMessage", sent.getAction());
			// Bundles are compared by their text, so keys and values must match, and Attempts=2
			// must come back unchanged.
			assertEquals(send.getExtras().toString(), sent.getExtras().toString());
		}
	}
}
