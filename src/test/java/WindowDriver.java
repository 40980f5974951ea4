import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * Drives SeriClip's one window in a test's JVM as a user would: clicks run on the event thread,
 * and the test answers the modal dialogs that they open.
 */
class WindowDriver {

	static {
		// the AWT file dialog, whose name a test can set, rather than GTK's
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	/** The window, started as the program starts it. */
	static SeriClip window() throws Exception {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof SeriClip) {
				return (SeriClip)frame;
			}
		}
		SeriClip.main(new String[0]);
		return window();
	}

	/** The window after File > New, its unsaved changes dropped. */
	static SeriClip emptyWindow() throws Exception {
		SeriClip window = window();
		run(() -> {
			SeriClip.openFileChangeFlag = false;
			window.newAction.actionPerformed(null);
		});
		return window;
	}

	/** Starts a click without waiting for it, since it may open a modal dialog. */
	static void start(Runnable click) {
		SwingUtilities.invokeLater(click);
	}

	/** Runs on the event thread, after all that was started before, and returns its result. */
	static <T> T get(Callable<T> reading) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(reading.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	static void run(Runnable click) throws Exception {
		get(() -> {
			click.run();
			return null;
		});
	}

	/** The modal dialog that is showing, waited for up to ten seconds. */
	static Dialog dialog() throws Exception {
		for (int wait = 0; wait < 100; wait++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && ((Dialog)window).isModal() && window.isShowing()) {
					return (Dialog)window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Answers the option pane that is showing: types the password, when one is given, and presses
	 * the button. Returns the pane's message.
	 */
	static String answer(String password, String button) throws Exception {
		Dialog dialog = dialog();
		return get(() -> {
			if (password != null) {
				find(dialog, JPasswordField.class, null).setText(password);
			}
			String message = find(dialog, JLabel.class, null).getText();
			find(dialog, AbstractButton.class, button).doClick();
			return message;
		});
	}

	/** Chooses that file in the file dialog that is showing. */
	static void answerFile(File file) throws Exception {
		FileDialog chooser = (FileDialog)dialog();
		run(() -> {
			// hiding resets the folder, so the choice is set after it, before the dialog returns
			chooser.setVisible(false);
			chooser.setDirectory(file.getParent() + File.separator);
			chooser.setFile(file.getName());
		});
	}

	/** The first component of that kind below the container, with that text when one is given. */
	static <T extends Component> T find(Container container, Class<T> kind, String text) {
		for (Component component : container.getComponents()) {
			if (kind.isInstance(component) && (text == null
					|| (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText())))) {
				return kind.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container)component, kind, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
