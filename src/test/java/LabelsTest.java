/*
 * Exercises File > New with change label by working the label dialog through its list, text field
 * and buttons, then checks that the window's fields follow the edited labels. A saved file carries
 * its labels, so reopening it brings them back even after New has restored the default set. Cancel
 * leaves the default fields in place.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;

/** File > New with change label, the test answering the label dialog through its list, field and buttons. */
class LabelsTest {

	@TempDir
	File folder;

	/**
	 * Field labels in display order, read from each field panel's name.
	 */
	static List<String> labels() {
		List<String> labels = new ArrayList<>();
		for (Object item : SeriClip.itemContents) {
			labels.add(((SeriClip.itemPanelClass)item).getName());
		}
		return labels;
	}

	static LabelChangePane newWithChangeLabel(SeriClip window) throws Exception {
		WindowDriver.start(() -> window.newWithChangeLabelAction.actionPerformed(null));
		return (LabelChangePane)WindowDriver.dialog();
	}

	@Test
	void editedLabelsBecomeTheFieldsAndComeBackFromTheFile() throws Exception {
		SeriClip window = WindowDriver.window();
		LabelChangePane pane = newWithChangeLabel(window);
		WindowDriver.run(() -> {
			JList list = WindowDriver.find(pane, JList.class, null);
			JTextField text = WindowDriver.find(pane, JTextField.class, null);
			// The dialog offers 11 labels, the 13 default fields without Name and Note.
			assertEquals(11, list.getModel().getSize());
			// Index 1 becomes Vendor, index 10 (Code, which is field 11 in the defaults) is
			// deleted, and Serial is appended at the end.
			list.setSelectedIndex(1);
			text.setText("Vendor");
			WindowDriver.find(pane, AbstractButton.class, "Change").doClick();
			list.setSelectedIndex(10);
			WindowDriver.find(pane, AbstractButton.class, "Delete").doClick();
			text.setText("Serial");
			WindowDriver.find(pane, AbstractButton.class, "Add").doClick();
			WindowDriver.find(pane, AbstractButton.class, "OK").doClick();
		});
		// Name and Note stay first and last around the edited labels.
		List<String> expected = Arrays.asList("Name", "Product", "Vendor", "URL", "E-Mail", "Reg. Name",
				"Reg. E-Mail", "Reg. Address", "Reg. Tel", "ID", "Password", "Serial", "Note");
		assertEquals(expected, WindowDriver.get(LabelsTest::labels));

		File saved = new File(folder, "labels.scdb");
		RecordsTest.addRecord("Alpha", "first");
		WindowDriver.start(() -> window.saveAction.actionPerformed(null));
		WindowDriver.answer("", "OK");
		WindowDriver.answerFile(saved);
		// New goes back to the default 13 fields, with Code at position 11 again.
		WindowDriver.run(() -> window.newAction.actionPerformed(null));
		assertEquals(13, SeriClip.itemContents.size());
		assertEquals("Code", labels().get(11));
		// Opening the saved file restores its own labels, and the Vendor field is then not
		// editable.
		WindowDriver.run(() -> SeriClip.finderOpenAction.handleOpenFile(
				new ApplicationEvent(Application.getApplication(), saved.getPath())));
		assertEquals(expected, labels());
		assertFalse(WindowDriver.find(RecordsTest.field("Vendor"), JTextField.class, null).isEditable());
	}

	@Test
	void cancelKeepsTheDefaultFields() throws Exception {
		LabelChangePane pane = newWithChangeLabel(WindowDriver.window());
		WindowDriver.run(() -> {
			WindowDriver.find(pane, JTextField.class, null).setText("Serial");
			WindowDriver.find(pane, AbstractButton.class, "Add").doClick();
			// Cancel drops the added Serial, so the field set stays the default.
			WindowDriver.find(pane, AbstractButton.class, "Cancel").doClick();
		});
		assertEquals(13, WindowDriver.get(() -> SeriClip.itemContents.size()));
		assertEquals("Code", labels().get(11));
	}
}
