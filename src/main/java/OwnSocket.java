/*
 * Opens a socket for Page: to the proxy when Global.proxyStatus says so, otherwise to the URL's
 * host on the given port. Any failure leaves s null and records the exception's short class name,
 * which isErr and getErr report.
 */
import java.net.Socket;

class OwnSocket {
	public Socket s;
	public String sockErr = new String("");

	OwnSocket(String url, int port) {
		try {
			if (Global.proxyStatus(url)) {
				s = new Socket(Global.proxyURL, Global.proxyPort);
				
			} else {
				String host = new String("");
				int a =0,b=0;
				// host lies between the second and the third '/'
				a = url.indexOf('/');
				a = url.indexOf('/', ++a);
				b = url.indexOf('/', ++a);
				host = url.substring(a, b);
				s = new Socket(host, port);
			}
		}catch(Exception e) {
		
				// For example, java.net.ConnectException: Connection refused is cut at the colon
				// and after the last dot, giving ConnectException.
				String Err = new String("");
				Err = e.toString();
				Err = Err.substring(0, Err.indexOf(':'));
				sockErr = Err.substring(Err.lastIndexOf('.') + 1);
				
			
		}
	}
	public boolean isErr() {
		if (sockErr.length() > 0)
			return true;
		else
			return false;
	}
	
	public String getErr() {
		return sockErr;
	}
}
