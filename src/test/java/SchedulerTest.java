import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Scheduling: each run of a job is two transactions averaged into trans.res. */
class SchedulerTest {
	static final long H = 60 * 60 * 1000, DAY = 24 * H;

	static String profile(String id, String from, String to, String url, int port) {
		return "#JPROFILE\nJOBID " + id + "\nTYPE HTTP\nFROM " + from + "\nTO " + to + "\nSTART 0\nEND 24\nNUMSAMP 48\n"
				+ "NUMSTEP 1\n#JSTOP\nNUMSET 1\nHTTPM GET\nHTTPV 1.0\nURL " + url + "\nPORT " + port
				+ "\nPARAM { NONE }\n#ENDPAG\n#JEND\n";
	}

	@Test
	void expiredJobsArePurgedAtStartAndWindowsAreKept() throws Exception {
		Site.folder(80);
		String future = profile("JF", "2099-01-01", "2099-01-31", "http://localhost/f.html", 80);
		Files.writeString(Path.of("monitor.pro"), profile("J0", "2020-01-01", "2020-01-31", "http://localhost/", 80) + future);
		Scheduler sc = new Scheduler();
		assertEquals(future, Site.read("monitor.pro"));

		long now = System.currentTimeMillis();
		Date from = new Date(now + 2 * DAY);
		assertEquals(from.getTime() + 3 * H, sc.getNextSchedule(from, new Date(now + 5 * DAY), 3, 5).getTime());
		from = new Date(now - DAY - H);
		long next = sc.getNextSchedule(from, new Date(now + 3 * DAY), 0, 2).getTime();
		assertTrue(next >= now && next < now + 1000);
		from = new Date(now - DAY - 5 * H);
		assertEquals(from.getTime() + 2 * DAY + 2 * H, sc.getNextSchedule(from, new Date(now + 3 * DAY), 2, 4).getTime());
		next = sc.getNextSchedule(new Date(now - 5 * DAY), new Date(now - 2 * DAY), 0, 24).getTime();
		assertTrue(next >= now && next < now + 1000);
	}

	@Test
	void aJobAddedLaterRunsTwiceIntoTheResultFile() throws Exception {
		Site site = new Site();
		site.put("/index.html", "text/html", "<html>hello</html>");
		Site.folder(80);
		Files.writeString(Path.of("monitor.pro"), "");
		Scheduler sc = new Scheduler();
		Thread.sleep(1000);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("GMT"));
		long now = System.currentTimeMillis();
		int hour = (int) (now % DAY / H);
		// a two-hour window from this hour, one sample a day
		Files.writeString(Path.of("monitor.pro"), profile("J0", "2020-01-01", "2020-01-31", "http://localhost/", 80)
				+ profile("J1", day.format(new Date(now - 2 * DAY)), day.format(new Date(now + 2 * DAY)),
				"http://localhost/index.html", site.port()).replace("START 0\nEND 24\nNUMSAMP 48",
				"START " + hour + "\nEND " + Math.min(hour + 2, 24) + "\nNUMSAMP 1"));

		assertTrue(Site.within(75, () -> site.requests.size() == 1));
		assertFalse(Site.read("trans.res").contains("JID J1"));
		assertTrue(Site.within(40, () -> Site.read("trans.res").contains("###JEND")));
		assertEquals(2, site.requests.size());
		assertTrue(Site.read("trans.res").startsWith("###JSTART\nJID J1\n"));
		assertFalse(Site.read("monitor.pro").contains("J0"));
		long tomorrow = now - now % DAY + DAY + hour * H;
		assertTrue(Site.within(5, () -> ((JobInfo) sc.listJ.get(0)).NextSch.getTime() == tomorrow));
	}
}
