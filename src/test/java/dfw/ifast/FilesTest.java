/*
 * Checks dfwface's file helpers and dfwio's small accessors against a started app, so that paths
 * resolve under the app package's files directory.
 */
package dfw.ifast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ifast.com.xnkp.mms.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.start();
	}

	@Test
	public void libraryVersionAndPaths() throws Exception {
		dfwface.saveso_ver("3", "ver.txt");
		assertEquals("3", dfwface.getso_ver("ver.txt"));
		// An empty version maps to the plain library name; any other version is inserted just
		// before .so.
		assertEquals("libgame.so", dfwface.getlibgame(""));
		assertEquals("libgame3.so", dfwface.getlibgame("3"));
		assertEquals("/data/data/ifast.com.sjm1215mmm/files/libgame.so", dfwface.getsopath_files(""));
		assertEquals("/data/data/ifast.com.sjm1215mmm/files/libgame3.so", dfwface.getsopath_files("3"));
	}

	@Test
	public void copyAndMoveFiles() throws Exception {
		File dir = dfwio.main.getFilesDir();
		File a = new File(dir, "a.so"), b = new File(dir, "b.so");
		// Copying a source that does not exist returns false and creates no destination.
		assertFalse(dfwface.copyFile(a.getPath(), b.getPath()));
		assertFalse(b.exists());
		Files.write(a.toPath(), new byte[] {1, 2, 3});
		// moveFile leaves no source behind, and the destination holds all three bytes.
		dfwface.moveFile(a.getPath(), b.getPath());
		assertFalse(a.exists());
		assertEquals(3, Files.readAllBytes(b.toPath()).length);
	}

	@Test
	public void stringsQuickSwitchAndUiEvents() throws Exception {
		// The GBK bytes end in a space that does not appear in the result.
		assertEquals("\u4e2d\u6587", dfwio.getutf8string("\u4e2d\u6587 ".getBytes("GBK")));
		dfwio.javaqh = 5;
		assertEquals(5, dfwio.get_javaqh());
		// get_javaqh hands out a set value once, and after that it reports -1.
		assertEquals(-1, dfwio.get_javaqh());
		dfwio.setuievent_msg(3, "x");
		assertEquals("x", dfwio.getuievent_msg());
	}
}
