/*
 * Runs the job schedule on its own thread. The constructor loads the job list from Profile, gives
 * each job an interval and a first run time, drops expired jobs and starts thread t on run. run
 * loops forever, visiting jobs in round-robin order. For a due job it builds two Transaction
 * objects 30 seconds apart, appends the average of their results through Result.submitTr and
 * advances the job's next time. It then sleeps until the earliest ActualNext and merges newly
 * listed jobs through getNewJob. NextSch is the grid time on the schedule and ActualNext the
 * jittered time the job really runs.
 */
import java.util.ArrayList;
import java.util.Date;

class Scheduler extends Thread
{
	Thread t;
	ArrayList listJ;

	Scheduler()
	{
		t = new Thread(this);
		listJ = new ArrayList();

		// The list from this first call is replaced on the next line, which reloads the full list
		// from Profile.
		listJ = getNewJob(listJ); // for initial list of jobs
		
		listJ = Profile.getListJobs();

		int i = 0;

		while(i < listJ.size())
		{

			JobInfo j = (JobInfo) listJ.get(i);

			// interval is in minutes: for StartTime 9, EndTime 17 and NumSample 16 it is
			// (17-9)*60/16 = 30.
			j.interval = (j.EndTime - j.StartTime)*60 / j.NumSample;

			j.NextSch = getNextSchedule(j.FromDate, j.ToDate, j.StartTime, j.EndTime);
			j.ActualNext = j.NextSch;

			// getNextSchedule returns the current time once a profile has ended, which is later
			// than this limit, so such a job is purged from Profile and removed.
			long LastSch = j.ToDate.getTime();
			LastSch = LastSch + ((j.EndTime * 60 * 60 * 1000) );  // the last second of the last endTime;

			boolean schd = true;

			if(j.NextSch.getTime() > LastSch)
			{
				Profile.purgeExpired(j.JobID, j.Jtype);
				listJ.remove(i);
				schd = false;
			}

			if(schd)
			{
				// i advances only when nothing was removed, because a removal shifts the next job
				// into slot i.
				i++;
			}
			
		}


		t.start();
	}

	public void run()
	{
		int index = 0;
		long currentTime;

		while(true)
		{
			JobInfo j = new JobInfo();
			Date date = new Date();

			// no job yet, or every job expired: wait for new ones
			if(listJ.size() == 0)
			{
				try{
					Thread.sleep(60*1000); // 1 minute
				}catch(InterruptedException e){}
				listJ = getNewJob(listJ);
				continue;
			}

			// A job that is not yet due is passed over, and index still moves on to the next job.
			j = (JobInfo)listJ.get(index);

			if(j.ActualNext.compareTo(date) <= 0)
			{
				
				JobDetails job;
				job = new JobDetails();
				job = Profile.getJobDetails(j.JobID, j.Jtype);
			
				System.out.println("Scheduler:\tScheduling the job\t\n"+job.toString());
				Transaction Tobj = new Transaction(job);
				try{
					Thread.sleep(30*1000); // 30 seconds
				}catch(InterruptedException e){}
				Transaction Tobj1 = new Transaction(job);
				Result.submitTr(Tobj.getResult().getAvg(Tobj1.getResult()));
				
				// update the next schedule time, kept inside the day's START..END hours
				j.NextSch = new Date(j.NextSch.getTime() + (j.interval*60*1000));
				// inDay is the time of day counted from FromDate. With StartTime 9, EndTime 17 and
				// interval 30, a 16:45 slot becomes 17:15; inDay of 17.25 hours is past 17, so the
				// slot moves to the next day's 09:00. A slot before 09:00 moves to 09:00 the same
				// day.
				long inDay = (j.NextSch.getTime() - j.FromDate.getTime()) % (24*60*60*1000);
				if(inDay < j.StartTime*60*60*1000 || inDay >= j.EndTime*60*60*1000)
					j.NextSch = new Date(j.NextSch.getTime() - inDay + (inDay < j.StartTime*60*60*1000 ? 0 : 24*60*60*1000) + j.StartTime*60*60*1000);
				// The jitter is in minutes. For interval 30, minRand -9 and maxRand 9 give random
				// from -8 to 8, since Math.random()*17 truncates to 0..16. It is added only to
				// ActualNext, so NextSch stays on the grid and offsets do not build up.
				int minRand = -(int)(j.interval * 0.30);
				int maxRand = (int)(j.interval * 0.30);
				int random = minRand + 1 + (int)(Math.random() * (maxRand - minRand - 1));			
				j.ActualNext = new Date(j.NextSch.getTime() + random*60*1000);
				
			}
			
			long LastSch = j.ToDate.getTime() + (j.EndTime * 60 * 60 * 1000) ;

			// Checked on every pass, due or not. After a removal the index wraps to 0 if it runs
			// past the end, and the loop restarts without sleeping.
			if(j.NextSch.getTime() > LastSch) 
			{
				listJ.remove(index);
				if(index >= listJ.size())
					index = 0;
				continue;
			}
			else
				index++;

			index = index % (listJ.size());
			
			long sleepTime = 0;
		
			currentTime = new Date().getTime();

			JobInfo firstJob = new JobInfo();
			long minSleep;
			firstJob = (JobInfo)listJ.get(0);
			// minSleep is the gap to the earliest ActualNext of any job. A zero or negative gap
			// means a job is overdue, and the loop runs again at once.
			minSleep = firstJob.ActualNext.getTime() - currentTime;


			for(int itr = 1; itr< listJ.size(); itr++)
			{
				JobInfo job1 = new JobInfo();
				job1 = (JobInfo)listJ.get(itr);

	
				if(minSleep > (job1.ActualNext.getTime() - currentTime))
					minSleep = job1.ActualNext.getTime() - currentTime;

			}
			
			sleepTime = minSleep;
			

			if(sleepTime > 0)
			{
				System.out.println("Scheduler : sleeping for "+(sleepTime/(1000*2))+" seconds");
				try{
					Thread.sleep(sleepTime);
					// New jobs are merged only after the sleep completes; an interrupt skips the
					// merge.
					listJ = getNewJob(listJ);
				}catch(InterruptedException e){}
			}

		}

	}

	/**
	 * Tests whether now lies between fromdate plus starthr hours and todate plus endhr hours, and
	 * inside one of the windows stepped a day at a time from that first start.
	 */
	boolean schNow(Date fromdate, Date todate, int starthr, int endhr)
	{
		long currentTime = new Date().getTime();
		long firstdate = (fromdate.getTime() + (starthr * 60 * 60 * 1000) );
		long timelimit = (todate.getTime() + (endhr * 60 * 60 * 1000) );
		if(currentTime >= firstdate && currentTime <= timelimit)
		{
			long newfromdate = firstdate;
			long newtodate = (firstdate + (endhr * 60 * 60 * 1000));
			while(newtodate <= timelimit)
			{
				if((newfromdate <= currentTime)&&(currentTime <= newtodate))
					return true;
				else
				{
					newfromdate += 24*60*60*1000;
					newtodate += 24*60*60*1000;
				}
			}		
			return false;
		}	
		else
			return false;
	}

	/**
	 * Returns the first day's start if the profile has not begun. It returns the current time if
	 * now is inside a day's window or after the profile ends. Otherwise it returns the next day's
	 * start: with hours 9 and 17 at 20:00, the loop finds now between that day's 17:00 and the
	 * next day's 09:00 and returns that 09:00.
	 */
	Date getNextSchedule(Date fromdate, Date todate, int starthr, int endhr)
	{
		Date currentDate = new Date();									// now
		
		long currentTime = currentDate.getTime();
		long firstdate = fromdate.getTime() + (starthr * 60 * 60 * 1000);	// from date + start time
		
		long timelimit = todate.getTime() + (endhr * 60 * 60 * 1000);
		long profileEnds = todate.getTime() + (endhr * 60 * 60 * 1000);			// to date + end time (ending of this job)

		if(currentTime < firstdate)								
			return new Date(firstdate);
		if(currentTime > profileEnds)
		{
			return currentDate;	    // handles case in reallocating in case of expired profile
		}

		long newfromdate = firstdate;							
		long newtodate = (fromdate.getTime() + (endhr * 60 * 60 * 1000));
	
		while( newtodate <= timelimit)
		{

			if((newfromdate <= currentTime)&&(currentTime <= newtodate))
				return currentDate;
			else
			{
				newfromdate += 24*60*60*1000;
				// between the end of one interval and the start of the next day's
				if((currentTime <= newfromdate)&&(newtodate <= currentTime))
					return new Date(newfromdate);
				newtodate += 24*60*60*1000;
			}
		}
		return currentDate;
	}

	/**
	 * Adds to listIn in place each Profile job whose JobID, compared case-insensitively, is not
	 * there yet, scheduling it as the constructor does. Jobs already in the list keep their state,
	 * and expired new jobs are purged instead of added.
	 */
	private ArrayList getNewJob(ArrayList listIn)   //just gets new (entry/exit) in the profile not the existing jobs.
	{
		ArrayList listNew = Profile.getListJobs();

		boolean jfound = false;

		for(int i = 0; i < listNew.size(); i++)			
		{
			JobInfo ni = (JobInfo)listNew.get(i);
			jfound = false;
			
			for(int j = 0; (j < listIn.size() && !jfound) ;j++)
			{
				JobInfo ii = (JobInfo)listIn.get(j);
				if(ii.JobID.equalsIgnoreCase(ni.JobID))
					jfound = true;
			}
			if(!jfound)   // a new job
			{
				
				boolean schd = true;
				
				ni.interval = (ni.EndTime - ni.StartTime)*60 / ni.NumSample;

				ni.NextSch = getNextSchedule(ni.FromDate, ni.ToDate, ni.StartTime, ni.EndTime);
				ni.ActualNext = ni.NextSch;

				long LastSch = ni.ToDate.getTime();
				LastSch = LastSch + ((ni.EndTime * 60 * 60 * 1000) ); 


				if(ni.NextSch.getTime() > LastSch)
				{
					Profile.purgeExpired(ni.JobID, ni.Jtype);
					schd = false;
				}

				if(schd)
					listIn.add(ni);
			}
		}	
		return listIn;
	}
	
}
