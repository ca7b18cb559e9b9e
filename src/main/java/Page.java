/*
 * Downloads one page on its own thread and records timings and sizes into a PageResult shared with
 * the creator. run builds a raw request, opens an OwnSocket, and gathers chunks until the blank
 * line ending the header has arrived. A 4xx or 5xx answer ends with setFailure, a 3xx reissues the
 * request to the Location URL, and a 2xx streams the body into a GetImgTag. After that thread
 * finishes, run adds one ComponentResult and sets the page totals.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

class Page extends Thread implements HttpHeadGlobal {

	/**
	 * The constructor starts this separate Thread, which wraps this object, so run executes on t
	 * and the Page thread itself is never started.
	 */
	Thread t = new Thread(this);
	PageDetails PgLocal;
	PageResult PRLocal;

	ComponentDetails CmpDetail;
	ComponentResult CmpResult;

	Page(PageDetails local, PageResult r) {

		t.setName("Page");
		PgLocal = local;
		PRLocal = r;
		t.start();
	}

	public void run() {

		byte[] readBuf = new byte[4096];
		int cSize = 0; //component Size
		int header = 0;
		int busy = 1;
		int connectTime = 0;
		int sendReqTime = 0;
		int firstbyte = 0;
		String head = new String("");

		GetImgTag pgImage = null;
	
		// start of the whole download, redirections included
		Date startD = new Date();
		long begin =startD.getTime();

		
		
		while (busy == 1) {
			String clientRequest = new String(ConstructReq());
			OwnSocket page = new OwnSocket(PgLocal.URL, PgLocal.Port);
			
			
			if(page.isErr()) {
				PRLocal.setFailure(page.getErr());
				return;
			}
			
			Date b = new Date();
			long begConnect = b.getTime();
			// Measured from begin, after OwnSocket has connected, so after a redirect it also
			// covers the earlier rounds.
			connectTime = (int)(begConnect - begin);

			try {
				InputStream is = page.s.getInputStream();
				OutputStream os = page.s.getOutputStream();
				os.write(clientRequest.getBytes());
				
				Date c = new Date();
				long begSend = c.getTime();
				sendReqTime = (int)(begSend - begConnect);

				int bytesRead = 0;
				boolean created = false;
				boolean written = false;
				//header located and stored for error check
				String temp = new String("");
				boolean passHeader = false;

				
				
				while ((bytesRead = is.read(readBuf, 0, readBuf.length)) >= 0) {
				
					if (!created){
						Date d = new Date();
						//time from sending the request to the first byte
						firstbyte = (int)(d.getTime() - begSend);
						created = true;
					}
					
					if (!passHeader) {
						// Chunks are joined until a blank line ends the header.
						// one char per byte, so that the offsets below count bytes
						temp = temp + new String(readBuf, 0, bytesRead, "ISO-8859-1");

						// getHeader rescans the joined text from the start on each chunk and
						// returns the header only once the blank line has arrived.
						head = getHeader(temp, 0);

						if (!head.equals("")) {
							passHeader = true;
							header = header + head.length();
						}
						if (passHeader == true) {
							String statusCode;
							int start = 0;
							String newURL = new String("");

							// For example, for the status line HTTP/1.0 404 Not Found, the text
							// between the first and second spaces gives 404.
							start = head.indexOf(HttpHeadGlobal.Delim, start);
							statusCode = head.substring(0, start);

							int statStart = 0, statEnd = 0;
							statStart = statusCode.indexOf(' ', statStart);
							statEnd = statusCode.indexOf(' ', ++statStart);
							statusCode = statusCode.substring(statStart,
									statEnd);
							if (statusCode.startsWith("4")) {
								PRLocal.PgURL=PgLocal.URL;
								PRLocal.setFailure(statusCode);
								busy = 0;
								page.s.close();
								return;
							}
							if (statusCode.startsWith("5")) {
								PRLocal.PgURL=PgLocal.URL;
								PRLocal.setFailure(statusCode);
							  	busy=0;
							  	page.s.close();
							  	return;
							}

							// Only 2xx creates pgImage and ends the outer loop after this
							// response.
							if (statusCode.startsWith("2")) {
								pgImage = new GetImgTag(PgLocal,PRLocal);
								busy = 0;
							}
							if (statusCode.startsWith("3")) {
								newURL = "";
								newURL = getHeadParam(head, "Location");

								PgLocal.URL = newURL;
								page.s.close();
								break; //back to the start of the busy loop

							} //end of if status code == 3XX
						} //end status code checking

					} //end if header not passed
					// A 3xx answer has already left the read loop through the break above, so it
					// never writes body bytes.
					if (passHeader == true) {
						if (written == true){
							pgImage.write(readBuf, 0, bytesRead);
							cSize += bytesRead;
						}
						else {
							// body part that arrived together with the header
							pgImage.write(
									temp.getBytes("ISO-8859-1"),
									head.length(),
									temp.length() - head.length());

							written = true;
							// cSize counts body bytes only; for example, a first read of 700
							// characters with a 250-character header adds 450.
							cSize += temp.length() - head.length();
						}
					}
					try {
						// Each chunk is followed by a 150 ms pause, which is counted in tDelay and
						// CompleteDL.
						Thread.sleep(150);
					}
					catch(InterruptedException ie){ }
				}// end of while  

				// busy is 0 here only after a 2xx.
				if(busy == 0)
					pgImage.pageComplete();
				// After a 3xx, passHeader is true, so control falls through to the busy loop,
				// which repeats with the Location URL.
				page.s.close();
				// the answer ended before its header did
				if (!passHeader) {
					PRLocal.setFailure("EOFException");
					return;
				}
				

			}// try
			catch (Exception e) {
					String Err = new String();
					Err = e.toString();
					Err = Err.substring(0, Err.indexOf(':'));
					Err = Err.substring(Err.lastIndexOf('.') + 1);
					PRLocal.setFailure(Err);
					try { page.s.close(); } catch (Exception ce) { }
					return;
			}
			
			
		} // end of while busy loop

		Date complDL = new Date();
		// tDelay ends when the last response's stream ends; CompleteDL below also includes the
		// wait for the GetImgTag thread.
		int tDelay = (int) (complDL.getTime() - begin);
		
		try {
			// Waits for the GetImgTag thread so that the totals set below include its work.
			if(pgImage.t.isAlive())
				pgImage.t.join();
		}
		catch(InterruptedException ie){
			System.out.println(" Thread Interrupted");
		}
		
		Date d = new Date();
		long end = d.getTime();
		
		ComponentResult cr = new ComponentResult();
		cr.cmpURL = PgLocal.URL;
		cr.contentType = new String("TXT");
		cr.connectDelay = connectTime;
		cr.sendReqDelay = sendReqTime;
		cr.FBLatency = firstbyte;
		cr.cmpDL = tDelay;
		cr.cSize = cSize;
		cr.headerSize = header;
		
		PRLocal.compRes.add(cr);
		PRLocal.PgURL = PgLocal.URL;
		PRLocal.CompleteDL = (int)(end - begin);
		PRLocal.setSize();
	}

	private String ProxyReq(String s, int port) {

		int i = 0;
		String hostname = new String("");

		i = s.indexOf('/', 8);
		if (i < 0) // no path after the host
			i = s.length();
		hostname = s.substring(0, i);
		hostname = hostname + ':' + port;

		return hostname + s.substring(i);
	}

	private String ConstructReq() {

		String request = new String("");
		String postData = new String("");
		String version = new String("");
		boolean proxy = Global.proxyStatus(PgLocal.URL);
				
		
		if (PgLocal.Method.equalsIgnoreCase("Get"))
			request = HttpHeadGlobal.GET;
		if (PgLocal.Method.equalsIgnoreCase("Post"))
			request = HttpHeadGlobal.POST;

		if (proxy) {
			request += ProxyReq(PgLocal.URL, PgLocal.Port);
			
		}
		else {
			request += PgLocal.URL;
		}

		if ((PgLocal.Method.equalsIgnoreCase("Get")) && (PgLocal.PgParam.length() > 0)) {
			request += "?";
			request += paramReq(PgLocal.PgParam, PgLocal.DataSet);
		}
		if (PgLocal.HTTPV.equalsIgnoreCase("1.0"))
			version = HttpHeadGlobal.HTTP10;
		request += version;
		request += HttpHeadGlobal.Delim;

		if (proxy) {
			
			request += HttpHeadGlobal.ProxyAuth + Global.authUser + HttpHeadGlobal.Delim;
			request += HttpHeadGlobal.Pragma + HttpHeadGlobal.Delim;
			
		}
		// POST sends the same encoded pairs as a body after the blank line, with Content-Length
		// equal to the body's character count.
		if (PgLocal.Method.equalsIgnoreCase("Post")) {
			postData += new String(paramReq(PgLocal.PgParam, PgLocal.DataSet));

			request += HttpHeadGlobal.contType + HttpHeadGlobal.urlEncode + HttpHeadGlobal.Delim;
			request += HttpHeadGlobal.contLen + postData.length() + HttpHeadGlobal.Delim;
			request += HttpHeadGlobal.Delim + postData;
		}
		request += HttpHeadGlobal.Delim;

		return request;
	}

	/**
	 * Both strings hold fields that each end with '|', read in step: for example, names a|b| and
	 * values 1|x y| give a=1&b=x+y. A last name without a closing '|' is dropped.
	 */
	private String paramReq(String paramName, String dataSet) {
		String parameter = new String("");
		String Name = new String("");
		String Value = new String("");
		boolean notEnd = true;
		int index = 0;
		int nameI = 0, valueI = 0;
		int ns = 0, ve;

		while (notEnd) {

			ns = nameI;
			ve = valueI;

			nameI = paramName.indexOf(HttpHeadGlobal.paramDel, ns);
			if (nameI < 0)
				break;

			valueI = dataSet.indexOf(HttpHeadGlobal.paramDel, ve);

			if (index > 0)
				parameter += '&';

			Name = removeSpecial(paramName.substring(ns, nameI));
			Value = removeSpecial(dataSet.substring(ve, valueI));
			parameter = parameter + Name + "=" + Value;
			nameI++;
			valueI++;

			index++;
		}

		return parameter;
	}

	/**
	 * Percent-encodes each listed character from the low byte of its char, then turns spaces into
	 * '+'; for example, a&b c becomes a%26b+c, while a literal '+' is encoded as %2B and stays
	 * distinct.
	 */
	private String removeSpecial(String bb) {

		int i = 0;
		String temp = new String("");
		String forbiden = new String("$&+,/:;=?@\"<>#%{}|\\^~[]`\n");
		char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		byte b;
		String output = new String(bb);
		for (i = 0; i < output.length(); i++) {
			char p = output.charAt(i);
			b = (byte) output.charAt(i);
			if (forbiden.indexOf(p) >= 0) {
				temp += "%" + hex[(b >> 4) & 0xf] + hex[b & 0xf];
			} else
				temp += output.charAt(i);

		}//for
		output = temp;
		output = output.replace(' ', '+');
		return output;
	}

	// returns the header up to and including the empty line, or "" if not complete yet
	private String getHeader(String testHead, int i) {
		String temp = new String("");
		int a = 0;

		a = testHead.indexOf(HttpHeadGlobal.Delim, i);
		if (a < 0)
			return temp;
		temp = testHead.substring(i, a);
		if (temp.equals(""))
			return (testHead.substring(0, i + HttpHeadGlobal.Delim.length()));
		i = a + HttpHeadGlobal.Delim.length();

		return getHeader(testHead, i);
	}

	private String getHeadParam(String s, String param) {

		int k = 0, term = 0;
		String newURL = new String("");
		int newURLExist = 0;
		newURLExist = s.indexOf(param);
		if (newURLExist < 0)
			return newURL;

		k = s.indexOf(" ", newURLExist);
		term = s.indexOf(HttpHeadGlobal.Delim, k);
		if (term < 0)
			return newURL;

		newURL = s.substring(k + 1, term);

		return newURL;
	}

}
