/**
 * Carries the target URL and port handed to one Component.
 */
class ComponentDetails {
	String cmpURL;
	int cmpPort;
	
	ComponentDetails( String urlStr, int pNo)
	{
		cmpURL = new String(urlStr);
		cmpPort = pNo;
	}
}
