import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The start of a registered delegate: alive and new jobs, and upload. */
class MyMainTest {
	@Test
	void aRegisteredDelegateTakesNewJobsAndUploadsWaitingResults() throws Exception {
		Site center = new Site();
		Site.folder(center.port());
		Files.writeString(Path.of("userinfo.conf"), "Registered = YES \n");
		String job = SchedulerTest.profile("J7", "2099-01-01", "2099-01-31", "http://localhost/", 80);
		center.put("/alive.php", "text/html", "OK\nADDJOB J7 HTTP\n");
		center.put("/getjob.php", "text/html", job);
		center.put("/resupload.php", "text/html", "OK\n");
		Result.submitTr(ResultTest.tr("J1", "2026-12-18 10:00:00", 100, 10, 200, 0));

		Thread main = new Thread(() -> MyMain.main(new String[0]));
		main.setDaemon(true);
		main.start();

		assertTrue(Site.within(20, () -> center.requests("resupload").size() == 1));
		String id = Global.getDelID();
		assertTrue(center.requests.get(0).startsWith("GET http://localhost/alive.php?ID=" + id + " HTTP/1.0 "));
		assertTrue(center.requests.get(1).startsWith("GET http://localhost/getjob.php?JobID=J7&JType=HTTP HTTP/1.0 "));
		assertEquals(job + "\n", Site.read("monitor.pro"));
		assertTrue(center.requests.get(2).contains("JobID=J1&Numstep=2&DelID=" + id));
		assertTrue(Site.within(5, () -> !Site.read("trans.res").contains("J1")));
	}
}
