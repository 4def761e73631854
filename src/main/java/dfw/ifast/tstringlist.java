/*
 * Keeps one static set of lines split from a text and looks up key=value entries in it, and reads
 * or writes whole files in a given charset. Because the lines are static, a later split replaces
 * what every caller sees.
 */
package dfw.ifast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

// the config: lines key=value; split keeps the lines that Values looks keys up in
public class tstringlist {
	private static String lines[] = new String[0];

	public static void split(String text, String delimiter) {
		lines = text.split(delimiter);
	}

	public static String Values(String key) {
		for (int m = 0; m < lines.length; m++) {
			int e = lines[m].indexOf('=');
			// The key is the text before the first '=', trimmed, and e > 0 skips lines that have
			// no '=' or begin with one. The first matching line wins; for example, " gamever = 2 "
			// gives "2" for gamever.
			if (e > 0 && lines[m].substring(0, e).trim().equals(key))
				return lines[m].substring(e + 1).trim();
		}
		// An unmatched key, or a lookup before any split, gives an empty string and never null.
		return "";
	}

	static String charset(String code) {
		// A null or empty charset name falls back to GBK for both loading and saving.
		if (code == null || code.length() == 0) return "GBK";
		return code;
	}

	public static String loadfromfile(String filename, String code) {
		try {
			InputStream in = new FileInputStream(filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), charset(code));
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or unreadable file gives "", which cannot be told apart from an empty
			// file.
			return "";
		}
	}

	public static boolean savetofile(String text, String filename, String code) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			out.write(text.getBytes(charset(code)));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
