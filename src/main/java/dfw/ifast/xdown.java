/*
 * Runs one blocking HTTP fetch on the calling thread and buffers the whole body in memory before
 * anything reaches the file. The static progress field is how other code follows the fetch while
 * it runs.
 */
package dfw.ifast;

import android.app.Activity;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class xdown {
	public static int progress = 0;
	public static Handler mHandler = null;
	public static Activity main = null;

	// fetches url into filename and returns its text; no text when the fetch fails.
	// progress: the percent of the running fetch, 0 when none runs
	public String download_ex2(String url, String code, String filename) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			// Any status other than 200 returns at once without opening a file, and progress is
			// still reset by the finally block.
			if (conn.getResponseCode() != 200) return "";
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int numread;
			while ((numread = is.read(buf)) != -1) {
				data.write(buf, 0, numread);
				// The cast to long keeps size*100 from overflowing int on large bodies; for
				// example, 50000 of 100000 bytes gives 50. With no Content-Length (-1), progress
				// stays 0.
				if (length > 0) progress = (int) ((long) data.size() * 100 / length);
			}
			is.close();
			// The file is opened only after the whole body has arrived, so a failed read leaves
			// any earlier file untouched.
			FileOutputStream fos = new FileOutputStream(filename);
			data.writeTo(fos);
			fos.close();
			return new String(data.toByteArray(), tstringlist.charset(code));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			progress = 0;
		}
	}
}
