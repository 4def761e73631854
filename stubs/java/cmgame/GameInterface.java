/*
 * Stand-in for the operator's game billing SDK that dfwface.jd_play, jd_exitGame and
 * jd_viewmore call (the SDK is not served). It bills nobody: billing answers unpaid
 * (FAILED), unless a test's own call to setPaid makes it pay. exit has no dialog of its
 * own and reports a confirm at once; viewMoreGames shows a plain message of its own.
 */
package cmgame;

import android.content.Context;
import android.widget.Toast;

public class GameInterface {
	public static final int PAID = 1;
	public static final int CANCELLED = 2;
	public static final int FAILED = 3;

	private static boolean paid = false;

	public interface BillingCallback {
		void onResult(int result, String billingIndex);
	}

	public interface ExitCallback {
		void onConfirmExit();
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void doBilling(Context context, String billingIndex, BillingCallback callback) {
		callback.onResult(paid ? PAID : FAILED, billingIndex);
	}

	public static void exit(Context context, ExitCallback callback) {
		callback.onConfirmExit();
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "more games (billing SDK stand-in)", Toast.LENGTH_LONG).show();
	}
}
