import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The job profiles of monitor.pro. */
class ProfileTest {
	static final String J1 = "#JPROFILE\nJOBID J1\nTYPE HTTP\nFROM 2026-12-01\nTO 2027-01-31\nSTART 8\nEND 18\n"
			+ "NUMSAMP 20\nNUMSTEP 2\n#JSTOP\nNUMSET 1\nHTTPM GET\nHTTPV 1.0\nURL http://localhost/a.html\nPORT 8080\n"
			+ "PARAM { q|lang| }\nDATASET 1 { hello|en| }\nKEYWORD 1 { NONE }\n#ENDPAG\nHTTPM POST\n"
			+ "URL http://localhost/b.php\n#ENDPAG\n#JEND\n";
	static final String J2 = "#JPROFILE\nJOBID J2\nTYPE HTTP\nFROM 2026-11-01\nTO 2026-11-30\nSTART 0\nEND 24\n"
			+ "NUMSAMP 48\nNUMSTEP 1\n#JSTOP\nNUMSET 1\nHTTPM GET\nHTTPV 1.0\nURL http://localhost/c.html\nPORT 81\n"
			+ "PARAM { x| }\nDATASET 1 { y| }\n#ENDPAG\n#JEND\n";

	static String pro;

	@BeforeEach
	void profiles() throws Exception {
		Site.folder(80);
		pro = Site.elsewhere("monitor.pro");
		Files.writeString(Path.of(pro), J1 + J2);
	}

	@Test
	void listsEachJobWithItsSchedule() {
		ArrayList jobs = Profile.getListJobs();
		assertEquals(2, jobs.size());
		JobInfo j = (JobInfo) jobs.get(0);
		assertEquals("J1 HTTP 2026-12-01T00:00:00Z 2027-01-31T00:00:00Z 8 18 20 2", j.JobID + " " + j.Jtype + " "
				+ j.FromDate.toInstant() + " " + j.ToDate.toInstant() + " " + j.StartTime + " " + j.EndTime
				+ " " + j.NumSample + " " + j.NumSteps);
		assertEquals("J2", ((JobInfo) jobs.get(1)).JobID);
	}

	@Test
	void detailsHoldOnlyThatJobsPagesWithItsDataSet() {
		JobDetails d = Profile.getJobDetails("J1", "HTTP");
		assertEquals("J1", d.JobID);
		assertEquals(2, d.ListPageDetails.size());
		PageDetails p = (PageDetails) d.ListPageDetails.get(0);
		assertEquals("GET 1.0 http://localhost/a.html 8080 q|lang| hello|en|",
				p.Method + " " + p.HTTPV + " " + p.URL + " " + p.Port + " " + p.PgParam + " " + p.DataSet);
		assertEquals("POST http://localhost/b.php", ((PageDetails) d.ListPageDetails.get(1)).Method + " "
				+ ((PageDetails) d.ListPageDetails.get(1)).URL);

		d = Profile.getJobDetails("J2", "HTTP");
		assertEquals(1, d.ListPageDetails.size());
		assertEquals("y|", ((PageDetails) d.ListPageDetails.get(0)).DataSet);
	}

	@Test
	void purgeRemovesExactlyThatJob() throws Exception {
		Profile.purgeExpired("J1", "HTTP");
		assertEquals(J2, Site.read(pro));
	}
}
