/**
 * Holds one fetch's outcome: URL, content category, stage delays and sizes, plus a success flag
 * that setFailure clears while storing the reason.
 */
class ComponentResult {
	String cmpURL = new String("");
	String contentType = new String("");
	int connectDelay = 0;
	int sendReqDelay = 0;
	int FBLatency = 0;
	int cmpDL = 0;
	int cSize = 0;
	int headerSize = 0;
	
	boolean cmpSuccess = true;
	String failReason = new String("");
	
	public void setFailure(String str)
	{
		cmpSuccess=false;
		failReason = str;
	}
	
	/**
	 * Prints only URL, category, total delay and body size.
	 */
	public String toString()
	{
		String resStr = new String("");
		resStr = resStr + "Component URL \t: " + cmpURL + "\n";
		resStr = resStr + "Component Content: " + contentType + "\n";
		resStr = resStr + "Component Delay\t: " + cmpDL + "\n";
		resStr = resStr + "Component Size\t: " + cSize + "\n";
		return resStr;
	}
	
}
