/*
 * Fetches one URL with a raw HTTP/1.0 GET over OwnSocket and times each stage of the fetch. The
 * constructor starts an inner thread whose run sends the request, reads until the stream ends,
 * splits off the header and takes the status code. A 200 text/html body is saved to a file and
 * walked by a GetImgName visitor, 3xx swaps in the Location URL, and 4xx or 5xx are recorded as
 * failures. Results land in the shared ComponentResult, and obSynch.exitThread() is called before
 * each return.
 */
import com.quiotix.html.parser.HtmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

class Component extends Thread implements HttpHeadGlobal {
	/**
	 * run executes on this separate thread wrapped around the object, not on the Component thread
	 * itself, so the constructor must set the three fields before starting it.
	 */
	Thread t = new Thread(this);
	ComponentResult CRLocal;
	ComponentDetails CDLocal;
	NumThread obSynch;

	public Component(ComponentDetails in, ComponentResult out, NumThread obT) {
		t.setName("Component");
		CDLocal = in;
		CRLocal = out;
		obSynch = obT;
		t.start();
	}

	public void run() {

		String buffer = new String("");
		String contentType = new String("");
		int connectTm = 0;// connection delay
		int reqDelay = 0;// request delay, send time
		int FBDelay = 0;// First byte delay
		int hSize = 0;// header size
		int cSize = 0;// total object size read
		byte[] bArr = new byte[4096];
		int len = 0;
		// connection
		long t1 = new Date().getTime(), t2 = 0, t3 = 0, t4 = 0;

		String statusCode;
		StringBuffer sb = new StringBuffer(ConstructReq());
		OwnSocket obOSconn = new OwnSocket(CDLocal.cmpURL, CDLocal.cmpPort);

		if (obOSconn.isErr()) {
			CRLocal.setFailure(obOSconn.getErr());
			CRLocal.cmpURL = CDLocal.cmpURL;
			obSynch.exitThread();
			return;
		} else {
			// retrieve streams of socket
			t2 = new Date().getTime();// time of connection established

			// t1 was taken before the request was built and OwnSocket was created, so this delay
			// includes both.
			connectTm = (int) (t2 - t1);

			boolean first = true;

			try {

				InputStream is = obOSconn.s.getInputStream();
				OutputStream os = obOSconn.s.getOutputStream();

				// send request to server
				os.write(sb.toString().getBytes());
				t3 = new Date().getTime();// time of request completely sent
				reqDelay = (int) (t3 - t2);

				// read response from server
				while ((len = is.read(bArr, 0, bArr.length)) >= 0) {
					if (first == true) {
						first = false;
						// first byte received
						FBDelay = (int) ((new Date().getTime()) - t3);
					}
					// one char per byte, so that the sizes below count bytes
					buffer = buffer + new String(bArr, 0, len, "ISO-8859-1");
				}// while
				obOSconn.s.close();

			}// try
			catch (Exception e) {
				// Keeps only the simple exception class name, e.g.
				// "java.net.SocketTimeoutException: Read timed out" becomes
				// "SocketTimeoutException".
				String strErr = new String(e.toString());
				int colon = strErr.indexOf(':');
				if (colon >= 0) {
					strErr = strErr.substring(0, colon);
				}
				strErr = strErr.substring(strErr.lastIndexOf('.') + 1);
				CRLocal.setFailure(strErr);
				CRLocal.cmpURL = CDLocal.cmpURL;
				try { obOSconn.s.close(); } catch (Exception ce) { }
				obSynch.exitThread();
				return;
			}

		} // else
		t4 = new Date().getTime();// time of had received the entire object

		/*****************
		 * Collect details
		 *************************/

		String header = getHeader(buffer);
		// the answer ended before its header did
		if (header.equals("")) {
			CRLocal.setFailure("EOFException");
			CRLocal.cmpURL = CDLocal.cmpURL;
			obSynch.exitThread();
			return;
		}

		// cSize counts header and body together, and the body size is later cSize - hSize, e.g.
		// 1200 bytes read with a 200-byte header gives 1000.
		hSize = hSize + header.length();
		cSize = cSize + buffer.length();

		OutputStreamWriter ofph;

		String tok = new String("");
		String sline = new String("");

		// status line
		sline = header.substring(0, header.indexOf(HttpHeadGlobal.Delim));
		int pos = sline.indexOf(" ");
		// Takes the token between the first and second spaces, e.g. "HTTP/1.0 200 OK" yields
		// "200".
		tok = sline.substring(pos + 1, sline.indexOf(" ", pos + 1));
		statusCode = tok;

		 
		if (statusCode.equals("200")) {
			contentType = getHeadParam(header, "Content-Type");
			// The match is exact apart from case, so a value with parameters such as "text/html;
			// charset=UTF-8" is neither saved nor parsed.
			if (contentType.equalsIgnoreCase("text/html")) {

				// get file name and save html page
				int index = 0;
				String fname = new String("");
				index = CDLocal.cmpURL.lastIndexOf('/');
				fname = new String(CDLocal.cmpURL.substring(index + 1));
				long t8 = new Date().getTime();
				// The name is the current millisecond count plus the last path segment, e.g. 123
				// and ".../a/index.html" give "123index.html".
				String fullname = t8 + fname;

				File fp = new File(fullname);
				try {
					fp.createNewFile();
				} catch (Exception e) {
					System.out.println(" Error in creating file  " + e);
				}
				try {
					// Appending with ISO-8859-1 writes each char back as the byte it was read as,
					// and the offset skips the header so only the body is stored.
					ofph = new OutputStreamWriter(new FileOutputStream(fullname, true), "ISO-8859-1");
					ofph.write(buffer, header.length(),
							(buffer.length() - header.length()));
					header = "";
					ofph.flush();
					ofph.close();
				} catch (Exception e) {
					System.out.println(" exception in writing page to file "+ e);
				}

				// get embedded Url list
				ArrayList embUrlList=new ArrayList();
				GetImgName obGI;		
				try {		
					FileInputStream fsP = new FileInputStream(fullname);
					HtmlParser parser = new HtmlParser(fsP); 
					
					obGI = new GetImgName(System.out,embUrlList);
					         
		        	parser.HtmlDocument().accept( obGI);
		               
		          	fsP.close();
							
				}
		  		catch(Exception ep1) {
		  			System.out.println(" Exception in opening file Exception "+ep1);
		        }
				buffer = "";
			}
		} // 200

		/********** Check status : if it starts with 3..., 4... or 5... ************/

		// if indicates redirection
		if (statusCode.startsWith("3")) {
				String newLoc = new String("");
				newLoc = getHeadParam(header, "Location");
				// No new request is made here; the Location value only becomes the URL reported in
				// the result below.
				CDLocal.cmpURL = newLoc;
		}

		// if indicates failure
		if (statusCode.startsWith("4")) {
			CRLocal.setFailure(statusCode);
			CRLocal.cmpURL = CDLocal.cmpURL;
			obSynch.exitThread();
			return;
		}

		// if indicates error
		if (statusCode.startsWith("5")) {
			CRLocal.setFailure(statusCode);
			CRLocal.cmpURL = CDLocal.cmpURL;
			obSynch.exitThread();
			return;
		}

		/**********************************************************************************/

		CRLocal.cmpURL = CDLocal.cmpURL;


		// contentType is filled only for status 200, so other responses keep the default category;
		// the prefix test ignores case, e.g. "image/png" becomes "IMG".
		if (contentType.regionMatches(true, 0, "text", 0, 4))
			CRLocal.contentType = new String("TXT");
		if (contentType.regionMatches(true, 0, "image", 0, 5))
			CRLocal.contentType = new String("IMG");
		if (contentType.regionMatches(true, 0, "video", 0, 5))
			CRLocal.contentType = new String("VID");
		if (contentType.regionMatches(true, 0, "audio", 0, 5))
			CRLocal.contentType = new String("AUD");

		CRLocal.connectDelay = connectTm;
		CRLocal.sendReqDelay = reqDelay;
		CRLocal.FBLatency = FBDelay;
		CRLocal.cmpDL = (int) (t4 - t1);
		CRLocal.headerSize = hSize;
		CRLocal.cSize = cSize - hSize;
		
		obSynch.exitThread();
		return;
	}

	/***************************************************************************/

	private String ProxyReq(String urlstr, int pNo) {

		int idx = 0;
		String idxStr = new String("");
		idx = urlstr.indexOf('/', 8);
		if (idx < 0) // no path after the host
			idx = urlstr.length();
		idxStr = urlstr.substring(0, idx);
		idxStr = idxStr + ":" + pNo; // append port No
		idxStr = idxStr + urlstr.substring(idx);
		return idxStr;
	}

	/**
	 * Builds the request line from GET, the URL and HTTP10, adds the proxy authorization header
	 * only when Global reports a proxy, then ends with EndReq.
	 */
	private String ConstructReq() {
		StringBuffer request = new StringBuffer("");
		String uriS = new String("");
		String hvers = new String("");

		boolean pxyStatus = Global.proxyStatus(CDLocal.cmpURL);

		hvers = HttpHeadGlobal.HTTP10; 

		if (pxyStatus)
			uriS = HttpHeadGlobal.GET + ProxyReq(CDLocal.cmpURL, CDLocal.cmpPort);
		else
			uriS = HttpHeadGlobal.GET + CDLocal.cmpURL;

		uriS = uriS + hvers + HttpHeadGlobal.Delim;
		request.append(uriS);
		if (pxyStatus)
			request.append(HttpHeadGlobal.ProxyAuth + Global.authUser);
		request.append(HttpHeadGlobal.EndReq);
		return request.toString();
	}

	/**
	 * Splits on Delim and returns everything through the first empty line's delimiter, e.g.
	 * "A<D>B<D><D>body" gives "A<D>B<D><D>", or "" when no empty line exists.
	 */
	private String getHeader(String buffer) {
		String result = new String("");
		int endIdx = 0, startIdx = 0;
		String tmpStr = new String("");
		while (true) {
			endIdx = buffer.indexOf(HttpHeadGlobal.Delim, startIdx);
			if (endIdx < 0) {
				return result;
			}
			tmpStr = buffer.substring(startIdx, endIdx);
			if (tmpStr.equals("")) {
					// an empty line ends the header
				result = new String(buffer.substring(0, endIdx + HttpHeadGlobal.Delim.length()));
				return result;
			}
			startIdx = endIdx + HttpHeadGlobal.Delim.length();
		}
	}

	/******************************************************************/

	private String getHeadParam(String str, String param) {
		String result = new String("");
		int start = 0;
		int end = 0;
		start = str.indexOf(param);
		if (start < 0)
			return result;
		start = str.indexOf(" ", start);
		end = str.indexOf(HttpHeadGlobal.Delim, start);
		if (end < 0)
			return result;
		result = str.substring(start + 1, end);
		return result;
	}

}
