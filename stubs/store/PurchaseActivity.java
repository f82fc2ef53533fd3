// Stand-in for the app store's purchase screen: it answers unpaid (RESULT_CANCELED). Only a test's own call
// to PayNext makes its next answer paid (RESULT_OK).
package store;

import android.app.Activity;
import android.os.Bundle;

public class PurchaseActivity extends Activity
{
	private static boolean Paid;

	public static void PayNext()
	{
		Paid = true;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setResult(Paid ? RESULT_OK : RESULT_CANCELED);
		Paid = false;
		finish();
	}
}
