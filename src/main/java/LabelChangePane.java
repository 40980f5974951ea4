/*
 * Builds a modal dialog over an owner frame in which a caller's labels are edited as a list. The
 * caller fills the list with clearList and addList, then calls setVisible(true), which blocks
 * until Cancel or OK hides the dialog. It then reads getButtonResult and, when that is 1, takes
 * the edited labels from getAllList. Selecting a row copies its label into the text field, so
 * Change and Delete act on the selected row, while Add appends whatever text the field holds.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that edits the labels offered between Name and Note: a list of labels, a text field,
 * buttons to add the text, change the selected label to it or delete the selected label, then OK or
 * Cancel.
 */
public class LabelChangePane extends JDialog {

	/**
	 * Title and button captions come from the SeriClipstrings bundle for the default locale, so a
	 * missing key makes getString throw and the constructor fails.
	 */
	private ResourceBundle resbundle = ResourceBundle.getBundle("SeriClipstrings", Locale.getDefault());
	private DefaultListModel labelData = new DefaultListModel();
	private JList labelView = new JList(labelData);
	private JTextField labelText = new JTextField(20);
	/**
	 * 1 after OK and 0 otherwise; setVisible(true) resets it, so a result from an earlier showing
	 * is never reused.
	 */
	private int buttonResult = 0;

	public LabelChangePane(Frame owner) {
		super(owner, true);
		setTitle(resbundle.getString("labelChangeTitle"));

		labelView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Copying the selection into the field makes editing a label three steps: select the row,
		// retype it, press Change.
		labelView.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Removing a row or clearing the list can leave the selection empty, and the field
				// then keeps its text.
				if (!labelView.isSelectionEmpty()) {
					labelText.setText((String)labelView.getSelectedValue());
				}
			}
		});

		JPanel editPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		editPanel.add(labelText);
		editPanel.add(new JButton(new AbstractAction(resbundle.getString("labelAdd")) {
			public void actionPerformed(ActionEvent e) {
				// Empty text is ignored, but duplicates are not checked, so the same label can be
				// added twice.
				if (labelText.getText().length() > 0) {
					labelData.addElement(labelText.getText());
				}
			}
		}));
		editPanel.add(new JButton(new AbstractAction(resbundle.getString("labelChange")) {
			public void actionPerformed(ActionEvent e) {
				// Needs both a selected row and non-empty text, so a label can't be changed to
				// empty; Delete removes it instead.
				if (!labelView.isSelectionEmpty() && labelText.getText().length() > 0) {
					labelData.set(labelView.getSelectedIndex(), labelText.getText());
				}
			}
		}));
		editPanel.add(new JButton(new AbstractAction(resbundle.getString("labelDelete")) {
			public void actionPerformed(ActionEvent e) {
				// Acts only on a selected row.
				if (!labelView.isSelectionEmpty()) {
					labelData.remove(labelView.getSelectedIndex());
				}
			}
		}));

		JPanel buttonPanel = new JPanel();
		// Cancel only hides the dialog and leaves buttonResult at 0; edits stay in labelData until
		// the next clearList, and a caller that checks the result ignores them.
		buttonPanel.add(new JButton(new AbstractAction(resbundle.getString("labelCancel")) {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}));
		buttonPanel.add(new JButton(new AbstractAction(resbundle.getString("labelOK")) {
			public void actionPerformed(ActionEvent e) {
				// The result is set before hiding, because hiding the modal dialog returns control
				// to the caller, which reads the result at once.
				buttonResult = 1;
				setVisible(false);
			}
		}));

		JPanel contents = new JPanel(new BorderLayout(10, 10));
		contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contents.add(new JScrollPane(labelView), BorderLayout.CENTER);
		JPanel editColumn = new JPanel(new BorderLayout());
		editColumn.add(editPanel, BorderLayout.NORTH);
		contents.add(editColumn, BorderLayout.EAST);
		contents.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contents);
		setSize(400, 300);
		setLocationRelativeTo(owner);
	}

	public void clearList() {
		labelData.clear();
		labelText.setText("");
	}

	public void addList(String label) {
		labelData.addElement(label);
	}

	/** Shows the dialog; it is modal, so this returns when it closes, with Cancel as the result until OK. */
	public void setVisible(boolean visible) {
		if (visible) {
			buttonResult = 0;
		}
		super.setVisible(visible);
	}

	public int getButtonResult() {
		return buttonResult;
	}

	public String[] getAllList() {
		String[] labels = new String[labelData.size()];
		// copyInto fills the array in list order; an empty list gives an empty array, not null.
		labelData.copyInto(labels);
		return labels;
	}
}
