/*
 * Serves a web config with chosen gamever and gamesover values and checks the update paths. A
 * higher gamever downloads the apk and hands it to the installer, while a higher gamesover saves
 * the library under the app's files along with its version. A short or absent config keeps start
 * quiet, and a failed download installs nothing.
 */
package ifast.com.xnkp.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import dfw.ifast.dfwface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The body is large enough to arrive over many reads, and each byte holds the low byte of its
	 * index, so a truncated or reordered copy fails the byte comparison.
	 */
	static final byte[] body = new byte[100000];

	@Before
	public void setUp() throws Exception {
		Host.reset();
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
	}

	static void serve(String gamever, String gamesover) throws Exception {
		// The bundled config reports version 1, so a gamever or gamesover of 2 counts as newer.
		Host.serveConfig("gamever=" + gamever, "gamesover=" + gamesover, "gamename=sjm1215mmm/", "gamechongzhi=mm",
				"gameapk=" + Host.url("/game.apk"), "gameso=" + Host.url("/libgame.so"), "APPID=300000000000", "APPKEY=0");
	}

	// the notice dialog's download button
	static void download() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void newerGameverDownloadsAndInstallsTheApk() throws Exception {
		serve("2", "1");
		Host.files.put("/game.apk", body);
		MainActivity main = Host.start();
		// Both update cases show 1/2): the bundled version 1 and the newer version 2.
		assertEquals("1/2)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		download();
		assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent install = shadowOf(main).getNextStartedActivity();
		// The install intent carries the APK MIME type and points at the saved file, whose bytes
		// must equal what was served.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
		// The progress bar ends at 100 once the full body has arrived.
		assertEquals(100, dfwface.mUpdateManager.mProgress.getProgress());
	}

	@Test
	public void newerGamesoverSavesTheLibraryAndItsVersion() throws Exception {
		serve("1", "2");
		Host.files.put("/libgame.so", body);
		MainActivity main = Host.start();
		assertEquals("1/2)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		download();
		// notice, download, then the restart message
		assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == 3));
		// The library's name takes the new version, libgame2.so, the same name getlibgame("2")
		// gives.
		assertArrayEquals(body, Files.readAllBytes(new File(main.getFilesDir(), "libgame2.so").toPath()));
		assertEquals("2", dfwface.getso_ver("ver.txt"));
		// no copy of the library on the shared SD card
		assertFalse(new File(Host.sdcard, "ifasttest123456789.so").exists());
	}

	@Test
	public void shortOrMissingWebConfigGivesNoDialog() throws Exception {
		// A config holding only gamever=9 is too short to act on, so even a much higher version
		// shows nothing.
		Host.serveConfig("gamever=9");
		Host.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With nothing served, the config fetch gets a 404 and the bundled mm route stays.
		Host.files.clear();
		Host.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("mm", dfwface.mUpdateManager.gamechongzhi);
	}

	@Test
	public void failedDownloadInstallsNothing() throws Exception {
		serve("2", "1");
		MainActivity main = Host.start();
		download();
		// No apk is served, so the download fails, and downstart returning to 0 marks it finished.
		assertTrue(Host.waitFor(() -> dfwface.mUpdateManager.downstart == 0));
		// One more idle runs anything the failure posted before the test checks that no install
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
