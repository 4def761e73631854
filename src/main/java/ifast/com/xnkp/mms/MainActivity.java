/*
 * Starts the app. It publishes the handler, package name and layout ids that other classes read
 * statically, builds the UpdateManager, calls get_serverconfig for 0 and 1, then sets up payment.
 * Next it loads the native library, preferring a versioned file in the app's files over the
 * bundled "game" library. Last, it compares versions to pick the checkUpdateInfo mode, if any.
 */
package ifast.com.xnkp.mms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;

import ifast.com.sjm1215mmm.R;

import java.io.File;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dfwio.mHandler = new Handler();
		dfwface.packageName = getPackageName();
		UpdateManager.layout_main = R.layout.main;
		UpdateManager.layout_progress = R.layout.progress;
		UpdateManager.layout_progress_id = R.id.progress;

		final UpdateManager m = new UpdateManager(this);
		dfwface.mUpdateManager = m;
		m.handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only message code 999999 is answered; it calls huawei_play with whatever m.i1 to
				// m.i4 hold when the message is handled.
				if (msg.what == 999999) {
					m.huawei_play("", "", m.i1, m.i2, m.i3, m.i4);
				}
			}
		};
		m.get_serverconfig(0);
		m.get_serverconfig(1);
		dfwface.dfwface_inipay();

		new dfwface();
		// An empty run version gives .../files/libgame.so and "3" gives libgame3.so, as FilesTest
		// checks.
		String so = dfwface.getsopath_files(dfwface.serverconfig_run_sover);
		if (new File(so).exists()) {
			System.load(so);
		} else {
			System.loadLibrary("game");
		}

		m.serverconfig_assets_ver_int = toint(m.serverconfig_assets_ver);
		m.serverconfig_web_ver_int = toint(m.serverconfig_web_ver);
		String sover = dfwface.serverconfig_run_sover.equals("") ? m.serverconfig_assets_sover : dfwface.serverconfig_run_sover;
		// A newer web gamever (mode 0) takes precedence over a different library version (mode 1).
		// Text that is not a number counts as 0 through toint; for example, web "2" against
		// bundled "1" gives mode 0.
		if (m.serverconfig_web_ver_int > m.serverconfig_assets_ver_int) {
			m.checkvar_mode = 0;
			m.checkUpdateInfo();
		} else if (!m.serverconfig_web_sover.equals("") && !m.serverconfig_web_sover.equals(sover)) {
			m.checkvar_mode = 1;
			m.checkUpdateInfo();
		}
	}

	static int toint(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
