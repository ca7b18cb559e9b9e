import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Timing a transaction: its pages and their components. */
class TransactionTest {
	static Site site;
	static byte[] gif = "\u00e9".repeat(150).getBytes(java.nio.charset.StandardCharsets.UTF_8); // 300 bytes
	static String html = "<html><body><img src=\"a.gif\"><img src=\"/missing.gif\"></body></html>";

	@BeforeAll
	static void start() throws Exception {
		Site.folder(80);
		site = new Site();
		site.put("/moved.html", "302 Found", "Location: http://localhost/index.html\r\n", new byte[0]);
		site.put("/index.html", "text/html", html);
		site.put("/a.gif", "200 OK", "Content-Type: image/gif\r\n", gif);
	}

	static TransResult run(String... urls) {
		JobDetails job = new JobDetails();
		job.JobID = "J1";
		for (String u : urls) {
			String[] p = u.split(" ");
			job.ListPageDetails.add(new PageDetails("GET", "1.0", p[0], Integer.parseInt(p[1]), "q|x|", "a b|c&d=e|", ""));
		}
		return new Transaction(job).getResult();
	}

	@Test
	void timesThePageAndEachComponent() {
		TransResult tr = run("http://localhost/moved.html " + site.port());
		assertTrue(tr.trSuccess);
		assertEquals(1, tr.NumSteps);
		assertEquals("GET http://localhost/moved.html?q=a+b&x=c%26d%3De HTTP/1.0 \r\n\r\n", site.requests("moved").get(0));
		assertFalse(site.requests("/index.html?q=a+b").isEmpty());

		PageResult pg = (PageResult) tr.ListPageRes.get(0);
		assertEquals("http://localhost/index.html", pg.PgURL);
		Map<String, ComponentResult> c = new HashMap<>();
		for (Object o : pg.compRes)
			c.put(((ComponentResult) o).cmpURL, (ComponentResult) o);
		assertEquals(3, c.size());
		ComponentResult img = c.get("http://localhost/a.gif");
		assertEquals("IMG 300 true", img.contentType + " " + img.cSize + " " + img.cmpSuccess);
		ComponentResult missing = c.get("http://localhost/missing.gif");
		assertEquals("false 404", missing.cmpSuccess + " " + missing.failReason);
		ComponentResult page = c.get("http://localhost/index.html");
		assertEquals("TXT " + html.length(), page.contentType + " " + page.cSize);
		assertEquals(300 + html.length(), pg.completeSize);
		assertEquals(3, pg.NumComp);
	}

	@Test
	void anAnswerEndingBeforeItsHeaderDoesFailsThatPartOnly() {
		site.answers.put("/cut.gif", "HTTP/1.0 200 OK\r\n".getBytes());
		site.answers.put("/cut.html", "HTTP/1.0 200 OK\r\n".getBytes());
		site.put("/cuts.html", "text/html", "<html><img src=\"cut.gif\"></html>");
		int p = site.port();
		TransResult tr = assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> run("http://localhost/cuts.html " + p, "http://localhost/cut.html " + p));
		assertEquals("false 2 EOFException", tr.trSuccess + " " + tr.failAt + " "
				+ ((PageResult) tr.ListPageRes.get(1)).failReason);
		ComponentResult cut = (ComponentResult) ((PageResult) tr.ListPageRes.get(0)).compRes.get(0);
		assertEquals("http://localhost/cut.gif false EOFException", cut.cmpURL + " " + cut.cmpSuccess + " " + cut.failReason);
	}

	@Test
	void aFailingPageEndsTheTransactionAtThatStep() throws Exception {
		int p = site.port();
		TransResult tr = run("http://localhost/index.html " + p, "http://localhost/gone.html " + p,
				"http://localhost/never.html " + p);
		assertEquals("false 2 2 3", tr.trSuccess + " " + tr.failAt + " " + tr.ListPageRes.size() + " " + tr.NumSteps);
		assertEquals("404", ((PageResult) tr.ListPageRes.get(1)).failReason);
		assertTrue(site.requests("never").isEmpty());

		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		tr = run("http://localhost/index.html " + closed, "http://localhost/never.html " + p);
		assertEquals("false 1 1", tr.trSuccess + " " + tr.failAt + " " + tr.ListPageRes.size());
		PageResult pg = (PageResult) tr.ListPageRes.get(0);
		assertFalse(pg.pgSuccess);
		assertEquals("ConnectException", pg.failReason);
		assertTrue(site.requests("never").isEmpty());
	}
}
