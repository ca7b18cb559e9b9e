import java.io.File;

class MyMain {
    public static void main(String args[]) {
		boolean registered = false;
		
		ConfigDelegate config = new ConfigDelegate();
		// Retries until regDel reports success. The form appears only while userinfo.conf does not
		// exist.
		while ( !registered) {
			String userFile = new String("userinfo.conf");
			File f = new File(userFile);

			if (!f.exists()) {

				Form form = new Form();
				form.waitForInfo();
				config.userInfo(form.name, form.email, form.region,
						form.city, form.link, form.os, form.priv);
				if (form.usePr) {
					ConfigProxy cp = new ConfigProxy("YES", form.proxyURL,
							form.proxyPort, form.proxyUsr, form.proxyPass,
							form.noProxy);
				} else {
					ConfigProxy cp = new ConfigProxy("NO");
				}
				form.dispose();
				form = null;
			}
			registered = config.regDel(); // if user already register
			if (!registered) {
				//resubmit registration after 10min
				try {
					// 10 * 60 * 1000 = 600,000 ms between attempts. An interrupt just retries
					// early.
					Thread.sleep(10 * 60 * 1000);
				}
				catch (InterruptedException ie) { }
			}
		}
		
		// Scheduling starts only after registration succeeds, once the first alive request has
		// brought in the new jobs.
		SendAlive alive = new SendAlive();
		try {
			alive.t.join();
		}
		catch (InterruptedException ie) { }
		Scheduler sc = new Scheduler();
		UploadResult upload = new UploadResult();

		// alive request, and new jobs, every 10min
		while (true) {
			try {
				Thread.sleep(10 * 60 * 1000);
			}
			catch (InterruptedException ie) { }
			alive = new SendAlive();
		}
    } // end of main
}
