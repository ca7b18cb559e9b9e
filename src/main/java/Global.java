/*
 * Loads the program's settings once, in a static initializer that runs when the class is first
 * used. rcparam.conf is read first and supplies the server endpoints and file names; proxy.conf is
 * read second and supplies the proxy settings. Each line's first token is looked up in LOOKUP, and
 * its position selects a switch case through the int constants, so the array and the constants
 * must keep the same order. The getters package the upload, alive, job-download and registration
 * settings as PageDetails. proxyStatus tells Page and OwnSocket, per URL, whether to use the proxy
 * set here or by updateProxy.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class Global {

	/**
	 * True after a UseProxy YES line in proxy.conf or after any updateProxy call; proxyStatus
	 * returns it unless the URL matches noProxy.
	 */
	static boolean useProxy ; 
	static String proxyURL ;
	static int proxyPort;
	private static String proxyUser ;
	private static String proxyPass ;
	
	/**
	 * Page sends this value after the Proxy-Authorization: Basic prefix; it is built from
	 * proxyUser and proxyPass at load, or replaced unchanged by updateProxy.
	 */
	static String authUser ;
	static String noProxy = new String("");

	static String resFile = new String("") ; 
	static String profileFile = new String("") ;
	static String delID = new String("");
	
	static String regURL = new String("");
	static String regMethod = new String("");
	static int regPort;
	static String regVers = new String("");
	
	static String upResURL = new String("");
	static String upResMethod = new String("");
	static int upResPort;
	static String upResVers = new String("");
	
	static String aliveURL = new String("");
	static String aliveMethod = new String("");
	static int alivePort;
	static String aliveVers = new String("");
	
	static String jobdlURL = new String("");
	static String jobdlMethod = new String("");
	static int jobdlPort;
	static String jobdlVers = new String("");
	
	/**
	 * Entry i is the parameter name for the constant with value i below; matching is exact and
	 * case-sensitive.
	 */
	private final static String LOOKUP[] = { "ResFile", "ProfileFile", "DelID", 
										     "UpResURL", "UpResPort", "UpResVers", 
											 "UpResMethod", "AlivePort", "AliveURL",
											 "AliveVers", "AliveMethod", "JobDLURL", 
											 "JobDLPort", "JobDLVers", "JobDLMethod",
				 							 "UseProxy", "ProxyURL", "ProxyPort" , 
				 							 "ProxyUser", "ProxyPass", "NoProxy",
											 "RegURL", "RegPort", "RegVers", 
											 "RegMethod"};
	 
	private final static int ResFile = 0;
	private final static int ProfileFile = 1;
	private final static int DelID = 2;
	private final static int UpResURL = 3;
	private final static int UpResPort = 4;
	private final static int UpResVers = 5;
	private final static int UpResMethod = 6;
	private final static int AlivePort = 7;
	private final static int AliveURL = 8;
	private final static int AliveVers = 9;
	private final static int AliveMethod = 10;
	private final static int JobDLURL = 11;
	private final static int JobDLPort = 12;
	private final static int JobDLVers = 13;
	private final static int JobDLMethod = 14;
	private final static int UseProxy = 15;
	private final static int ProxyURL = 16;
	private final static int ProxyPort  = 17;
	private final static int ProxyUser = 18;
	private final static int ProxyPass = 19;
	private final static int NoProxy = 20;
	private final static int RegURL = 21;
	private final static int RegPort = 22;
	private final static int RegVers = 23;
	private final static int RegMethod = 24;
 	
	static {
		// Proxy lines keep their values only if a UseProxy YES line came earlier in proxy.conf;
		// for example, a ProxyURL line placed before UseProxy YES stores the empty string.
		boolean proxyUsed = false;
		// Both files are opened by relative name, so they are looked up in the process's working
		// directory.
		String rcParamFile = new String("rcparam.conf");
		String proxyFile = new String("proxy.conf");
		
		try {
			BufferedReader bfr ;
			System.out.println("Reading Reporting Center Parameters...");
			bfr = new BufferedReader (new FileReader(rcParamFile));
			String inputLine = new String("");
			while ((inputLine = bfr.readLine()) != null) {
		     	// Each line is split on whitespace as name, separator, value, and the middle token
		     	// is ignored. A line with fewer tokens, such as a blank or short comment line, is
		     	// skipped; proxy.conf below reads a missing value as "".
		     	StringTokenizer st = new StringTokenizer(inputLine) ;
		     	if (st.countTokens() < 3)
		     		continue;
		     	String name = st.nextToken();
		     	st.nextToken();
		     	String value = st.nextToken();
		     	if (name.startsWith("#"))
		     		continue;
		     	// Only rcparam names have cases here; proxy names such as UseProxy found in this
		     	// file, and lookupIndex's -1 for unknown names, reach default.
		     	switch (lookupIndex(name)) {
		     		case ResFile:
		     			resFile = value;
		     			break;
		     		case ProfileFile:
		     			profileFile = value;
		     			break;
		     		case DelID:
		     			delID = value;
		     			break;
		     		case UpResURL:
		     			upResURL = value;
		     			break;
		     		case UpResPort:
		     			upResPort = Integer.parseInt(value);
		     			break;
		     		case UpResVers:
		     			upResVers = value;
		     			break;
		     		case UpResMethod:
		     			upResMethod = value;
		     			break;
		     		case AlivePort:
		     			alivePort = Integer.parseInt(value);
		     			break;
		     		case AliveURL:
		     			aliveURL = value;
		     			break;
		     		case AliveVers:
		     			aliveVers = value;
		     			break;
		     		case AliveMethod:
		     			aliveMethod = value;
		     			break;
		     		case JobDLURL:
		     			jobdlURL = value;
		     			break;
		     		case JobDLPort:
		     			jobdlPort = Integer.parseInt(value);
		     			break;
		     		case JobDLVers:
		     			jobdlVers = value;
		     			break;
		     		case JobDLMethod:
		     			jobdlMethod = value;
		     			break;	
		     		case RegURL:
		     			regURL = value;
		     			break;
		     		case RegPort:
		     			regPort = Integer.parseInt(value);
		     			break;
		     		case RegVers:
		     			regVers = value;
		     			break;
		     		case RegMethod:
		     			regMethod = value;
		     			break;
		     		default:
		     			System.out.println("Unknown Parameter in rcparam.conf ");
		     	}
		 	}
			bfr.close();
			
			System.out.println("Reading Proxy Cofiguration Parameters...");
			bfr = new BufferedReader (new FileReader(proxyFile));
			inputLine = new String("");
			while ((inputLine = bfr.readLine()) != null) {
		     	StringTokenizer st = new StringTokenizer(inputLine) ;
		     	// Two tokens are enough here, so a line such as NoProxy = with no value sets the
		     	// empty string.
		     	if (st.countTokens() < 2)
		     		continue;
		     	String name = st.nextToken();
		     	st.nextToken();
		     	String value = st.hasMoreTokens() ? st.nextToken() : new String("");
		     	if (name.startsWith("#"))
		     		continue;
		     	// rcparam names found in proxy.conf fall to default in this switch in the same
		     	// way.
		     	switch (lookupIndex(name)) {
		     		case UseProxy:
		     			// The comparison ignores case; any value other than YES or NO leaves
		     			// useProxy as it was.
		     			if (value.equalsIgnoreCase("YES")) {
		     				useProxy = true;
		     				proxyUsed = true;
		     			}
		     			if (value.equalsIgnoreCase("NO")) {
		     				useProxy = false;
		     			}
		     			break;
		     		case ProxyURL:
		     			// Until a YES has been read, each proxy field is cleared instead of set.
		     			if (proxyUsed) 
		     				proxyURL = value;
		     			else
		     				proxyURL = new String("");
		     			break;
		     		case ProxyPort:
		     			if (proxyUsed)
		     				proxyPort = Integer.parseInt(value);
		     			else
		     				proxyPort = 0;
		     			break;
		     		case ProxyUser:
		     			if(proxyUsed)
		     				proxyUser = value;
		     			else
		     				proxyUser = new String("");
		     			break;
		     		case ProxyPass:
		     			if (proxyUsed)
		     				proxyPass = value;
		     			else
		     				proxyPass = new String("");
		     			break;
		     		case NoProxy:
		     			if (proxyUsed)
		     				noProxy = value;
		     			else
		     				noProxy = new String("");
		     			break;
		     		default:
		     			System.out.println("Unknown Parameter in proxy.conf ");
		     	}
		 	}
			bfr.close();
		 	// Runs only after both files were read; if proxy.conf had no ProxyUser or ProxyPass
		 	// line, the null field concatenates as the text null.
		 	authUser = Base64.encode(proxyUser + ":" + proxyPass);
		}
		catch (IOException ie) {
			// An IOException from either file, such as a missing file, ends loading: fields read
			// so far keep their values, the rest keep their defaults, and authUser stays null.
			System.out.println("Global: Error in reading configuration files ");
		}
	}
			
	
	public static void showvar() {
		System.out.println("Upload " + upResURL);
		System.out.println("Upload " + upResPort);
		System.out.println("Upload " + upResMethod);
		System.out.println("Upload " + upResVers);
		System.out.println("*****");
		System.out.println("Proxy " + useProxy); 
		System.out.println("Proxy " + proxyUser);
		// credentials are not printed in clear
		System.out.println("Proxy " + "****");
		System.out.println("Proxy " + proxyPort);
		System.out.println("Proxy " + proxyURL);
		System.out.println("Proxy " + "****");
	}
	
	/**
	 * Linear scan of LOOKUP; returns the index of the first exact match, which equals the matching
	 * constant, or -1 so the caller's switch takes default.
	 */
	private static int lookupIndex(String opt) {
	 	for (int i = 0; i < LOOKUP.length; i++) {
	 		if (opt.equals(LOOKUP[i]))
	 			return i;
	 	}
	 	return -1;
	}
	 	
	/**
	 * Replaces the proxy settings at run time and forces useProxy on; user is stored as the ready
	 * authUser value without encoding here, and noProxy is left as it was.
	 */
	public static void updateProxy(String url, int port, String user) {
		proxyURL = url;
		proxyPort = port;
		authUser = user;
		useProxy=true;
	}
	
	public static void setNoProxy(String url) {
		if (url.startsWith("http://")) {
			noProxy = url.substring(new String("http://").length());
		}
	}
	
	public static boolean proxyStatus(String url)
	{
		if (url.startsWith("http://")) {
			url = url.substring(new String("http://").length());// to remove "http://"	
			if (noProxy.length() > 0 && url.startsWith(noProxy) )
				return false;
		}
		return useProxy;
	}
	 public static String getResultFileName(){
	 	return new String(resFile);
	 }
	 
	 public static String getProfileFileName(){
	 	return new String(profileFile);
	 }
	 
	 /**
	  * Each of these getters builds a fresh PageDetails, so a caller that rewrites its URL, as
	  * Page does on a redirect, leaves the static settings unchanged.
	  */
	 public static PageDetails getUploadDetail() {
	 	return new PageDetails(upResMethod, upResVers, upResURL, upResPort,"","","");
	 }
	 
	 public static PageDetails getAliveDetail() {
	 	return new PageDetails(aliveMethod, aliveVers, aliveURL, alivePort, "","","");
	 }
	 
	 public static PageDetails getJobDlDetail() {
	 	return new PageDetails(jobdlMethod, jobdlVers, jobdlURL, jobdlPort,"","","");
	 }
	 
	 public static PageDetails getRegDetail() {
	 	return new PageDetails(regMethod, regVers, regURL, regPort,"","","");
	 }
	 
	 public static String getDelID() {
	 	return delID;
	 }
}
