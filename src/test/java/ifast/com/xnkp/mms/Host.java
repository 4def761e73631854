package ifast.com.xnkp.mms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

// Test side of the app: its SD card, a web server on this machine, and the game's memory slots
public class Host {
	// one SD card folder for the whole run: the app keeps its paths in static fields
	static final File sdcard = Paths.get("target", "sdcard").toAbsolutePath().toFile();
	/**
	 * Bodies by request path; a path not here gets 404.
	 */
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * Started on the first url() and kept for the run; port 0 takes any free port.
	 */
	static HttpServer server;

	// a fresh SD card, no served files, empty slots, no library version, no recharge showing
	public static void reset() throws Exception {
		delete(sdcard);
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		files.clear();
		// The app's static fields outlive the activity between tests, so they are put back here.
		dfwface.serverconfig_run_sover = "";
		dfwio.showchongz = 0;
	}

	static void delete(File f) {
		File[] in = f.listFiles();
		// listFiles is null for plain files and missing paths, which ends the recursion.
		if (in != null) for (File c : in) delete(c);
		f.delete();
	}

	static String url(String path) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> {
				byte[] body = files.get(ex.getRequestURI().getPath());
				// Length -1 sends a 404 with no body.
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) ex.getResponseBody().write(body);
				ex.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// serves the web config (lines joined by \r\n) and points the SD card's override at it
	static void serveConfig(String... lines) throws Exception {
		files.put("/serverconfig.txt", String.join("\r\n", lines).getBytes("GBK"));
		File test = new File(sdcard, "sjm1215mmm/serverconfig_test.txt");
		test.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(test);
		// Default charset, enough for this ASCII text.
		out.write(("webupdate=" + url("/serverconfig.txt") + "\r\ngamever=1\r\ngamesover=1\r\ngamename=sjm1215mmm/").getBytes());
		out.close();
	}

	// the app as the launcher starts it, then the game's slots emptied
	public static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each slot holds four ints: 1 is the game's request, 2 the answer the tests wait for.
		slot(1, 0, 0, 0, 0);
		slot(2, 0, 0, 0, 0);
		return main;
	}

	static void slot(int id, int... v) {
		dfwface.writememory(v, id);
	}

	static int[] slot(int id) {
		int[] v = new int[4];
		dfwface.readmemory(v, id);
		return v;
	}

	// runs the main looper until c holds, for at most 5 s of real time (the poll ticks each second)
	static boolean waitFor(BooleanSupplier c) throws Exception {
		// 100 rounds with 50 ms sleeps make the 5 s bound.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after idling, so work posted before the call already counts.
			if (c.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}
}
