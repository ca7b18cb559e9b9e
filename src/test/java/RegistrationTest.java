import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Registration with the Reporting Center. */
class RegistrationTest {
	static Site center;
	static ConfigDelegate config;

	@BeforeAll
	static void start() throws Exception {
		center = new Site();
		Site.folder(center.port());
		config = new ConfigDelegate();
	}

	static void userInfo(String link) {
		new File("userinfo.conf").delete();
		config.userInfo("Ann Lee", "ann@example.org", "AsiaPac", "New York", link, "Win2K", "Ddc");
	}

	@Test
	void anOkAnswerRegistersAndIsNotAskedAgain() throws Exception {
		userInfo("D56");
		center.requests.clear();
		center.put("/register.php", "text/html", "OK\n");
		assertTrue(config.regDel());
		assertEquals(1, center.requests.size());
		String q = center.requests.get(0);
		assertTrue(q.startsWith("POST http://localhost/register.php HTTP/1.0 \r\n"), q);
		assertTrue(q.endsWith("\r\n\r\nDelID=" + Global.getDelID() + "&Name=Ann+Lee&Email=ann%40example.org"
				+ "&DReg=AsiaPac&DCity=New+York&DLink=D56&DOp=Win2K&DAc=Ddc&DProxy=NO"), q);
		assertTrue(Site.read("userinfo.conf").contains("\nRegistered = YES \nName = Ann Lee\n"));

		assertTrue(config.regDel());
		assertEquals(1, center.requests.size());
	}

	@Test
	void anotherAnswerLeavesTheDelegateUnregistered() throws Exception {
		userInfo("");
		center.requests.clear();
		center.put("/register.php", "text/html", "FAIL\n");
		assertFalse(config.regDel());
		assertTrue(center.requests.get(0).endsWith("&DLink=&DOp=Win2K&DAc=Ddc&DProxy=NO"), center.requests.get(0));
		assertTrue(Site.read("userinfo.conf").contains("\nRegistered = NO  \n"));
	}
}
