import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The registration form (needs a display). */
class FormTest {
	Form form = new Form();
	List<JTextField> fields = new ArrayList<>(); // name, e-mail, city, proxy URL, port, user, password, no proxy
	List<JComboBox> boxes = new ArrayList<>(); // region, link, OS, privilege
	List<AbstractButton> buttons = new ArrayList<>(); // Yes, No, Submit, Clear

	FormTest() {
		find(form.getContentPane());
	}

	void find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextField)
				fields.add((JTextField) k);
			else if (k instanceof JComboBox)
				boxes.add((JComboBox) k);
			else if (k instanceof AbstractButton)
				buttons.add((AbstractButton) k);
			else if (k instanceof Container)
				find((Container) k);
		}
	}

	void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	void fill() throws Exception {
		onEdt(() -> {
			fields.get(0).setText(" Ann Lee ");
			fields.get(1).setText("ann@example.org");
			fields.get(2).setText("New York");
			for (int i = 0; i < 4; i++)
				boxes.get(i).setSelectedIndex(2 - i / 3);
		});
	}

	@Test
	void submitHandsTheValueCodesToTheWaitingThread() throws Exception {
		fill();
		onEdt(() -> buttons.get(1).doClick());
		Thread waiter = new Thread(form::waitForInfo);
		waiter.start();
		onEdt(() -> buttons.get(2).doClick());
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		assertEquals("Ann Lee ann@example.org AsiaPac New York D56 Win2K Ddc false", form.name + " " + form.email + " "
				+ form.region + " " + form.city + " " + form.link + " " + form.os + " " + form.priv + " " + form.usePr);
		assertFalse(form.isVisible());
		form.dispose();
	}

	@Test
	void noGreysTheProxyFieldsAndClearEmptiesTheForm() throws Exception {
		fill();
		onEdt(() -> {
			for (int i = 3; i < 7; i++)
				fields.get(i).setText("x");
			buttons.get(1).doClick();
		});
		for (int i = 3; i < 8; i++)
			assertFalse(fields.get(i).isEnabled());
		onEdt(() -> buttons.get(0).doClick());
		for (int i = 3; i < 8; i++)
			assertTrue(fields.get(i).isEnabled());
		onEdt(() -> buttons.get(3).doClick());
		for (int i = 0; i < 7; i++)
			assertEquals("", fields.get(i).getText());
		assertEquals(0, boxes.get(0).getSelectedIndex());
		form.dispose();
	}

	@Test
	void anEmptyNameKeepsTheFormWaiting() throws Exception {
		fill();
		onEdt(() -> fields.get(0).setText(" "));
		SwingUtilities.invokeLater(() -> buttons.get(2).doClick());
		JDialog[] error = new JDialog[1];
		assertTrue(Site.within(5, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					error[0] = (JDialog) w;
			return error[0] != null;
		}));
		onEdt(() -> error[0].dispose());
		assertFalse(form.done);
		assertTrue(form.isVisible());
		form.dispose();
	}
}
