/*
 * Works the window's record controls as a user would, each test from an empty window: the plus and
 * minus buttons, the lock button that commits edits and renames, Apply, the find field and mode
 * button, list selection and a field's Copy button. The field helper finds a field panel by its
 * label, and addRecord creates a named, locked record; the file and label tests use both helpers
 * too. Asserts read back both the visible list and SeriClip.database.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs on the records, through the window's buttons, list and fields. */
class RecordsTest {

	@BeforeEach
	void emptyWindow() throws Exception {
		WindowDriver.emptyWindow();
	}

	/**
	 * Fails with the label as the message when no field has it.
	 */
	static SeriClip.itemPanelClass field(String label) {
		for (Object item : SeriClip.itemContents) {
			if (((SeriClip.itemPanelClass)item).getName().equals(label)) {
				return (SeriClip.itemPanelClass)item;
			}
		}
		throw new AssertionError(label);
	}

	static Object[] listed() {
		return SeriClip.listData.toArray();
	}

	/** Adds a record with the + button, gives it that name and product, and locks it. */
	static void addRecord(String name, String product) throws Exception {
		WindowDriver.run(() -> {
			// Plus leaves the new record unlocked, so Name and Product can be typed before the
			// lock button commits them.
			SeriClip.plusButton.doClick();
			field("Name").setData(name);
			field("Product").setData(product);
			SeriClip.lockButton.doClick();
		});
	}

	@Test
	void plusAddsNewEntrySelectedAndUnlocked() throws Exception {
		// A fresh record is named NewEntry, selected and open for editing.
		WindowDriver.run(() -> SeriClip.plusButton.doClick());
		assertEquals("NewEntry", SeriClip.listView.getSelectedValue());
		assertEquals("NewEntry", field("Name").getData());
		assertEquals(SeriClip.LOCK_UNLOCKED, SeriClip.lockButton.getIndex());
		WindowDriver.run(() -> {
			// With each new record locked first, further plus presses give NewEntry1 and
			// NewEntry2, since the plain name is taken.
			SeriClip.lockButton.doClick();
			SeriClip.plusButton.doClick();
			SeriClip.lockButton.doClick();
			SeriClip.plusButton.doClick();
		});
		assertEquals(Arrays.asList("NewEntry", "NewEntry1", "NewEntry2"), Arrays.asList(listed()));
		assertEquals("NewEntry2", SeriClip.listView.getSelectedValue());
	}

	@Test
	void selectingARowShowsItsFields() throws Exception {
		addRecord("Alpha", "first");
		addRecord("Beta", "second");
		WindowDriver.run(() -> SeriClip.listView.setSelectedIndex(0));
		assertEquals("Alpha", field("Name").getData());
		assertEquals("first", field("Product").getData());

		// 130 lines make the note taller than its visible area, so the check below concerns text
		// reached by scrolling.
		String note = String.join("\n", Collections.nCopies(130, "line"));
		WindowDriver.run(() -> {
			SeriClip.lockButton.doClick();
			field("Note").setData(note);
			SeriClip.lockButton.doClick();
		});
		JTextArea area = WindowDriver.find(field("Note"), JTextArea.class, null);
		// the note's last line lies inside the area that its scroll pane scrolls over
		assertTrue(WindowDriver.get(() -> area.modelToView2D(note.length()).getMaxY() <= area.getPreferredSize().height));
	}

	@Test
	void lockingSavesTheEditsAndRenamesInOrder() throws Exception {
		addRecord("Beta", "second");
		addRecord("Gamma", "third");
		assertEquals(Arrays.asList("Beta", "Gamma"), Arrays.asList(listed()));
		// Gamma, selected as the last record added, is renamed to Alpha, so it moves to the top
		// and keeps the changed product.
		WindowDriver.run(() -> {
			SeriClip.lockButton.doClick();
			field("Name").setData("Alpha");
			field("Product").setData("renamed");
			SeriClip.lockButton.doClick();
		});
		assertEquals(Arrays.asList("Alpha", "Beta"), Arrays.asList(listed()));
		int index = SeriClip.database.getRecordIndex("Alpha");
		assertEquals("renamed", SeriClip.database.getRecord(index).getNameData("Product"));
		assertEquals(SeriClip.LOCK_LOCKED, SeriClip.lockButton.getIndex());
	}

	@Test
	void lockingRefusesAnEmptyOrUsedName() throws Exception {
		addRecord("Alpha", "first");
		addRecord("Beta", "second");
		// Both an empty name and Alpha, which the other record uses, are refused.
		for (String refused : new String[] {"", "Alpha"}) {
			WindowDriver.run(() -> {
				SeriClip.lockButton.doClick();
				field("Name").setData(refused);
			});
			WindowDriver.start(() -> SeriClip.lockButton.doClick());
			assertEquals("The name is empty or already used by another record.", WindowDriver.answer(null, "OK"));
			// After the refusal the field shows Beta again and the record stays unlocked, so the
			// next click locks it back unchanged.
			assertEquals("Beta", WindowDriver.get(() -> field("Name").getData()));
			assertEquals(SeriClip.LOCK_UNLOCKED, SeriClip.lockButton.getIndex());
			WindowDriver.run(() -> SeriClip.lockButton.doClick());
		}
		assertEquals(Arrays.asList("Alpha", "Beta"), Arrays.asList(listed()));
	}

	@Test
	void applySavesTheEditsWithoutLocking() throws Exception {
		// Apply sits in tableBPanel; it commits the edits as locking does, but leaves the record
		// unlocked and marks the file changed.
		JButton apply = WindowDriver.find(SeriClip.tableBPanel, JButton.class, "Apply");
		WindowDriver.run(() -> {
			SeriClip.plusButton.doClick();
			field("Name").setData("Applied");
			// Code is one of the default fields.
			field("Code").setData("1234");
			apply.doClick();
		});
		assertEquals(Arrays.asList("Applied"), Arrays.asList(listed()));
		assertEquals("1234", SeriClip.database.getRecord(0).getNameData("Code"));
		assertEquals(SeriClip.LOCK_UNLOCKED, SeriClip.lockButton.getIndex());
		assertTrue(SeriClip.openFileChangeFlag);
	}

	@Test
	void minusDeletesTheSelectedRecordAfterTheQuestion() throws Exception {
		addRecord("Alpha", "first");
		addRecord("Beta", "second");
		// OK deletes Beta, the selected record, and the selection moves to the remaining Alpha.
		WindowDriver.start(() -> SeriClip.minusButton.doClick());
		assertEquals("Delete the selected record?", WindowDriver.answer(null, "OK"));
		assertEquals(Arrays.asList("Alpha"), Arrays.asList(WindowDriver.get(RecordsTest::listed)));
		assertEquals("Alpha", SeriClip.listView.getSelectedValue());
	}

	@Test
	void findFiltersTheListInBothModes() throws Exception {
		addRecord("Alpha", "tool");
		addRecord("Beta", "game");
		// By default find searches field values, so game finds Beta through its product.
		WindowDriver.run(() -> SeriClip.findText.setText("game"));
		assertEquals(Arrays.asList("Beta"), Arrays.asList(listed()));
		// The find button switches to list mode, which matches only record names, so game matches
		// none; Alp then matches Alpha.
		WindowDriver.run(() -> SeriClip.findButton.doClick());
		assertEquals(SeriClip.FIND_LIST, SeriClip.findButton.getIndex());
		assertEquals(0, listed().length);
		WindowDriver.run(() -> SeriClip.findText.setText("Alp"));
		assertEquals(Arrays.asList("Alpha"), Arrays.asList(listed()));
	}

	@Test
	void copyPutsTheFieldOnTheClipboard() throws Exception {
		addRecord("Alpha", "serial-123");
		// Copy puts the field's value on the system clipboard as a string.
		WindowDriver.run(() -> WindowDriver.find(field("Product"), AbstractButton.class, "Copy").doClick());
		assertEquals("serial-123", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
