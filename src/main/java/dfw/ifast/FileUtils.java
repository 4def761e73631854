/*
 * Joins names to the external storage root, which is read once at construction; createSDDir also
 * makes missing parent folders and returns the File whether or not mkdirs succeeded.
 */
package dfw.ifast;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	public String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}
}
