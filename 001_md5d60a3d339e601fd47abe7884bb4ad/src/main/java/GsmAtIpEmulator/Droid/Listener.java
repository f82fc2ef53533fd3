/*
 * Serves AT commands over TCP. The first start command opens a server socket on the saved port,
 * and an acceptor thread gives each client its own thread, which parses command lines and answers
 * on the same socket. AT+CMGS hands the text to Send, which picks the next sender in one shared
 * rotation. The radio's result comes back to Sent through the SentMessage broadcast registered in
 * OnCreate and may cause a resend. AT+CMGL reads the inbox provider and AT+CSQ reads the strength
 * kept by the signal listener. OnCreate must run before OnStartCommand. OnDestroy closes the port,
 * waits for the acceptor and then closes every client.
 */
package GsmAtIpEmulator.Droid;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.fennenia.smsgatewayservice_GsmSignalStrengthListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mono.android.Runtime;

// The gateway service: serves a GSM modem's AT commands (text mode) over TCP and sends each SMS through the
// gateway itself or an installed limit extender app.
public class Listener
{
	/**
	 * Action of the broadcast that carries an SMS's sent result. The gateway's own sends set it,
	 * and the extenders' sent intents carry it too, so both reach SentReceiver.
	 */
	public static final String SentMessage = "com.fennenia.smsgateway.SentMessage";
	public static final int DefaultPort = 5000;
	// Retrieve modes: which inbox messages AT+CMGL lists.
	public static final int OnlyOnline = 0, UnreadOffline = 1, AllOffline = 2;

	/**
	 * Set true by the first start command and false in OnDestroy. The main screen reads it only
	 * once, when it is created.
	 */
	public static volatile boolean Running;
	// The last signal strength reported, as AT+CSQ gives it (99: not known).
	private static volatile int SignalStrength = 99;

	// Follows the signal strength for AT+CSQ.
	public static class GsmSignalStrengthListener
	{
		public GsmSignalStrengthListener(PhoneStateListener listener)
		{
		}

		public void OnSignalStrengthsChanged(SignalStrength signalStrength)
		{
			// getGsmSignalStrength gives the value on the 0 to 31 scale that AT+CSQ reports, or 99
			// when it is not known. The value is stored in the shared static field.
			SignalStrength = signalStrength.getGsmSignalStrength();
		}
	}

	private final Service Service;
	/**
	 * Sockets open now. Each serving thread removes its own in finally, and OnDestroy closes those
	 * still here; the copy-on-write list lets OnDestroy iterate while threads remove.
	 */
	private final List<Socket> Clients = new CopyOnWriteArrayList<>();
	/**
	 * Inbox row ids deleted with AT+CMGD. They are shared by all clients and kept only in memory.
	 * List skips them, and the inbox itself is left as it is.
	 */
	private final Set<Long> Deleted = ConcurrentHashMap.newKeySet();
	/**
	 * getResultCode gives the result the sent intent was sent with, such as Activity.RESULT_OK or
	 * an SmsManager error code.
	 */
	private final BroadcastReceiver SentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Sent(intent, getResultCode());
		}
	};
	private PhoneStateListener SignalListener;
	private ServerSocket Server;
	private Thread Acceptor;
	/**
	 * Time in milliseconds when OnCreate ran. The OnlyOnline and UnreadOffline modes list messages
	 * dated at or after it.
	 */
	private long Started;
	/**
	 * Next counts every Send and picks the sender by Next modulo the sender count. Reference is
	 * the number AT+CMGS answers. Both change only inside the synchronized Send.
	 */
	private int Next, Reference;

	public Listener(Service service)
	{
		Service = service;
	}

	/**
	 * The service, the boot receiver and all screens share this one preference file, so a value
	 * committed on one screen is read by the others.
	 */
	public static SharedPreferences Settings(Context context)
	{
		return context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	// The numbers (1 to 10) of the limit extender apps that are installed.
	public static List<Integer> Extenders(Context context)
	{
		List<Integer> installed = new ArrayList<>();
		// Each package name is probed; getPackageInfo throws NameNotFoundException for a missing
		// one, which is skipped. Example: with only extenders 2 and 10 installed the result is [2,
		// 10].
		for (int extender = 1; extender <= 10; extender++) {
			try {
				context.getPackageManager().getPackageInfo("com.fennenia.limitextender" + extender, 0);
				installed.add(extender);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}

	public void OnCreate() throws Throwable
	{
		Runtime.base(Service, "onCreate");
		// Both are reset here, so a new service instance neither treats older messages as online
		// ones nor reports an old strength. 99 stays until the first callback.
		Started = System.currentTimeMillis();
		SignalStrength = 99;
		// The receiver must be registered before any send, or the result of the gateway's own SMS
		// would be lost and no resend would follow.
		Service.registerReceiver(SentReceiver, new IntentFilter(SentMessage));
		SignalListener = new smsgatewayservice_GsmSignalStrengthListener();
		Telephony().listen(SignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public int OnStartCommand(Intent intent, int flags, int startId) throws IOException
	{
		if (Server == null) {
			// Only the first start command opens the port, so a repeated start keeps the running
			// server. The port is read here, after the main screen has committed it.
			Server = new ServerSocket(Settings(Service).getInt("Port", DefaultPort));
			Running = true;
			// accept blocks, so it runs on its own thread and the start command returns to the
			// main thread at once.
			Acceptor = new Thread(this::Accept);
			Acceptor.start();
		}
		return android.app.Service.START_STICKY;
	}

	public IBinder OnBind(Intent intent)
	{
		return null;
	}

	public boolean OnUnbind(Intent intent) throws Throwable
	{
		return (Boolean) Runtime.base(Service, "onUnbind", intent);
	}

	public void OnDestroy() throws Throwable
	{
		// Running is cleared first, and LISTEN_NONE ends the signal callbacks before the port is
		// closed.
		Running = false;
		Telephony().listen(SignalListener, PhoneStateListener.LISTEN_NONE);
		Service.unregisterReceiver(SentReceiver);
		if (Server != null) {
			// The port is free only once the thread blocked in accept has returned.
			Server.close();
			Acceptor.join();
		}
		// Closing a socket makes the blocked read in its serving thread throw, which ends that
		// thread and removes the socket from Clients.
		for (Socket client : Clients)
			client.close();
		Runtime.base(Service, "onDestroy");
	}

	private TelephonyManager Telephony()
	{
		return (TelephonyManager) Service.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private void Accept()
	{
		try {
			while (true) {
				// The socket is added before its thread starts, so OnDestroy can always close it.
				// With a thread per client, one client in the middle of an SMS text doesn't hold
				// up the others.
				Socket client = Server.accept();
				Clients.add(client);
				new Thread(() -> Serve(client)).start();
			}
		} catch (IOException e) {
			// The service stopped and closed the port.
		}
	}

	// Answers one client's AT commands, each line ended by CR or LF, until it goes or the service stops.
	private void Serve(Socket client)
	{
		// try-with-resources closes the socket on every way out, the end of the stream included.
		try (client) {
			Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
			Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			StringBuilder line = new StringBuilder();
			// Echo starts on. Every received character, CR and LF included, is written back before
			// the line is handled, so the ATE0 line itself is still echoed.
			boolean echo = true;
			String recipient = null; // set while the text of an SMS is taken
			// last keeps the previous character, so that a CR LF pair ends only one line.
			for (int c, last = 0; (c = in.read()) >= 0; last = c) {
				if (echo)
					out.write(c);
				// Without this skip, the LF after a command's CR would become the first character
				// of the SMS text that follows AT+CMGS.
				if (c == '\n' && last == '\r') {
					// The LF of a CR LF.
				} else if (recipient != null) {
					// In text mode every character except Ctrl-Z (0x1A, send) and Esc (0x1B,
					// cancel) belongs to the message, CR and LF included. Example: AT+CMGS="+441",
					// then Hello, then 0x1A sends Hello and answers "+CMGS: 1" and OK.
					if (c == 0x1A)
						Answer(out, "+CMGS: " + Send(recipient, line.toString(), 0), "OK");
					else if (c == 0x1B)
						Answer(out, "OK");
					else
						line.append((char) c);
					// Either ending leaves text mode and clears the buffer for the next command.
					if (c == 0x1A || c == 0x1B) {
						recipient = null;
						line.setLength(0);
					}
				} else if (c != '\r' && c != '\n') {
					line.append((char) c);
				} else if (line.toString().trim().length() > 0) {
					// The command is matched in upper case, while argument keeps the original
					// case. With no "=" in the line, indexOf gives -1 and argument is the whole
					// line.
					String command = line.toString().trim().toUpperCase(Locale.ROOT);
					String argument = line.substring(line.indexOf("=") + 1).trim();
					line.setLength(0);
					// Lines that don't start with AT, and AT+CMGF=0, get ERROR, so only text mode
					// is served.
					if (!command.startsWith("AT") || command.startsWith("AT+CMGF=0")) {
						Answer(out, "ERROR");
					} else if (command.startsWith("AT+CMGS=")) {
						// Quotes are removed, so "+441" becomes +441. The "> " prompt has no line
						// end, so the next answer follows it on the same line.
						recipient = argument.replace("\"", "");
						if (recipient.isEmpty()) {
							recipient = null;
							Answer(out, "ERROR");
						} else {
							out.write("> ");
						}
					} else if (command.startsWith("AT+CMGD=")) {
						// Only a plain decimal id is taken: "3" is stored and "x" gets ERROR. The
						// id doesn't have to exist in the inbox.
						boolean valid = argument.matches("\\d+");
						if (valid)
							Deleted.add(Long.parseLong(argument));
						Answer(out, valid ? "OK" : "ERROR");
					} else if (command.startsWith("AT+CSQ")) {
						// The second field is always answered as 99.
						Answer(out, "+CSQ: " + SignalStrength + ",99", "OK");
					} else if (command.startsWith("AT+CMGL")) {
						List(out);
					} else {
						// ATE0 turns echo off and any other ATE line turns it on. All other AT
						// commands, ATZ and AT+CMGF=1 among them, just get OK.
						if (command.startsWith("ATE"))
							echo = !command.equals("ATE0");
						Answer(out, "OK");
					}
				}
				// Output is flushed after every character, so the echo, the prompt and the answers
				// reach the client at once.
				out.flush();
			}
		} catch (IOException e) {
			// The client went, or the service stopped.
		} finally {
			Clients.remove(client);
		}
	}

	/**
	 * Each line ends in CR LF, as modem answers do.
	 */
	private static void Answer(Writer out, String... lines) throws IOException
	{
		for (String line : lines)
			out.write(line + "\r\n");
	}

	// Hands the SMS to the next sender in turn, the gateway itself (0) or an installed limit extender app,
	// and gives its reference.
	private synchronized int Send(String recipient, String message, int attempts)
	{
		// The list is rebuilt on every call, so an extender installed or removed meanwhile is used
		// or skipped at once, with the gateway (0) first. Example: with extender 3 installed the
		// senders are [0, 3]. The first send goes to the gateway, the second to extender 3 and the
		// third back to the gateway.
		List<Integer> senders = Extenders(Service);
		senders.add(0, 0);
		int extender = senders.get(Next++ % senders.size());
		Intent intent = new Intent();
		intent.putExtra("Recipient", recipient);
		intent.putExtra("Message", message);
		intent.putExtra("Extender", extender);
		intent.putExtra("Attempts", attempts);
		if (extender == 0) {
			intent.setAction(SentMessage);
			// The request code Next is new for every send, so FLAG_UPDATE_CURRENT never replaces
			// the extras of an earlier SMS whose result is still pending. Sent needs those extras
			// back.
			PendingIntent sent = PendingIntent.getBroadcast(Service, Next, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				SmsManager.getDefault().sendTextMessage(recipient, null, message, sent, null);
			} catch (Exception e) {
				// As an extender does, a send that fails is ignored.
			}
		} else {
			// An extender gets the same extras on an explicit intent to its SendService and
			// reports through SentMessage with them.
			intent.setClassName("com.fennenia.limitextender" + extender, "com.fennenia.limitextender" + extender + ".SendService");
			Service.startService(intent);
		}
		// Every call counts, resends included, so the reference is not an inbox id.
		return ++Reference;
	}

	// The radio's answer for an SMS: on a failure it goes to the next sender until every sender has had a try.
	private void Sent(Intent intent, int result)
	{
		// Runs on the main thread, and Send is synchronized against the serving threads. Example
		// with one extender: the gateway's failure gives 1, which is at most 1, so the SMS goes to
		// the next sender. That sender's failure gives 2, and nothing more is sent.
		int attempts = intent.getIntExtra("Attempts", 0) + 1;
		if (result != Activity.RESULT_OK && !Settings(Service).getBoolean("DontResend", false) && attempts <= Extenders(Service).size())
			Send(intent.getStringExtra("Recipient"), intent.getStringExtra("Message"), attempts);
	}

	// AT+CMGL: the inbox messages that the retrieve mode picks, unless deleted with AT+CMGD.
	private void List(Writer out) throws IOException
	{
		SharedPreferences settings = Settings(Service);
		if (settings.getBoolean("Retrieve", false)) {
			// OnlyOnline lists messages dated at or after Started, UnreadOffline adds every unread
			// one, and AllOffline has no selection and lists the whole inbox, oldest first.
			int mode = settings.getInt("RetrieveMode", OnlyOnline);
			String selection = mode == AllOffline ? null : mode == UnreadOffline ? "date >= ? OR read = 0" : "date >= ?";
			String[] selectionArgs = mode == AllOffline ? null : new String[] { String.valueOf(Started) };
			// Locale.US keeps the digits and separators of the timestamp the same whatever the
			// device's locale.
			SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd,HH:mm:ss", Locale.US);
			try (Cursor cursor = Service.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "body", "date", "read" }, selection, selectionArgs, "date")) {
				// Each message gives two lines: a header with the row id, REC READ or REC UNREAD,
				// the sender and the time, then the body.
				while (cursor.moveToNext())
					if (!Deleted.contains(cursor.getLong(0)))
						Answer(out, "+CMGL: " + cursor.getLong(0) + ",\"REC " + (cursor.getInt(4) == 0 ? "UNREAD" : "READ") + "\",\""
								+ cursor.getString(1) + "\",,\"" + format.format(new Date(cursor.getLong(3))) + "\"", cursor.getString(2));
			}
		}
		// OK ends the answer even when Retrieve is off, so the client then sees an empty list.
		Answer(out, "OK");
	}
}
