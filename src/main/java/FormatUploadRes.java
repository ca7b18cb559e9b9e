import java.util.ArrayList;

// Class to hold the HTML of jobReport and pageReport (Profiler Result)

class FormatUploadRes
{
	
	String JobID ="";
	int NumStep;
	String Stime;
	// jRes - html for jobReport(like job detail, height,average etc.)
	String jRes = new String(""); 

	//	pageres - html for PageReport(like PageDetails,TotalDetails) 
	ArrayList pgRes;		//keeps hold of pgres
	
	// pgDetails- html for component(like ip running status etc)
	// there may be many component for a single page
	ArrayList pgDetailRes;					//keep hold of pgdetail
	
	/**
	 * NumStep is 0 and JobID is "" until setJobInfo() is called.
	 */
	FormatUploadRes()
	{	
		Stime = new String("");
		
		pgRes = new ArrayList();
		pgDetailRes = new ArrayList();
	}
	
	
	/**
	 * addT replaces the job HTML. addP and addD append, keeping the order of the calls.
	 */
	public void addT(String jRes)
	{
		this.jRes = jRes;
	}
	public void addP(String pgRes)
	{
		this.pgRes.add(pgRes);
	}
	public void addD(String pgDetailRes)
	{
		this.pgDetailRes.add(pgDetailRes);
	}
	
	public void setJobInfo(String JobID,int NumStep)
	{
		this.JobID = JobID;
		this.NumStep = NumStep;
	}
	public void getJinfo(StringBuffer Jid, StringBuffer Stime)
	{
		Jid.append(JobID);
		Stime.append(this.Stime);
	}
	
}
