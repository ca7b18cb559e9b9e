/*
 * Holds the outcome of one run of a job: timing, step count, per-page results and the step where
 * it failed. getAvg merges two runs of the same job. It keeps one run whole when either failed,
 * and averages the two only when both succeeded, pairing pages by position and components by URL.
 */
import java.util.ArrayList;

class TransResult
{

	String JobID;
	String StartTime;
	int NumSteps;
	int EtoE;
	ArrayList ListPageRes; 

	boolean trSuccess;
	/**
	 * failAt is the step number given to setFailure; it stays 0 while trSuccess is true.
	 */
	int failAt;

	TransResult(String JobID, String StartTime)
	{
		this.JobID = new String(JobID);
		this.StartTime = new String(StartTime);
		
		ListPageRes = new ArrayList();

		trSuccess = true;

		failAt = 0;
	}
	
	public String getJID()
	{
		return JobID;
	}
	
	public void setFailure(int i)
	{
		trSuccess = false;
		failAt = i;
	}

	/**
	 * If both runs failed, the one with the larger failAt is kept, and this run on a tie. If only
	 * one failed, the successful one is kept. Either way the page list is a shallow clone, so page
	 * objects are shared. If both succeeded, EtoE is averaged with integer division, so 1200 and
	 * 1301 give 1250, and NumSteps, trSuccess and failAt come from this run.
	 */
	public TransResult getAvg(TransResult tr2)   /* this and the argument must have same number of pages and same number of components ... */
	{
		
		int i;

		TransResult tr1 = this;

		PageResult pageR1;
		PageResult pageR2;
		PageResult avgPage;

		ComponentResult tempcomp1;
		ComponentResult tempcomp2;
		ComponentResult avgComp;

		TransResult trRES = new TransResult(JobID, StartTime);

		if( tr1.trSuccess == false && tr2.trSuccess == false)
		{
			if(tr1.failAt == tr2.failAt)
			{
				trRES.NumSteps = tr1.NumSteps;
				trRES.EtoE = tr1.EtoE;
				trRES.ListPageRes = (ArrayList) tr1.ListPageRes.clone();
				trRES.trSuccess = tr1.trSuccess;
				trRES.failAt = tr1.failAt;

				return trRES;
			}
			else if(tr1.failAt > tr2.failAt)
			{
				trRES.NumSteps = tr1.NumSteps;
				trRES.EtoE = tr1.EtoE;
				trRES.ListPageRes = (ArrayList) tr1.ListPageRes.clone();
				trRES.trSuccess = tr1.trSuccess;
				trRES.failAt = tr1.failAt;

				return trRES;
			}
			else if(tr2.failAt > tr1.failAt)
			{
				trRES.NumSteps = tr2.NumSteps;
				trRES.EtoE = tr2.EtoE;
				trRES.ListPageRes = (ArrayList) tr2.ListPageRes.clone();
				trRES.trSuccess = tr2.trSuccess;
				trRES.failAt = tr2.failAt;

				return trRES;
			}
		}
		if(tr1.trSuccess == true && tr2.trSuccess != true)
		{
			trRES.NumSteps = tr1.NumSteps;
			trRES.EtoE = tr1.EtoE;
			trRES.ListPageRes = (ArrayList) tr1.ListPageRes.clone();
			trRES.trSuccess = tr1.trSuccess;
			trRES.failAt = tr1.failAt;

			return trRES;
		}


		if(tr2.trSuccess == true && tr1.trSuccess != true)
		{
			trRES.NumSteps = tr2.NumSteps;
			trRES.EtoE = tr2.EtoE;
			trRES.ListPageRes = (ArrayList) tr2.ListPageRes.clone();
			trRES.trSuccess = tr2.trSuccess;
			trRES.failAt = tr2.failAt;

			return trRES;
		}

		/* from this point tr1 is success & tr2 is success and need to */
		/* to get avg of results from both tr1 and tr2 */


		trRES.NumSteps = tr1.NumSteps;
		trRES.EtoE = (tr1.EtoE+tr2.EtoE)/2;
		trRES.trSuccess = tr1.trSuccess;
		trRES.failAt = tr1.failAt;

		// Pages are paired by index, so tr2 needs at least as many pages as this run or get throws
		// IndexOutOfBoundsException. Extra pages of tr2 are ignored.
		for( i = 0; i < tr1.ListPageRes.size(); i++)
		{

			/* for getting average of two pages */

			ArrayList cl = new ArrayList();
			pageR1 = new PageResult();
			pageR2 = new PageResult();
			avgPage = new PageResult();


			pageR1 = (PageResult)tr1.ListPageRes.get(i);
			pageR2 = (PageResult)tr2.ListPageRes.get(i);

			avgPage.PgURL = pageR1.PgURL;
			avgPage.completeSize = (pageR1.completeSize+pageR2.completeSize)/2;
			avgPage.CompleteDL = (pageR1.CompleteDL+pageR2.CompleteDL)/2;

			// cl is searched by cmpURL for each of page one's components; components found only in
			// page two are dropped.
			cl = (ArrayList)pageR2.compRes.clone();


			int j = 0;

			/* for each component of page 1 */
			for(int k = 0; k < pageR1.compRes.size(); k++)
			{
				tempcomp1 = new ComponentResult();
				tempcomp2 = new ComponentResult();
				avgComp = new ComponentResult();

				tempcomp1 = (ComponentResult)pageR1.compRes.get(k);
			
				boolean cfound = false;	

				// On a match the loop exits with tempcomp2 still holding the matching component.
				for(j = 0; cfound != true && j < cl.size(); j++)
				{
					tempcomp2 = (ComponentResult)cl.get(j);
					if(tempcomp1.cmpURL.equals(tempcomp2.cmpURL))
						cfound = true;
				}
				

				if(cfound == true)
				{					
					avgComp.cmpURL = tempcomp1.cmpURL;
					avgComp.contentType = tempcomp1.contentType;
				

					// If only one side failed, the successful side's values are kept; if both
					// failed, page one's are kept.
					if(tempcomp1.cmpSuccess == false && tempcomp2.cmpSuccess == false)
					{


						avgComp.connectDelay = tempcomp1.connectDelay;
						avgComp.sendReqDelay = tempcomp1.sendReqDelay;
						avgComp.FBLatency = tempcomp1.FBLatency;
						avgComp.cmpDL = tempcomp1.cmpDL;
						avgComp.cSize = tempcomp1.cSize;
						avgComp.headerSize = tempcomp1.headerSize;
						
						avgComp.cmpSuccess = tempcomp1.cmpSuccess;
						avgComp.failReason = tempcomp1.failReason;

					}
					else if(tempcomp1.cmpSuccess == true && tempcomp2.cmpSuccess == false)
					{


						avgComp.connectDelay = tempcomp1.connectDelay;
						avgComp.sendReqDelay = tempcomp1.sendReqDelay;
						avgComp.FBLatency = tempcomp1.FBLatency;
						avgComp.cmpDL = tempcomp1.cmpDL;
						avgComp.cSize = tempcomp1.cSize;
						avgComp.headerSize = tempcomp1.headerSize;
						
						avgComp.cmpSuccess = tempcomp1.cmpSuccess;
						avgComp.failReason = tempcomp1.failReason;

					}
					else if(tempcomp1.cmpSuccess == false && tempcomp2.cmpSuccess == true)
					{
						avgComp.connectDelay = tempcomp2.connectDelay;
						avgComp.sendReqDelay = tempcomp2.sendReqDelay;
						avgComp.FBLatency = tempcomp2.FBLatency;
						avgComp.cmpDL = tempcomp2.cmpDL;
						avgComp.cSize = tempcomp2.cSize;
						avgComp.headerSize = tempcomp2.headerSize;
						
						avgComp.cmpSuccess = tempcomp2.cmpSuccess;
						avgComp.failReason = tempcomp2.failReason;

					}
					else
					{
						// Both sides succeeded, so each measurement is the mean of the two values.
						avgComp.connectDelay = (tempcomp1.connectDelay+tempcomp2.connectDelay)/2;
						avgComp.sendReqDelay = (tempcomp1.sendReqDelay+tempcomp2.sendReqDelay)/2;
						avgComp.FBLatency = (tempcomp1.FBLatency+tempcomp2.FBLatency)/2;
						avgComp.cmpDL = (tempcomp1.cmpDL+tempcomp2.cmpDL)/2;
						avgComp.cSize = (tempcomp1.cSize+tempcomp2.cSize)/2;
						avgComp.headerSize = (tempcomp1.headerSize+tempcomp2.headerSize)/2;
						
					}
					

				}
		
				// A component with no match in page two keeps page one's values unchanged.
				if(cfound == false)
				{	
					avgComp.cmpURL = tempcomp1.cmpURL;
					avgComp.contentType = tempcomp1.contentType;
					avgComp.connectDelay = tempcomp1.connectDelay;
					avgComp.sendReqDelay = tempcomp1.sendReqDelay;
					avgComp.FBLatency = tempcomp1.FBLatency;
					avgComp.cmpDL = tempcomp1.cmpDL;
					avgComp.cSize = tempcomp1.cSize;
					avgComp.headerSize = tempcomp1.headerSize;
					
					avgComp.cmpSuccess = tempcomp1.cmpSuccess;
					avgComp.failReason = tempcomp1.failReason;

				}
			avgPage.compRes.add(avgComp);
			}

			avgPage.setSize();	
			trRES.ListPageRes.add(avgPage);

		}
	
		return trRES;
	}

}
