/*
 * Checks the window as started: showing, empty, locked, with the 13 default fields from Name to
 * Note. It also checks that About shows the about window and that Help passes a file URL of an
 * existing sericlip.html to be opened.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SeriClipStartTest {

	@Test
	void startOpensAnEmptyLockedWindowWithTheDefaultFields() throws Exception {
		SeriClip window = WindowDriver.window();
		assertTrue(WindowDriver.get(() -> window.isShowing()));
		assertEquals(13, SeriClip.itemContents.size());
		assertEquals("Name", ((SeriClip.itemPanelClass)SeriClip.itemContents.get(0)).getName());
		assertEquals("Note", ((SeriClip.itemPanelClass)SeriClip.itemContents.get(12)).getName());
		assertEquals(0, SeriClip.listData.size());
		assertEquals(SeriClip.LOCK_LOCKED, SeriClip.lockButton.getIndex());
	}

	@Test
	void aboutShowsTheAboutWindow() throws Exception {
		SeriClip window = WindowDriver.window();
		WindowDriver.run(() -> window.aboutAction.actionPerformed(null));
		assertTrue(WindowDriver.get(() -> window.aboutBox.isShowing()));
	}

	@Test
	void helpHandsTheHelpPageToTheBrowser() throws Exception {
		SeriClip window = WindowDriver.window();
		// System.out is captured so that the printed URL can be read, and it is restored in
		// finally even when the action throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// no browser under Xvfb: the stand-in says which URL it was given
			WindowDriver.run(() -> window.helpAction.actionPerformed(null));
		} finally {
			System.setOut(out);
		}
		// The URL must name a sericlip.html that exists on disk.
		Matcher url = Pattern.compile("file://(\\S+sericlip\\.html)").matcher(printed.toString());
		assertTrue(url.find(), printed.toString());
		assertTrue(new File(url.group(1)).isFile());
	}
}
