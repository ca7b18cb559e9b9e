import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Two runs averaged, kept in trans.res and uploaded. */
class ResultTest {
	static TransResult tr(String job, String stime, int ete, int delay, int size, int failAt) {
		TransResult t = new TransResult(job, stime);
		t.NumSteps = 2;
		t.EtoE = ete;
		for (int p = 1; p <= 2 && (failAt == 0 || p <= failAt); p++) {
			PageResult pg = new PageResult();
			pg.PgURL = "http://localhost/p" + p + ".html";
			ComponentResult c = new ComponentResult();
			c.cmpURL = pg.PgURL;
			c.contentType = "TXT";
			c.cmpDL = delay;
			c.cSize = size;
			pg.compRes.add(c);
			pg.setSize();
			if (p == failAt)
				pg.setFailure("404");
			t.ListPageRes.add(pg);
		}
		if (failAt > 0)
			t.setFailure(failAt);
		return t;
	}

	static ComponentResult comp(TransResult t, int page) {
		return (ComponentResult) ((PageResult) t.ListPageRes.get(page)).compRes.get(0);
	}

	@Test
	void twoRunsAreAveragedByTheRules() {
		TransResult avg = tr("J1", "s", 100, 10, 200, 0).getAvg(tr("J1", "s", 300, 30, 400, 0));
		assertEquals("true 200 20 300 300", avg.trSuccess + " " + avg.EtoE + " " + comp(avg, 1).cmpDL + " "
				+ comp(avg, 1).cSize + " " + ((PageResult) avg.ListPageRes.get(1)).completeSize);

		avg = tr("J1", "s", 100, 10, 200, 1).getAvg(tr("J1", "s", 300, 30, 400, 0));
		assertEquals("true 300 30", avg.trSuccess + " " + avg.EtoE + " " + comp(avg, 0).cmpDL);

		TransResult other = tr("J1", "s", 300, 30, 400, 0);
		comp(other, 0).cmpURL = "http://localhost/other.gif"; // a component of the first run only
		avg = tr("J1", "s", 100, 10, 200, 0).getAvg(other);
		assertEquals("http://localhost/p1.html TXT 10", comp(avg, 0).cmpURL + " " + comp(avg, 0).contentType + " "
				+ comp(avg, 0).cmpDL);

		avg = tr("J1", "s", 100, 10, 200, 2).getAvg(tr("J1", "s", 300, 30, 400, 1));
		assertEquals("false 2 100 2", avg.trSuccess + " " + avg.failAt + " " + avg.EtoE + " " + avg.ListPageRes.size());
	}

	@Test
	void resultFileKeepsEachResultUntilItIsUploaded() throws Exception {
		Site.folder(80);
		String res = Site.elsewhere("trans.res");
		assertTrue(Result.submitTr(tr("J1", "2026-12-18 10:00:00", 100, 10, 200, 2)));
		assertTrue(Result.submitTr(tr("J2", "2026-12-18 11:00:00", 100, 10, 200, 0)));
		FormatUploadRes r = new FormatUploadRes();
		Result.getResult(r);
		assertEquals("J1 2 2026-12-18 10:00:00", r.JobID + " " + r.NumStep + " " + r.Stime);
		StringBuffer id = new StringBuffer(), stime = new StringBuffer();
		r.getJinfo(id, stime);
		assertEquals("J1 2026-12-18 10:00:00", id + " " + stime);
		assertEquals("STM 2026-12-18 10:00:00\nETE 100\nERR 1\nFSN 2\n", r.jRes);
		assertEquals(List.of("URL http://localhost/p1.html\nSIZ 200\nDEL 0\nCMP 1\nERR 0\nFRS \n",
				"URL http://localhost/p2.html\nSIZ 200\nDEL 0\nCMP 1\nERR 1\nFRS 404\n"), r.pgRes);
		assertEquals("URL http://localhost/p1.html\nCNT TXT\nDEL 0 0 0 10\nSIZ 200\nHDS 0\n#\n", r.pgDetailRes.get(0));

		Result.markUploaded("J1", r.Stime);
		Result.purgeUploaded();
		String left = Site.read(res);
		assertFalse(left.contains("J1"));
		assertTrue(left.startsWith("###JSTART\nJID J2\nSTM 2026-12-18 11:00:00\n") && left.endsWith("###JEND\n"), left);
	}

	@Test
	void eachResultIsUploadedOnceWithItsOwnPages() throws Exception {
		Site center = new Site();
		Site.folder(center.port());
		String res = Site.elsewhere("trans.res");
		center.put("/resupload.php", "text/html", "OK\n");
		Result.submitTr(tr("J1", "2026-12-18 10:00:00", 100, 10, 200, 0));
		Result.submitTr(tr("J2", "2026-12-18 11:00:00", 100, 10, 200, 1));
		UploadResult up = new UploadResult();
		assertTrue(Site.within(20, () -> center.requests.size() == 2));
		Thread.sleep(15000);
		assertEquals(2, center.requests.size());
		assertEquals(0, Site.openFiles());
		up.t.interrupt(); // ends the 30 minutes' wait while trans.res is empty
		Thread.sleep(3000);
		assertEquals(2, center.requests.size());
		String d = "&DelID=" + Global.getDelID() + "&Tres=";
		assertTrue(center.requests.get(0).contains("\r\n\r\nJobID=J1&Numstep=2" + d), center.requests.get(0));
		assertTrue(center.requests.get(0).contains("&Page2=URL+http%3A%2F%2Flocalhost%2Fp2.html%0A"));
		assertTrue(center.requests.get(1).contains("\r\n\r\nJobID=J2&Numstep=2" + d));
		assertTrue(center.requests.get(1).contains("&Page1=URL+http%3A%2F%2Flocalhost%2Fp1.html%0A"));
		assertFalse(center.requests.get(1).contains("Page2"));
		assertFalse(Site.read(res).contains("JID"));
	}
}
