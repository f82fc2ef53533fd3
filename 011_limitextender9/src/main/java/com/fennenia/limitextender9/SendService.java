/*
 * Sends one SMS per queued intent, using its Recipient and Message extras, and has the platform
 * broadcast a SentMessage intent carrying those extras plus Extender and Attempts (0 if absent)
 * once the send result is known.
 */
package com.fennenia.limitextender9;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

public class SendService extends IntentService {

  /**
   * Incremented per send so each PendingIntent gets its own request code; with FLAG_UPDATE_CURRENT
   * a shared code would let a later message's extras overwrite an earlier pending one.
   */
  private static int RequestCode;

  public SendService() {
    super("SendService");

  }

  @Override
  protected void onHandleIntent(Intent SendIntent) {
    String Recipient = SendIntent.getStringExtra("Recipient");
    String Message = SendIntent.getStringExtra("Message");
    
    Intent SentIntent = new Intent();
    SentIntent.setAction("com.fennenia.smsgateway.SentMessage");
    SentIntent.putExtra("Recipient",Recipient);
    SentIntent.putExtra("Message",Message);
    SentIntent.putExtra("Extender",SendIntent.getIntExtra("Extender", 0));
    SentIntent.putExtra("Attempts",SendIntent.getIntExtra("Attempts", 0));
    
    PendingIntent SentPI = PendingIntent.getBroadcast(this,RequestCode++,SentIntent, PendingIntent.FLAG_UPDATE_CURRENT );

    try {
      SmsManager.getDefault().sendTextMessage(Recipient, null, Message, SentPI, null);
    } catch (Exception sms_exception){
      // send failures are ignored
    }     

  }
}
