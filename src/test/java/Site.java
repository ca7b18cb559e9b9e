import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test web server (and proxy) on a free loopback port: answers each request by its path, records
 * each request whole, and closes every connection.
 */
class Site {
	final ServerSocket server;
	final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	Site() throws Exception {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true)
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (Exception e) {
					return;
				}
		});
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void put(String path, String status, String headers, byte[] body) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(("HTTP/1.0 " + status + "\r\n" + headers + "Content-Length: " + body.length + "\r\n\r\n").getBytes());
		b.writeBytes(body);
		answers.put(path, b.toByteArray());
	}

	void put(String path, String type, String body) {
		put(path, "200 OK", "Content-Type: " + type + "\r\n", body.getBytes());
	}

	/** The requests whose request line holds text. */
	List<String> requests(String text) {
		List<String> r = new ArrayList<>();
		synchronized (requests) {
			for (String q : requests)
				if (q.lines().findFirst().orElse("").contains(text))
					r.add(q);
		}
		return r;
	}

	private void serve(Socket s) {
		try (s) {
			InputStream in = s.getInputStream();
			String q = "";
			while (!q.contains("\r\n\r\n") && !q.contains("\n\n")) {
				int c = in.read();
				if (c < 0)
					break;
				q += (char) c;
			}
			Matcher m = Pattern.compile("Content-Length: (\\d+)").matcher(q);
			if (m.find())
				q += new String(in.readNBytes(Integer.parseInt(m.group(1))), "ISO-8859-1");
			requests.add(q);
			String path = q.split(" ")[1].replaceFirst("^http://[^/]*", "").replaceFirst("\\?.*", "");
			OutputStream out = s.getOutputStream();
			out.write(answers.getOrDefault(path, "HTTP/1.0 404 Not Found\r\n\r\n".getBytes()));
			out.flush();
		} catch (Exception e) {
		}
	}

	/** Waits up to the given seconds for the condition. */
	static boolean within(int seconds, java.util.function.BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !ok.getAsBoolean(); i++)
			Thread.sleep(100);
		return ok.getAsBoolean();
	}

	/**
	 * Empties the test folder and writes rcparam.conf as a first start does, its Reporting Center
	 * URLs at rcPort, and proxy.conf with no proxy.
	 */
	static void folder(int rcPort) throws Exception {
		File dir = new File("").getAbsoluteFile();
		if (!dir.getName().equals("work"))
			throw new IllegalStateException("run the tests through Maven, in target/work");
		for (File f : dir.listFiles())
			f.delete();
		new ConfigDelegate();
		Path rc = Path.of("rcparam.conf");
		Files.writeString(rc, Files.readString(rc).replace("Port = 80 ", "Port = " + rcPort + " "));
		new ConfigProxy("NO");
	}

	/**
	 * Points rcparam.conf's file at /dev/shm, another file system than this folder's, where a
	 * rename from this folder fails; returns its new path.
	 */
	static String elsewhere(String file) throws Exception {
		String moved = "/dev/shm/" + ProcessHandle.current().pid() + file;
		Path rc = Path.of("rcparam.conf");
		Files.writeString(rc, Files.readString(rc).replace("= " + file + " ", "= " + moved + " "));
		new File(moved).delete();
		new File(moved).deleteOnExit();
		return moved;
	}

	/** How many files of this folder the JVM holds open. */
	static int openFiles() {
		String dir = new File("").getAbsolutePath();
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(dir))
					n++;
			} catch (Exception e) {
			}
		return n;
	}

	/** The file's text, "" when it is missing. */
	static String read(String file) {
		try {
			return Files.readString(Path.of(file));
		} catch (java.io.IOException e) {
			return "";
		}
	}
}
