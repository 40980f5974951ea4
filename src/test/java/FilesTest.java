/*
 * Drives the SeriClip window through its File actions, its close box and the Finder handler,
 * answering each dialog as a user would. Each test starts from an empty window holding two locked
 * records, Beta and Alpha, and saves into a temporary folder. The tests cover plain and
 * password-protected saves and reopening them, the overwrite question of Save As, and the
 * save-changes question before New, close, quit and a Finder open.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;

/** Jobs on .scdb files, through the File menu's actions, the window's close box and the Finder's events. */
class FilesTest {

	@TempDir
	File folder;

	SeriClip window;

	@BeforeEach
	void windowWithTwoRecords() throws Exception {
		// Added as Beta then Alpha so that the list's sorting shows in later asserts.
		window = WindowDriver.emptyWindow();
		RecordsTest.addRecord("Beta", "second");
		RecordsTest.addRecord("Alpha", "first");
	}

	/** Saves through File > Save with that password, choosing the name in the file dialog. */
	void saveNew(String password, File file) throws Exception {
		WindowDriver.start(() -> window.saveAction.actionPerformed(null));
		// Save on a window with no file yet asks for the password first, then for the file name.
		assertEquals("Password for the file (empty: not encrypted):", WindowDriver.answer(password, "OK"));
		WindowDriver.answerFile(file);
	}

	void open(File file) throws Exception {
		WindowDriver.start(() -> window.openAction.actionPerformed(null));
		WindowDriver.answerFile(file);
	}

	@Test
	void saveAndOpenBringBackRecordsAndFindMode() throws Exception {
		// Find is switched to list mode and an unlocked NewEntry record is added, so the save must
		// first warn about the unlocked record.
		WindowDriver.run(() -> SeriClip.findButton.doClick());
		WindowDriver.run(() -> SeriClip.plusButton.doClick());
		WindowDriver.start(() -> window.saveAction.actionPerformed(null));
		assertTrue(WindowDriver.answer(null, "OK").startsWith("The record is unlocked"));
		assertEquals("Password for the file (empty: not encrypted):", WindowDriver.answer("", "OK"));
		// The name is given without an extension, and the file is written as plain.scdb, as the
		// next lines check.
		WindowDriver.answerFile(new File(folder, "plain"));
		File saved = new File(folder, "plain.scdb");
		assertTrue(WindowDriver.get(() -> saved.isFile()));
		// An empty password leaves the file as readable XML, so a record's name is found in it as
		// text.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("<Data>Alpha</Data>"));
		assertEquals("SeriClip -plain.scdb", window.getTitle());

		// New on the just-saved window asks nothing, since no changes are unsaved.
		WindowDriver.run(() -> window.newAction.actionPerformed(null));
		assertEquals(0, SeriClip.listData.size());
		open(saved);
		// NewEntry was saved too, and the find mode and the 13 fields come back from the file.
		assertEquals(Arrays.asList("Alpha", "Beta", "NewEntry"),
				Arrays.asList(WindowDriver.get(RecordsTest::listed)));
		assertEquals("first", RecordsTest.field("Product").getData());
		assertEquals(13, SeriClip.itemContents.size());
		assertEquals(SeriClip.FIND_LIST, SeriClip.findButton.getIndex());
		assertEquals("SeriClip -plain.scdb", window.getTitle());
	}

	@Test
	void encryptedFileOpensOnlyWithItsPasswordAndLaterSavesReuseIt() throws Exception {
		File saved = new File(folder, "secret.scdb");
		// Saved with pw, then saved again after adding Gamma; the second Save reuses the name and
		// password without asking, and Gamma does not appear as text.
		saveNew("pw", saved);
		RecordsTest.addRecord("Gamma", "third");
		WindowDriver.run(() -> window.saveAction.actionPerformed(null));
		assertFalse(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("Gamma"));

		open(saved);
		// A wrong password gives the could-not-open message and leaves the three current records
		// in place.
		WindowDriver.answer("wrong", "OK");
		assertTrue(WindowDriver.answer(null, "OK").startsWith("The file could not be opened"));
		assertEquals(3, WindowDriver.get(() -> SeriClip.listData.size()));
		// the file that stays open keeps its own password
		WindowDriver.run(() -> window.saveAction.actionPerformed(null));

		// After New, opening asks for the password, and pw brings back all three records, Gamma
		// included.
		WindowDriver.run(() -> window.newAction.actionPerformed(null));
		open(saved);
		assertEquals("Password of the file:", WindowDriver.answer("pw", "OK"));
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Arrays.asList(WindowDriver.get(RecordsTest::listed)));
	}

	@Test
	void saveAsAsksANewPasswordAndNameAndOverwriteOnlyWhenAllowed() throws Exception {
		File first = new File(folder, "first.scdb");
		// Save As asks for a password and then a name; giving first without an extension lands on
		// the existing first.scdb.
		saveNew("", first);
		WindowDriver.start(() -> window.saveAsAction.actionPerformed(null));
		WindowDriver.answer("other", "OK");
		WindowDriver.answerFile(new File(folder, "first"));
		assertTrue(WindowDriver.answer(null, "Cancel").endsWith("first.scdb already exists. Overwrite it?"));
		// Declining the overwrite leaves first.scdb unencrypted, so it still opens with an empty
		// password.
		assertEquals("The file was not saved.", WindowDriver.answer(null, "OK"));
		assertTrue(new xmlAccessClass().openFileWithTagNameWithDecrypt(first.getPath(), "Products", ""));

		WindowDriver.start(() -> window.saveAsAction.actionPerformed(null));
		WindowDriver.answer("other", "OK");
		WindowDriver.answerFile(new File(folder, "second.scdb"));
		File second = new File(folder, "second.scdb");
		// The second file was written with the password other, so it carries the marker and opens
		// with that password.
		assertTrue(WindowDriver.get(() -> new xmlAccessClass().checkCryptFile(second.getPath())));
		assertTrue(new xmlAccessClass().openFileWithTagNameWithDecrypt(second.getPath(), "Products", "other"));
	}

	@Test
	void newWithChangesAsksToSaveThenEmptiesTheWindow() throws Exception {
		WindowDriver.start(() -> window.newAction.actionPerformed(null));
		// The two records from setup are unsaved changes, so New asks; No discards them and clears
		// the changed flag.
		assertEquals("Save the changes first?", WindowDriver.answer(null, "No"));
		assertEquals(0, WindowDriver.get(() -> SeriClip.listData.size()));
		assertFalse(SeriClip.openFileChangeFlag);
	}

	@Test
	void closeBoxAndFinderQuitAskToSaveAndCancelKeepsTheWindow() throws Exception {
		// Cancel on the save question must stop both the close and the quit, leaving the window
		// showing.
		WindowDriver.start(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Save the changes first?", WindowDriver.answer(null, "Cancel"));
		WindowDriver.start(() -> SeriClip.finderOpenAction.handleQuit(new ApplicationEvent(Application.getApplication(), null)));
		assertEquals("Save the changes first?", WindowDriver.answer(null, "Cancel"));
		assertTrue(WindowDriver.get(() -> window.isShowing()));
	}

	@Test
	void finderOpenFileOpensTheNamedFile() throws Exception {
		File saved = new File(folder, "finder.scdb");
		saveNew("", saved);
		RecordsTest.addRecord("Gamma", "third");
		// The unsaved Gamma makes the Finder open ask first; after No, the file's two records
		// replace the list and the title names the file.
		WindowDriver.start(() -> SeriClip.finderOpenAction.handleOpenFile(
				new ApplicationEvent(Application.getApplication(), saved.getPath())));
		assertEquals("Save the changes first?", WindowDriver.answer(null, "No"));
		assertEquals(Arrays.asList("Alpha", "Beta"), Arrays.asList(WindowDriver.get(RecordsTest::listed)));
		assertEquals("SeriClip -finder.scdb", window.getTitle());
	}
}
