/*
 * Builds MainActivity once and can plant a request in slot 1. Then, for a fixed wall-clock time,
 * it keeps draining the main looper and prints each new dialog, toast, started activity and
 * download percent, pressing dialog buttons in the order given. At the end it prints the MM
 * paycode, the app's files and both slots.
 */
package ifast.com.xnkp.mms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import dfw.ifast.dfwface;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/*
 * The app's start (see README): MainActivity as the launcher starts it, under Robolectric,
 * with the game's native stand-in; prints what it shows. Not a test: run it alone with
 *   mvn -q test -Dtest=StartApp [-Drequest=i1,i2,i3,i4] [-Dpress=negative,positive] [-Dseconds=5] [-Dsdcard=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		// Unlike Host.reset, this does not empty the SD card folder, so files from earlier runs
		// stay in place.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard", "target/sdcard")).toAbsolutePath());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("started: gamechongzhi=" + dfwface.mUpdateManager.gamechongzhi + " gamever="
				+ dfwface.mUpdateManager.serverconfig_assets_ver + "/" + dfwface.mUpdateManager.serverconfig_web_ver);
		String request = System.getProperty("request", "");
		if (!request.isEmpty()) {
			// Values are comma-separated integers, for example 7,20,3,4; anything that is not a
			// number throws and ends the run.
			int[] r = Arrays.stream(request.split(",")).mapToInt(Integer::parseInt).toArray();
			dfwface.writememory(r, 1);
			System.out.println("game wrote slot 1: " + Arrays.toString(r));
		}
		List<String> press = new ArrayList<String>();
		// Empty entries are dropped, so the default empty property gives no presses.
		for (String b : System.getProperty("press", "").split(",")) if (!b.isEmpty()) press.add(b);

		// dialogs and toasts count what has already been printed; progress starts at -1 so that a
		// first reading of 0 is printed too.
		int dialogs = 0, toasts = 0, progress = -1;
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// getShownDialogs keeps every dialog ever shown, so starting from the printed count
			// prints only new ones, and each new dialog takes the next press if one is left.
			for (; dialogs < shown.size(); dialogs++) {
				AlertDialog d = (AlertDialog) shown.get(dialogs);
				System.out.println("dialog: " + shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage());
				if (!press.isEmpty()) {
					String b = press.remove(0);
					System.out.println("pressed: " + b);
					// Any word other than positive, including a typo, presses the negative button.
					d.getButton(b.equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				}
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// getNextStartedActivity consumes each intent, so every start is printed exactly once.
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) {
				System.out.println("started activity: " + i.getAction() + " " + i.getData() + " " + i.getType());
			}
			ProgressBar bar = dfwface.mUpdateManager.mProgress;
			// Only changes are printed, and nothing is printed while mProgress is null.
			if (bar != null && bar.getProgress() != progress) {
				progress = bar.getProgress();
				System.out.println("download: " + progress + "%");
			}
			Thread.sleep(100);
		}
		if (dfwface.purchase_mm != null && dfwface.purchase_mm.paycode != null) {
			System.out.println("mm order: paycode " + dfwface.purchase_mm.paycode);
		}
		String[] files = main.getFilesDir().list();
		// ver.txt is read only when it exists among the app's files.
		System.out.println("app files: " + Arrays.toString(files) + ", ver.txt: " + (Arrays.asList(files).contains("ver.txt") ? dfwface.getso_ver("ver.txt") : "none"));
		int[] slot = new int[4];
		dfwface.readmemory(slot, 1);
		System.out.println("slot 1: " + Arrays.toString(slot));
		dfwface.readmemory(slot, 2);
		System.out.println("slot 2: " + Arrays.toString(slot));
	}
}
