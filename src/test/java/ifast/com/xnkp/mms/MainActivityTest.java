/*
 * Starts the app with nothing served and checks what the bundled config sets up: the mm route,
 * version 1, the MM ids and a Purchase instance.
 */
package ifast.com.xnkp.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import dfw.ifast.PartnerConfig;
import dfw.ifast.dfwface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void startReadsTheBundledConfigAndSetsMmUp() {
		Host.start();
		assertEquals("mm", dfwface.mUpdateManager.gamechongzhi);
		assertEquals("1", dfwface.mUpdateManager.serverconfig_assets_ver);
		assertEquals("300000000000", PartnerConfig.APPID);
		assertEquals("300000000000", PartnerConfig.LEASE_PAYCODE);
		assertNotNull(dfwface.purchase_mm);
		// With no newer version anywhere, no dialog of any kind appears at start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
