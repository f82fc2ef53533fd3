/*
 * Drives the screens in Robolectric: starting and stopping from the main screen, the options menu,
 * the about version, settings that survive reopening with the extender count, and unlocking
 * through the purchase screen. Started and stopped services are only recorded by the shadow
 * application and never run, so no port is opened.
 */
package com.fennenia.smsgateway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.fennenia.smsgatewayservice;

import md5d60a3d339e601fd47abe7884bb4ad0a3.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import store.PurchaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Runs pending main-looper work, such as the menu rebuild that invalidateOptionsMenu asks for.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenStartsAndStopsTheGatewayOnAValidPortOnly()
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Stopped", text(main, R.id.txtState));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lblTrialMode).getVisibility());
		((TextView) main.findViewById(R.id.edtPort)).setText("65536");
		// 65536 is one past the range, so the click shows the toast and starts nothing.
		main.findViewById(R.id.btnAction).performClick();
		assertEquals("The port must be a number from 1 to 65535", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		((TextView) main.findViewById(R.id.edtPort)).setText("5123");
		// A valid port is saved and the start is recorded. The screen then shows Running, with the
		// port as fixed text.
		main.findViewById(R.id.btnAction).performClick();
		assertEquals(smsgatewayservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Running", text(main, R.id.txtState));
		assertEquals("5123", text(main, R.id.txtPort));
		assertEquals(View.GONE, main.findViewById(R.id.edtPort).getVisibility());
		// The second click stops the service and the button reads Start again.
		main.findViewById(R.id.btnAction).performClick();
		assertEquals(smsgatewayservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Start", text(main, R.id.btnAction));
	}

	@Test
	public void optionsMenuOpensTheScreensAndExitStopsTheGateway()
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The idle lets the options menu be created before it is read.
		idle();
		Menu menu = shadowOf(main).getOptionsMenu();
		int[] items = { R.id.mnuUnlock, R.id.mnuSettings, R.id.mnuAbout };
		Class<?>[] screens = { UnlockActivity.class, SettingsActivity.class, AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(menu.performIdentifierAction(items[i], 0));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Exit stops the service and finishes the main screen.
		menu.performIdentifierAction(R.id.mnuExit, 0);
		assertEquals(smsgatewayservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutShowsThePackageVersion()
	{
		// 1.0 is the version name of the package under test.
		assertEquals("Version 1.0", text(Robolectric.setupActivity(AboutActivity.class), R.id.lblVersion));
	}

	@Test
	public void settingsSurviveReopeningAndCountInstalledExtenders()
	{
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// No extender package is installed yet.
		assertEquals("0 of 10", text(settings.get(), R.id.lblExtendersInstalled));
		int[] checks = { R.id.chkDontResend, R.id.chkRetrieve, R.id.radAllOffline, R.id.chkStartOnBoot };
		for (int id : checks)
			((CompoundButton) settings.get().findViewById(id)).setChecked(true);
		settings.get().findViewById(R.id.btnInstall).performClick();
		assertEquals("market://search?q=com.fennenia.limitextender", shadowOf(settings.get()).getNextStartedActivity().getDataString());
		// Pausing saves the checks, and destroying the screen makes the next one read them afresh.
		settings.pause().stop().destroy();

		// Installing extenders 2 and 10 shows that the label counts the installed ones, not the
		// highest number.
		for (String name : new String[] { "com.fennenia.limitextender2", "com.fennenia.limitextender10" }) {
			PackageInfo extender = new PackageInfo();
			extender.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(extender);
		}
		SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
		for (int id : checks)
			assertTrue(((CompoundButton) reopened.findViewById(id)).isChecked());
		// The saved mode is AllOffline, so the first radio button stays unchecked.
		assertFalse(((CompoundButton) reopened.findViewById(R.id.radOnlyOnline)).isChecked());
		assertEquals("2 of 10", text(reopened, R.id.lblExtendersInstalled));
	}

	@Test
	public void onlyAPaidPurchaseUnlocks()
	{
		// The main screen stays open, so its preference listener shows the unlock at once.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		UnlockActivity unlock = Robolectric.setupActivity(UnlockActivity.class);
		// Without PayNext the purchase doesn't return RESULT_OK, so the app stays in trial mode.
		buy(unlock);
		assertEquals("The purchase was not made: the app stays in trial mode", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lblTrialMode).getVisibility());
		idle();
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.mnuUnlock).isVisible());

		// After PurchaseActivity.PayNext, the next purchase returns the result that sets Unlocked.
		PurchaseActivity.PayNext();
		buy(unlock);
		assertEquals("The app is unlocked. Thank you!", text(unlock, R.id.lblUnlockDescription));
		assertFalse(unlock.findViewById(R.id.btnUnlock).isEnabled());
		assertEquals(View.GONE, main.findViewById(R.id.lblTrialMode).getVisibility());
		idle();
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.mnuUnlock).isVisible());
	}

	/**
	 * Clicks unlock, takes the intent that was started for a result and creates the purchase
	 * screen with it. It then feeds that screen's result code and data back to the unlock screen.
	 */
	private static void buy(Activity unlock)
	{
		unlock.findViewById(R.id.btnUnlock).performClick();
		Intent purchase = shadowOf(unlock).getNextStartedActivityForResult().intent;
		Activity store = Robolectric.buildActivity(PurchaseActivity.class, purchase).create().get();
		shadowOf(unlock).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}
}
