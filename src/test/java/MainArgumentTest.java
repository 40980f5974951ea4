/*
 * Starts the program through main with the path of a small hand-written plain .scdb file. It
 * checks that the file opens at once, showing its one record, its saved find mode and its name in
 * the title.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program started with a file's path, in a JVM of its own. */
class MainArgumentTest {

	@TempDir
	File folder;

	@Test
	void startingWithAPathOpensTheFile() throws Exception {
		File file = new File(folder, "start.scdb");
		// One record, Alpha, and a preference setting find to list, which the later assert expects
		// as FIND_LIST.
		Files.write(file.toPath(), ("<SeriClip><Products><TableData><Name>Name</Name><Data>Alpha</Data></TableData>"
				+ "</Products><Preference><pref><find>list</find></pref></Preference></SeriClip>").getBytes("UTF-8"));
		SeriClip.main(new String[] {file.getPath()});
		SeriClip window = WindowDriver.window();
		assertEquals(Arrays.asList("Alpha"), Arrays.asList(WindowDriver.get(RecordsTest::listed)));
		assertEquals(SeriClip.FIND_LIST, SeriClip.findButton.getIndex());
		assertEquals("SeriClip -start.scdb", window.getTitle());
	}
}
