import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

/** First-start settings, and proxy.conf without a proxy. */
class SettingsTest {
	@Test
	void firstStartWritesTheSettingsThatGlobalReads() throws Exception {
		Site.folder(80);
		Files.delete(Path.of("rcparam.conf"));
		new ConfigDelegate();
		// blank and short comment lines, and no NoProxy line
		Files.writeString(Path.of("rcparam.conf"), "\n# x\n", StandardOpenOption.APPEND);
		Files.writeString(Path.of("proxy.conf"), "UseProxy = NO\n\n#\n");
		String rc = Site.read("rcparam.conf");
		assertTrue(rc.contains("\nDelID =  " + Global.getDelID() + "\n"), rc);
		assertTrue(Global.getDelID().matches("[0-9a-f]{8,}"));
		assertEquals("trans.res", Global.getResultFileName());
		assertEquals("monitor.pro", Global.getProfileFileName());
		assertFalse(Global.proxyStatus("http://localhost/"));
		String[][] expected = { { "POST", "http://localhost/register.php" }, { "GET", "http://localhost/alive.php" },
				{ "GET", "http://localhost/getjob.php" }, { "POST", "http://localhost/resupload.php" } };
		PageDetails[] got = { Global.getRegDetail(), Global.getAliveDetail(), Global.getJobDlDetail(),
				Global.getUploadDetail() };
		for (int i = 0; i < got.length; i++) {
			assertEquals(expected[i][0], got[i].Method);
			assertEquals(expected[i][1], got[i].URL);
			assertEquals(80, got[i].Port);
			assertEquals("1.0", got[i].HTTPV);
		}

		Files.writeString(Path.of("rcparam.conf"), "ResFile = mine.res \n");
		new ConfigDelegate();
		assertEquals("ResFile = mine.res \n", Site.read("rcparam.conf"));
	}

	@Test
	void withoutProxyAPageIsFetchedDirectly() throws Exception {
		Site.folder(80);
		assertTrue(Site.read("proxy.conf").contains("UseProxy =  NO"));
		Site site = new Site();
		site.put("/p.html", "text/html", "<html>hi</html>");
		PageResult r = new PageResult();
		new Page(new PageDetails("GET", "1.0", "http://localhost/p.html", site.port(), "", "", ""), r).t.join();
		assertTrue(r.pgSuccess, r.failReason);
		assertFalse(Global.useProxy);
		assertEquals("GET http://localhost/p.html HTTP/1.0 \r\n\r\n", site.requests.get(0));
	}
}
