/*
 * Covers what follows when the game writes a request into slot 1, for each route served as
 * gamechongzhi. The mm default shows a dialog whose OK echoes the request and whose Cancel answers
 * -2. close answers -2 with a toast, an empty route goes through the 999999 message to
 * huawei_play, and a second value of 1000 opens a web page.
 */
package ifast.com.xnkp.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	static void serveRoute(String gamechongzhi) throws Exception {
		Host.serveConfig("gamever=1", "gamesover=1", "gamechongzhi=" + gamechongzhi);
	}

	/**
	 * Waits until the latest dialog is a different one from last, so the dialog from the previous
	 * request is not mistaken for a new one.
	 */
	static AlertDialog dialogAfter(AlertDialog last) throws Exception {
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rechargeDialogOkEchoesTheRequestAndCancelAnswersMinusTwo() throws Exception {
		Host.start();
		Host.slot(1, 7, 20, 3, 4);
		AlertDialog dialog = dialogAfter(null);
		assertEquals("\u6a21\u62df\u5145\u503c\u6d4b\u8bd5", shadowOf(dialog).getTitle().toString());
		// The message lists the four request values in slot order.
		assertEquals("7,20,3,4", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK copies the request into slot 2 and sets dfwio.showchongz back to 0.
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == 7));
		assertArrayEquals(new int[] {7, 20, 3, 4}, Host.slot(2));
		assertEquals(0, dfwio.showchongz);

		Host.slot(1, 8, 30, 0, 0);
		dialog = dialogAfter(dialog);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancel answers -2 in the first value of slot 2.
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == -2));
		assertEquals(0, dfwio.showchongz);
	}

	@Test
	public void closeRouteAnswersMinusTwoWithAMessage() throws Exception {
		serveRoute("close");
		Host.start();
		Host.slot(1, 1, 5, 0, 0);
		// close answers -2 and shows exactly one toast.
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == -2));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void noRouteGoesThroughTheHandlerToHuawei() throws Exception {
		serveRoute("");
		Host.start();
		Host.slot(1, 1, 5, 6, 7);
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == -2));
		// The third request value, 6, reached the manager's i3, which the 999999 message passes on
		// to huawei_play.
		assertEquals(6, dfwface.mUpdateManager.i3);
	}

	@Test
	public void webRequestOpensThePageAndClearsBothSlots() throws Exception {
		serveRoute("");
		MainActivity main = Host.start();
		// Slot 2 is seeded with -1 to show that a web request clears an earlier answer as well.
		Host.slot(2, -1, 0, 0, 0);
		Host.slot(1, 1, 1000, 0, 0);
		assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertArrayEquals(new int[4], Host.slot(1));
		assertArrayEquals(new int[4], Host.slot(2));
		assertEquals(0, dfwio.showchongz);
	}
}
