/*
 * Each test starts the gateway service on a free port, connects one client and talks AT commands
 * through at. It then checks the answers, the shadow radio, the started services or the inbox
 * listing. report plays a radio result back through the last SMS's sent intent, and install adds
 * extender packages.
 */
package com.fennenia.smsgateway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.*;

import com.fennenia.limitextender1.SendService;
import com.fennenia.smsgatewayservice;

import java.io.*;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import GsmAtIpEmulator.Droid.Listener;
import phone.SmsInbox;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("Settings", 0);
	private final ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
	private ServiceController<smsgatewayservice> service;
	private Socket client;
	private BufferedReader in;
	private int port;

	@Before
	public void start() throws IOException
	{
		// Opening a server socket on port 0 and closing it again finds a port that was free a
		// moment ago for the service to use.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		settings.edit().putInt("Port", port).commit();
		service = Robolectric.buildService(smsgatewayservice.class).create().startCommand(0, 1);
		client = new Socket("localhost", port);
		// A five-second read timeout makes a missing answer fail the test instead of hanging it.
		client.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(client.getInputStream()));
	}

	@After
	public void stop() throws IOException
	{
		// One test destroys the service itself, so it is destroyed here only while it still runs.
		if (Listener.Running)
			service.destroy();
		client.close();
	}

	// Sends a command; gives the lines answered up to the final OK or ERROR.
	private List<String> at(String command) throws IOException
	{
		client.getOutputStream().write((command + "\r").getBytes());
		List<String> lines = new ArrayList<>();
		// readLine also ends a line at a lone CR, so an echoed command comes back as one line.
		// Example: with echo on, AT gives ["AT", "OK"].
		for (String line = ""; !line.endsWith("OK") && !line.endsWith("ERROR"); lines.add(line))
			line = in.readLine();
		return lines;
	}

	private void install(int extender)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.fennenia.limitextender" + extender;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	// The radio reports the last SMS that it was given with this result.
	private void report(int result) throws Exception
	{
		radio.getLastSentTextMessageParams().getSentIntent().send(result);
		// Idling the main looper delivers the broadcast to the service's receiver, so Sent has run
		// when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void answersAtCommandsAndClosesWhenStopped() throws IOException
	{
		assertEquals(List.of("AT", "OK"), at("AT"));
		// ATE0 is still echoed, because the echo is written before the command is handled.
		assertEquals(List.of("ATE0", "OK"), at("ATE0"));
		assertEquals(List.of("OK"), at("ATZ"));
		assertEquals(List.of("OK"), at("AT+CMGF=1"));
		assertEquals(List.of("ERROR"), at("AT+CMGF=0"));
		assertEquals(List.of("ERROR"), at("HELLO"));
		service.destroy();
		// Destroy closes the client's socket, so the read gives end of stream, and closes the
		// port, so a new connection is refused.
		assertNull(in.readLine());
		assertThrows(ConnectException.class, () -> new Socket("localhost", port));
	}

	@Test
	public void sendsInTurnThroughTheGatewayAndTheInstalledExtenders() throws IOException
	{
		// With extender 3 installed, the rotation goes gateway, extender 3, gateway.
		install(3);
		at("ATE0");
		// The empty recipient never reaches Send, so the rotation and the references don't move.
		assertEquals(List.of("ERROR"), at("AT+CMGS=\"\""));
		// The "> " prompt has no line end, so it joins the +CMGS line. Reference 1 goes through
		// the radio.
		assertEquals(List.of("> +CMGS: 1", "OK"), at("AT+CMGS=\"+441\"\rHello\u001a"));
		assertEquals("+441", radio.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Hello", radio.getLastSentTextMessageParams().getText());
		PendingIntent hello = radio.getLastSentTextMessageParams().getSentIntent();

		// Reference 2 goes to extender 3 with Attempts 0.
		assertEquals(List.of("> +CMGS: 2", "OK"), at("AT+CMGS=\"+442\"\rBye\u001a"));
		Intent extender = shadowOf(app).getNextStartedService();
		assertEquals("com.fennenia.limitextender3.SendService", extender.getComponent().getClassName());
		assertEquals("Bundle[{Extender=3, Message=Bye, Recipient=+442, Attempts=0}]", extender.getExtras().toString());

		// Esc cancels without calling Send, so the next message is the third Send and goes back to
		// the gateway.
		assertEquals(List.of("> OK"), at("AT+CMGS=\"+443\"\rNever\u001b"));
		at("AT+CMGS=\"+444\"\rAgain\u001a");
		assertEquals("Again", radio.getLastSentTextMessageParams().getText());
		// The later send used its own request code, so the first pending intent still carries
		// Hello.
		assertEquals("Hello", shadowOf(hello).getSavedIntent().getStringExtra("Message"));
	}

	@Test
	public void resendsAFailureThroughTheNextSenderUntilEachHadATryUnlessDontResend() throws Exception
	{
		// With extender 1 installed the senders are [0, 1], so a failed SMS gets exactly one more
		// try, by the extender.
		install(1);
		at("ATE0");
		at("AT+CMGS=\"+441\"\rHello\u001a");
		report(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		Intent resend = shadowOf(app).getNextStartedService();
		assertEquals("Bundle[{Extender=1, Message=Hello, Recipient=+441, Attempts=1}]", resend.getExtras().toString());
		Robolectric.buildIntentService(SendService.class, resend).create().handleIntent();
		// The extender's failure gives Attempts 2, more than the one extender, so nothing is
		// resent.
		report(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertNull(shadowOf(app).getNextStartedService());

		// The third Send goes to the gateway (Next 2 modulo 2), and a success is never resent.
		at("AT+CMGS=\"+441\"\rHello\u001a");
		report(Activity.RESULT_OK);
		assertNull(shadowOf(app).getNextStartedService());

		settings.edit().putBoolean("DontResend", true).commit();
		at("AT+CMGS=\"+441\"\rHello\u001a");
		// The fourth Send goes to extender 1; with DontResend set, its failure is not resent.
		Robolectric.buildIntentService(SendService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		report(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void answersTheLastSignalStrength() throws IOException
	{
		at("ATE0");
		// 99 is the value OnCreate sets until the first signal callback.
		assertEquals(List.of("+CSQ: 99,99", "OK"), at("AT+CSQ"));
		// A GSM RSSI of -73 dBm is 20 on the AT+CSQ scale, (-73 + 113) / 2. The idle below
		// delivers the listener callback.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
				new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
				new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("+CSQ: 20,99", "OK"), at("AT+CSQ"));
	}

	@Test
	public void listsTheInboxMessagesThatTheRetrieveModePicks() throws IOException
	{
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// Messages 0 and 1 are older than the service, and message 2 is dated a minute ahead, so
		// only it counts as online. Only message 0 is read. Their inbox ids are 1, 2 and 3.
		long[] dates = { 1000, 2000, System.currentTimeMillis() + 60000 };
		List<String> listed = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ContentValues message = new ContentValues();
			message.put("address", "+44" + i);
			message.put("body", "Message " + i);
			message.put("date", dates[i]);
			message.put("read", i == 0 ? 1 : 0);
			app.getContentResolver().insert(Uri.parse("content://sms/inbox"), message);
			listed.add("+CMGL: " + (i + 1) + ",\"REC " + (i == 0 ? "READ" : "UNREAD") + "\",\"+44" + i + "\",,\""
					+ new SimpleDateFormat("yy/MM/dd,HH:mm:ss").format(new Date(dates[i])) + "\"");
			listed.add("Message " + i);
		}
		listed.add("OK");
		at("ATE0");
		// Retrieve is off by default, so only OK comes back.
		assertEquals(List.of("OK"), at("AT+CMGL=\"ALL\""));
		for (int mode = 0; mode < 3; mode++) {
			settings.edit().putBoolean("Retrieve", true).putInt("RetrieveMode", mode).commit();
			// Mode 0 lists message 2 only (from index 4), mode 1 adds unread message 1 (from 2),
			// and mode 2 lists all three (from 0). Each ends at OK.
			assertEquals(listed.subList(4 - 2 * mode, 7), at("AT+CMGL"));
		}
		// Deleting id 3 drops message 2's two lines from the next list, still in mode 2. The
		// argument of AT+CMGL is ignored.
		assertEquals(List.of("OK"), at("AT+CMGD=3"));
		assertEquals(List.of("ERROR"), at("AT+CMGD=x"));
		listed.subList(4, 6).clear();
		assertEquals(listed, at("AT+CMGL=4"));
	}

	@Test
	public void bootStartsTheGatewayOnlyWhenStartOnBootIsSet()
	{
		for (boolean startOnBoot : new boolean[] { false, true }) {
			settings.edit().putBoolean("StartOnBoot", startOnBoot).commit();
			// Idling delivers the boot broadcast. A started gateway service is expected only when
			// StartOnBoot is true.
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(startOnBoot ? smsgatewayservice.class.getName() : null, started == null ? null : started.getComponent().getClassName());
		}
	}
}
