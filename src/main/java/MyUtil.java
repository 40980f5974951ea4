import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Small helpers for SeriClip's window.
 */
public class MyUtil {

	/** Once, after delay milliseconds, moves the keyboard focus to the component. */
	public void setFocusTimer(final Component component, int delay) {
		Timer timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				component.requestFocus();
			}
		});
		timer.setRepeats(false);
		timer.start();
	}
}
