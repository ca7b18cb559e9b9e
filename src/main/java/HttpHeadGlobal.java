/**
 * Pieces of raw HTTP/1.0 request text that Page, which implements this interface, joins in
 * ConstructReq; GET, POST and HTTP10 carry their own spaces, Delim is CRLF, and paramDel ends each
 * field of PgParam and DataSet.
 */
interface HttpHeadGlobal {

	static final String GET = new String("GET ");
	static final String POST = new String("POST ");
	static final String HTTP10 = new String(" HTTP/1.0 ");
	static final String ProxyAuth = new String ("Proxy-Authorization: Basic ");
	static final String Pragma = new String("Pragma: no-cache");
	static final String contLen = new String("Content-Length: ");
	static final String contType = new String ("Content-Type: ");
	static final String urlEncode = new String("application/x-www-form-urlencoded");
	static final String Delim = new String("\r\n");
	static final String EndReq = new String("\n\n");
	static final char paramDel = '|';
	

}
