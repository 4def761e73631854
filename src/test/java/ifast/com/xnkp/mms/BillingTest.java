/*
 * Runs a purchase end to end: the game writes a request into slot 1, the app's poll bills it
 * through the route the config chooses, and the answer appears in slot 2.
 */
package ifast.com.xnkp.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cmgame.GameInterface;

import dfw.ifast.dfwface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@After
	public void unpaid() {
		// Both paid flags are static and outlive a test, so they are cleared after every test.
		dfwface.purchase_mm.setPaid(false);
		GameInterface.setPaid(false);
	}

	@Test
	public void mmOrdersTheRequestsPaycodeAndAnswersTheGame() throws Exception {
		Host.start();
		Host.slot(1, 1, 5, 0, 0);
		// An unpaid order answers -1 in slot 2.
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == -1));
		// The paycode follows the request's second value: 5 here and 6 below give paycodes ending
		// 05 and 06.
		assertEquals("30000000000005", dfwface.purchase_mm.paycode);

		dfwface.purchase_mm.setPaid(true);
		Host.slot(1, 2, 6, 0, 0);
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == 2));
		// A paid order echoes the whole request back into slot 2.
		assertArrayEquals(new int[] {2, 6, 0, 0}, Host.slot(2));
		assertEquals("30000000000006", dfwface.purchase_mm.paycode);
	}

	@Test
	public void route10086BillsTheRequestAndAnswersTheGame() throws Exception {
		// gamechongzhi=10086 routes billing through GameInterface, whose flag, and not Purchase's,
		// is what makes the second order pay.
		Host.serveConfig("gamever=1", "gamesover=1", "gamechongzhi=10086");
		Host.start();
		Host.slot(1, 1, 5, 0, 0);
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == -1));

		GameInterface.setPaid(true);
		Host.slot(1, 2, 6, 0, 0);
		assertTrue(Host.waitFor(() -> Host.slot(2)[0] == 2));
	}
}
