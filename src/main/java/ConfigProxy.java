/*
 * Writes a proxy.conf file of commented "Name =  value" lines for UseProxy, ProxyURL, ProxyPort,
 * ProxyUser, ProxyPass and NoProxy. Both constructors pass their values to config. config writes
 * them only when no proxy.conf exists yet, so an existing file is never overwritten.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

class ConfigProxy {

	ConfigProxy(String UseProxy, String ProxyURL, int ProxyPort,
			String ProxyUser, String PPass, String NoProxy) {
		config(UseProxy, ProxyURL, ProxyPort, ProxyUser, PPass, NoProxy);
	}

	/**
	 * Only a UseProxy of "NO", in any case, writes a file, with every other setting empty; any
	 * other value writes nothing.
	 */
	ConfigProxy(String UseProxy) {
		if (UseProxy.equalsIgnoreCase("NO"))
			config(UseProxy, "", 0, "", "", "");
	}

	private void config(String p_UseProxy, String p_ProxyURL, int p_ProxyPort,
			String p_ProxyUser, String p_PPass, String p_NoProxy) {
		// The name is relative, so the file lives in the current working directory.
		String configFile = new String("proxy.conf");
		/*
		 * Open Config file and write down parameters
		 */
		File fp = new File(configFile);
		if (fp.exists()) {
			return;
		}
		System.out.println("Creating proxy configuration file");
		if (!fp.exists()) {
			try {
				fp.createNewFile();
			} catch (Exception e) {
				System.out.println(" Error in creating file : "
						+ "ConfigProxy.java " + e);
			}
		}

		try {
			// FileWriter starts the file empty, and a failure here is only printed, so the caller
			// never learns whether the file was written.
			BufferedWriter bwriter = new BufferedWriter(
					new FileWriter(configFile));
			bwriter.write("###\tThis file contains proxy configuration  ###");
			bwriter.newLine();
			bwriter
					.write("###\tFormat of the file is <Parameter> = <value> (spaces acting as seperator) ###");
			bwriter.newLine();
			bwriter.write("### UseProxy : Using HTTP proxy? YES/NO\t###");
			bwriter.newLine();
			bwriter
					.write("### If UseProxy is YES, then remaining parameters must be specified ###");
			bwriter.newLine();
			bwriter.write("UseProxy =  " + p_UseProxy);
			bwriter.newLine();
			bwriter.write("### ProxyURL : Proxy URL/IP address ###");
			bwriter.newLine();
			bwriter.write("ProxyURL =  " + p_ProxyURL);
			bwriter.newLine();
			bwriter
					.write("### ProxyPort : Port number to used to connect to proxy  ###");
			bwriter.newLine();
			// A port of zero or below is written as an empty value.
			if (p_ProxyPort > 0)
				bwriter.write("ProxyPort =  " + p_ProxyPort);
			else
				bwriter.write("ProxyPort =  ");

			bwriter.newLine();
			bwriter.write("### Proxy Authentication parameters ###");
			bwriter.newLine();
			bwriter.write("### ProxyUser : Proxy User Name  ###");
			bwriter.newLine();
			bwriter.write("ProxyUser =  " + p_ProxyUser);
			bwriter.newLine();
			bwriter.write("### ProxyPass : Proxy Password  ###");
			bwriter.newLine();
			bwriter.write("ProxyPass =  " + p_PPass);
			bwriter.newLine();
			bwriter
					.write("### NoProxy : Don't use proxy for following url ###");
			bwriter.newLine();
			bwriter.write("NoProxy =  " + p_NoProxy);
			bwriter.newLine();
			bwriter.flush();
			bwriter.close();
		} catch (Exception e) {
			System.out.println("ConfigProxy : Unable to write to proxy.conf");
		}
	}
}
