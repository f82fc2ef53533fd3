package com.fennenia.smsgateway;

public final class R
{
	public static final class string
	{
		public static final int library_name = 0x7f040000;
		public static final int ApplicationName = 0x7f040001;
	}

	public static final class menu
	{
		public static final int optionmenu = 0x7f050000;
	}

	public static final class layout
	{
		public static final int about = 0x7f030000;
		public static final int main = 0x7f030001;
		public static final int settings = 0x7f030002;
		public static final int unlock = 0x7f030003;
	}

	public static final class id
	{
		// aapt resource value: 0x7f06000c
		public static final int btnAction = 0x7f06000c;

		// aapt resource value: 0x7f06000d
		public static final int chkDontResend = 0x7f06000d;

		// aapt resource value: 0x7f06000e
		public static final int chkRetrieve = 0x7f06000e;

		// aapt resource value: 0x7f060012
		public static final int chkStartOnBoot = 0x7f060012;

		// aapt resource value: 0x7f060002
		public static final int lblCopyright = 0x7f060002;

		// aapt resource value: 0x7f060013
		public static final int lblExtenders = 0x7f060013;

		// aapt resource value: 0x7f060014
		public static final int lblExtendersInstalled = 0x7f060014;

		// aapt resource value: 0x7f060007
		public static final int lblIpAddress = 0x7f060007;

		// aapt resource value: 0x7f060009
		public static final int lblPort = 0x7f060009;

		// aapt resource value: 0x7f060005
		public static final int lblState = 0x7f060005;

		// aapt resource value: 0x7f060000
		public static final int lblTitle = 0x7f060000;

		// aapt resource value: 0x7f060004
		public static final int lblTrialMode = 0x7f060004;

		// aapt resource value: 0x7f060001
		public static final int lblVersion = 0x7f060001;

		// aapt resource value: 0x7f060003
		public static final int lblWebsite = 0x7f060003;

		// aapt resource value: 0x7f060016
		public static final int lblUnlockDescription = 0x7f060016;

		// aapt resource value: 0x7f060011
		public static final int radAllOffline = 0x7f060011;

		// aapt resource value: 0x7f06000f
		public static final int radOnlyOnline = 0x7f06000f;

		// aapt resource value: 0x7f060010
		public static final int radUnreadOffline = 0x7f060010;

		// aapt resource value: 0x7f060008
		public static final int txtIpAddress = 0x7f060008;

		// aapt resource value: 0x7f06000a
		public static final int txtPort = 0x7f06000a;

		// aapt resource value: 0x7f060006
		public static final int txtState = 0x7f060006;

		// aapt resource value: 0x7f060017
		public static final int btnUnlock = 0x7f060017;

		// aapt resource value: 0x7f060015
		public static final int btnInstall = 0x7f060015;

		// aapt resource value: 0x7f06000b
		public static final int edtPort = 0x7f06000b;

		// aapt resource value: 0x7f060018
		public static final int mnuUnlock = 0x7f060018;

		// aapt resource value: 0x7f060019
		public static final int mnuSettings = 0x7f060019;

		// aapt resource value: 0x7f06001b
		public static final int mnuExit = 0x7f06001b;

		// aapt resource value: 0x7f06001a
		public static final int mnuAbout = 0x7f06001a;

	}

	public static final class drawable
	{
		// aapt resource value: 0x7f020000
		public static final int icon = 0x7f020000;

	}

	public static final class attr
	{
	}
}
