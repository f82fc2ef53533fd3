/*
 * Installs all ten extender packages in the shadow package manager, registers SmsInbox for the sms
 * authority and starts the gateway from the main screen with the port property. The loop then
 * idles the main looper, which delivers broadcasts such as sent results. It runs each service that
 * was started and reports the last SMS given to the radio as sent.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.fennenia.smsgateway.R;
import com.fennenia.smsgatewayservice;

import md5d60a3d339e601fd47abe7884bb4ad0a3.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import phone.SmsInbox;

// The start, not a test of the suite: runs the app in Robolectric, its host, until it is stopped (Ctrl-C).
// mvn -q test -Dtest=Start -Dport=5000
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		for (int extender = 1; extender <= 10; extender++) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.fennenia.limitextender" + extender;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.edtPort)).setText(System.getProperty("port", "5000"));
		main.findViewById(R.id.btnAction).performClick();
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedService drains the services started since the last pass. The gateway
			// is built and given a start command, and each extender runs as an IntentService.
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
				Class<?> service = Class.forName(started.getComponent().getClassName());
				if (service == smsgatewayservice.class)
					Robolectric.buildService(smsgatewayservice.class, started).create().startCommand(0, 1);
				else
					Robolectric.buildIntentService((Class<? extends IntentService>) service, started).create().handleIntent();
			}
			ShadowSmsManager.TextSmsParams sms = radio.getLastSentTextMessageParams();
			if (sms != null) {
				radio.clearLastSentTextMessageParams();
				System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
				// Reporting RESULT_OK through the sent intent means Sent never resends here.
				sms.getSentIntent().send(Activity.RESULT_OK);
				System.out.println("Reported sent");
			}
			// The pause keeps the loop from spinning while no client sends anything.
			Thread.sleep(100);
		}
	}
}
