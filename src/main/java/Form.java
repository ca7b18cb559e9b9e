/*
 * Collects registration and HTTP proxy settings from a Swing window and hands them to a thread
 * that blocks until the user submits. The constructor builds and shows the window and wires the
 * listeners. Submit validates the input, copies it into the instance fields, hides the window and
 * calls gotInfo. gotInfo sets done and wakes any thread waiting in waitForInfo. A caller should
 * construct the form and then call waitForInfo before reading any of the value fields.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class Form extends JFrame{
        final int WIDTH = 300;
        final int HEIGHT = 400;
        final int TOPX = 200;
        final int TOPY = 200;
        /**
         * These fields are written on the Swing event thread when Submit succeeds, so they hold
         * the entered data only after waitForInfo has returned.
         */
        String name;
        String email = new String("");
        String region = new String("");
        String city = new String("");
        String link = new String("");
        String os = new String("");
        String priv = new String("");
        /**
         * When No is chosen, usePr is false and the proxy fields keep their initial values: empty
         * strings, with proxyPort left at 0.
         */
        boolean usePr = false;
        String proxyURL = new String("");
        int proxyPort;
        String proxyUsr = new String("");
        String proxyPass = new String("");
        String noProxy = new String("");
        /**
         * done and isWaiting are shared by the event thread and the waiting thread, and both are
         * read and written only inside this object's synchronized methods.
         */
        boolean done = false;
	boolean isWaiting = false;
        Form(){
                super("Registration Detail");

                Container inputPanel = new JPanel();
		Container buttonPanel = new JPanel();
		
		JLabel nameLabel = new JLabel("Name : ", SwingConstants.RIGHT);
		JLabel emailLabel = new JLabel("E-Mail : ", SwingConstants.RIGHT);
		JLabel regionLabel = new JLabel("Region : ", SwingConstants.RIGHT);
		JLabel cityLabel = new JLabel("City : ", SwingConstants.RIGHT);
		JLabel inetLinkLabel = new JLabel("Internet Link : ", SwingConstants.RIGHT);
		JLabel osLabel = new JLabel("Operating System : ", SwingConstants.RIGHT);
		JLabel privilegeLabel = new JLabel("Privilege : ", SwingConstants.RIGHT);
		JLabel httpProxyLabel = new JLabel("HTTP Proxy : ", SwingConstants.RIGHT);
		JLabel proxyURLLabel = new JLabel("Proxy URL : ", SwingConstants.RIGHT);
		JLabel proxyPortLabel = new JLabel("Proxy Port : ", SwingConstants.RIGHT);
		JLabel proxyUserLabel = new JLabel("Proxy User : ", SwingConstants.RIGHT);
		JLabel proxyPasswdLabel = new JLabel("Proxy Password : ", SwingConstants.RIGHT);
		JLabel noProxyLabel = new JLabel("No Proxy : ", SwingConstants.RIGHT);
		
		JButton submitButton = new JButton("Submit");
		JButton clearButton = new JButton("Clear");
		
		// Each display-name array is matched by index with the value array below it, and that
		// value is what gets stored. For example, choosing "Asia Pacific" (index 2) stores
		// "AsiaPac", and "Dial Up 56kbps" (index 2) stores "D56". The arrays in each pair must
		// keep the same length and order.
		String[] regionNames = {"Africa", "Asia", "Asia Pacific", "Europe", "India", "Latin America", 
		"Middle East", "North America",};
		String[] regionVal = {"Africa", "Asia", "AsiaPac", "Europe", "India", "LatinAm", "MiddleE", 
		"NAmerica",};
		String[] inetNames = {"Cable Modem", "Dial Up 33kbps", "Dial Up 56kbps", "DSL", "ISDN", "T1", 
		"T2", "Wireless",};
		String[] inetVal = {"Cable", "D33", "D56", "DSL", "ISDN", "T1", "T2", "WL",};
		String[] osNames = {"Linux", "Unix Clones", "Windows NT/2K/XP", "Windows 9x",};
		String[] osVal = {"Linux", "Unix", "Win2K", "Win9x",};
		String[] privNames = {"Admin", "Dedicated", "User",};
		String[] privVal = {"Adm", "Ddc", "Usr",};
		
		JTextField nameField = new JTextField();		
		JTextField emailField = new JTextField();
		JTextField cityField = new JTextField();
		JTextField proxyURLField = new JTextField();
		JTextField proxyPortField = new JTextField();
		JTextField proxyUserField = new JTextField();
		JPasswordField proxyPasswdField = new JPasswordField();
		JTextField noProxyField = new JTextField();
		
		JComboBox regionBox = new JComboBox(regionNames);
		JComboBox inetLinkBox = new JComboBox(inetNames);
		JComboBox osBox = new JComboBox(osNames);
		JComboBox privilegeBox = new JComboBox(privNames);
		
		Container radioPanel = new JPanel();
		// Yes starts selected, so the proxy fields begin enabled and Submit requires the proxy
		// entries unless the user switches to No.
		JRadioButton httpProxyYesButton = new JRadioButton("Yes", true);
		JRadioButton httpProxyNoButton = new JRadioButton("No");
		ButtonGroup group = new ButtonGroup();
		
		group.add(httpProxyYesButton);
		group.add(httpProxyNoButton);
		radioPanel.add(httpProxyYesButton);
		radioPanel.add(httpProxyNoButton);		
	
		// With zero rows and two columns, the grid adds rows as needed. Each label and the
		// component after it fill one row.
		inputPanel.setLayout(new GridLayout(0, 2, 5, 5));		
		inputPanel.add(nameLabel);				inputPanel.add(nameField);
		inputPanel.add(emailLabel);				inputPanel.add(emailField);
		inputPanel.add(regionLabel);			inputPanel.add(regionBox);
		inputPanel.add(cityLabel);				inputPanel.add(cityField);
		inputPanel.add(inetLinkLabel);			inputPanel.add(inetLinkBox);
		inputPanel.add(osLabel);				inputPanel.add(osBox);
		inputPanel.add(privilegeLabel);			inputPanel.add(privilegeBox);		
		inputPanel.add(httpProxyLabel);			inputPanel.add(radioPanel);		
		inputPanel.add(proxyURLLabel);			inputPanel.add(proxyURLField);
		inputPanel.add(proxyPortLabel);			inputPanel.add(proxyPortField);
		inputPanel.add(proxyUserLabel);			inputPanel.add(proxyUserField);
		inputPanel.add(proxyPasswdLabel);		inputPanel.add(proxyPasswdField);		
		inputPanel.add(noProxyLabel);			inputPanel.add(noProxyField);		
		buttonPanel.add(submitButton);
		buttonPanel.add(clearButton);
		
		Container contentPane = getContentPane();
		contentPane.add(inputPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		// Closing the window ends the whole JVM, so a thread blocked in waitForInfo is not woken
		// by a close.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				System.exit(0);
			}
		});
		// Re-enables every proxy label and field when the user switches back to Yes.
		httpProxyYesButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(httpProxyYesButton.isSelected()){
					proxyURLLabel.setEnabled(true);
					proxyPortLabel.setEnabled(true);
					proxyUserLabel.setEnabled(true);
					proxyPasswdLabel.setEnabled(true);
					noProxyLabel.setEnabled(true);		
					proxyURLField.setEnabled(true);
					proxyPortField.setEnabled(true);
					proxyUserField.setEnabled(true);
					proxyPasswdField.setEnabled(true);
					noProxyField.setEnabled(true);		
				}
			}
		});
		// Greys out the proxy inputs when No is picked. Submit then skips their checks and does
		// not read them.
		httpProxyNoButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(httpProxyNoButton.isSelected()){
					proxyURLLabel.setEnabled(false);
					proxyPortLabel.setEnabled(false);
					proxyUserLabel.setEnabled(false);
					proxyPasswdLabel.setEnabled(false);
					noProxyLabel.setEnabled(false);		
					proxyURLField.setEnabled(false);
					proxyPortField.setEnabled(false);
					proxyUserField.setEnabled(false);
					proxyPasswdField.setEnabled(false);
					noProxyField.setEnabled(false);		
				}
			}
		});
		submitButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String error = "";
				// The checks run in order and only the first failure is reported. Text is trimmed
				// first, so a field holding only spaces counts as empty.
				if(nameField.getText().trim().equals(""))
					error = "Name Field Is Empty";
				else if(emailField.getText().trim().equals(""))
					error = "E-Mail Field Is Empty";				
				else if(cityField.getText().trim().equals(""))
					error = "City Field Is Empty";				
				else if(httpProxyYesButton.isSelected()){
					// Proxy checks run only when Yes is selected. The No Proxy field is never
					// required.
					if(proxyURLField.getText().trim().equals(""))
						error = "Enter Proxy URL";
					else if(proxyPortField.getText().trim().equals(""))
						error = "Enter Port Number";
					else if(proxyUserField.getText().trim().equals(""))
						error = "Enter Proxy User";
					else if(new String(proxyPasswdField.getPassword()).trim().equals(""))
						error = "Enter Password";
				}
				// On any error the form stays open and nothing is stored, so the user can correct
				// the input and submit again.
				if(!error.equals(""))
					JOptionPane.showMessageDialog(getParent(), error, "Error", JOptionPane.ERROR_MESSAGE);
				else{
					name = nameField.getText().trim();
					email = emailField.getText().trim();
					// Each combo box's selected index picks the code from its matching value
					// array.
					region = regionVal[regionBox.getSelectedIndex()];
					city = cityField.getText().trim();
					link = inetVal[inetLinkBox.getSelectedIndex()];
					os = osVal[osBox.getSelectedIndex()];
					priv = privVal[privilegeBox.getSelectedIndex()];
					usePr = httpProxyYesButton.isSelected();
					if(httpProxyYesButton.isSelected()){
						proxyURL = proxyURLField.getText().trim();
						// The port text, after trimming, is converted to an int.
						proxyPort = Integer.parseInt(proxyPortField.getText().trim());
						proxyUsr = proxyUserField.getText().trim();
						proxyPass = new String(proxyPasswdField.getPassword()).trim();
						noProxy = noProxyField.getText().trim();
					}
					// The window is hidden before gotInfo, so the waiting thread resumes only
					// after the form is off screen.
					setVisible(false);
					gotInfo();
				}
			}
		});
		clearButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				nameField.setText("");
				emailField.setText("");
				regionBox.setSelectedIndex(0);
				cityField.setText("");
				inetLinkBox.setSelectedIndex(0);
				osBox.setSelectedIndex(0);
				privilegeBox.setSelectedIndex(0);
				proxyURLField.setText("");
				proxyPortField.setText("");
				proxyUserField.setText("");
				proxyPasswdField.setText("");
			}
		});
		
                setBounds(TOPX, TOPY, WIDTH, HEIGHT);
                setVisible(true);
        }

	/**
	 * The loop rechecks done after every wake-up, and an interrupt is ignored so the wait
	 * continues. If gotInfo already ran, done is true and the method returns at once without
	 * waiting.
	 */
	public synchronized void waitForInfo()  {
		while(!done)
			try{
				isWaiting = true;
				wait();
			}
			catch(InterruptedException ie) {}
	}

        /**
         * Runs on the event thread after a valid Submit. Because it is synchronized with
         * waitForInfo, the update to done cannot slip in between the waiter's check and its
         * wait().
         */
        private synchronized void gotInfo(){
		done = true;
		if(isWaiting)
                	notify();
        }
}
