import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The About window: names the program. Closing it hides it, and Help > About shows it again.
 */
public class AboutBox extends JFrame {

	public AboutBox() {
		ResourceBundle resbundle = ResourceBundle.getBundle("SeriClipstrings", Locale.getDefault());
		setTitle(resbundle.getString("aboutItem"));
		JLabel label = new JLabel(resbundle.getString("aboutText"));
		label.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
		getContentPane().add(label);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	}
}
