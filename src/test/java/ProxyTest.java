import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Every request through the proxy, with the user's credentials, but for NoProxy hosts. */
class ProxyTest {
	@Test
	void aTransactionGoesThroughTheProxyButForNoProxyHosts() throws Exception {
		Site proxy = new Site();
		Site site = new Site();
		Site.folder(80);
		new File("proxy.conf").delete();
		new ConfigProxy("YES", "localhost", proxy.port(), "bob", "s3cret", "");
		for (Site s : new Site[] { proxy, site }) {
			s.put("/index.html", "text/html", "<html><img src=\"a.gif\"><link Stylesheet href=\"/s.css\"></html>");
			s.put("/a.gif", "image/gif", "GIF89a");
			s.put("/s.css", "text/css", "p {}");
		}
		JobDetails job = new JobDetails();
		job.ListPageDetails.add(new PageDetails("GET", "1.0", "http://localhost/index.html", site.port(), "", "", ""));

		assertTrue(new Transaction(job).getResult().trSuccess);
		String auth = "\r\nProxy-Authorization: Basic Ym9iOnMzY3JldA==";
		assertEquals("GET http://localhost:" + site.port() + "/index.html HTTP/1.0 " + auth + "\r\nPragma: no-cache\r\n\r\n",
				proxy.requests("index").get(0));
		assertEquals("GET http://localhost:" + site.port() + "/a.gif HTTP/1.0 " + auth + "\n\n", proxy.requests("a.gif").get(0));
		assertEquals(3, proxy.requests.size());
		assertTrue(site.requests.isEmpty());

		Global.setNoProxy("http://localhost");
		assertTrue(new Transaction(job).getResult().trSuccess);
		assertEquals(3, proxy.requests.size());
		assertEquals(3, site.requests.size());
		assertEquals("GET http://localhost/s.css HTTP/1.0 \r\n\n", site.requests("s.css").get(0));

		// a component with no path after its host, through the proxy
		site.put("/index.html", "text/html", "<html><img src=\"http://127.0.0.1\"></html>");
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new Transaction(job).getResult()).trSuccess);
		assertEquals(1, proxy.requests("GET http://127.0.0.1:" + site.port() + " HTTP/1.0 ").size());
	}

	@Test
	void base64EncodesEachGroupLength() {
		assertEquals("TWFu", Base64.encode("Man"));
		assertEquals("TWFueQ==", Base64.encode("Many"));
		assertEquals("TWFueTo=", Base64.encode("Many:"));
		assertEquals("", Base64.encode(""));
		assertEquals(java.util.Base64.getEncoder().encodeToString("b\u00f6b:p\u00e4ss".getBytes()), Base64.encode("b\u00f6b:p\u00e4ss"));
	}
}
