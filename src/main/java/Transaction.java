/*
 * Runs a job's pages one after another on a thread of its own and collects each page's result into
 * a TransResult. getResult blocks callers until the run has finished. The two sides coordinate
 * through the done and isWaiting flags under this object's lock.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class Transaction extends Thread
{
   Thread t;
   TransResult TrRes;
   PageResult  PgRes;
   PageDetails PgDetail;
   JobDetails  TrDetail;
   boolean   done;
   boolean   isWaiting;
   Transaction(JobDetails JobDetail)
   {
     done = false;
     isWaiting = false;
     // run executes on this separate Thread that wraps the object, not on the Transaction thread
     // itself.
     t = new Thread(this);
     TrDetail = JobDetail;
     t.start();
   }
   public void run()
   {
	   int index;
	   Page  pg;
	   DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   df.setTimeZone(TimeZone.getTimeZone("GMT"));
	   Date dt1 = new Date();
	   String  stamp = new String(df.format(dt1));
	   String  juid = new String(TrDetail.getJID());
	   TrRes = new TransResult(juid,stamp);

	   long st = new Date().getTime();
	   for(index=0;index<TrDetail.ListPageDetails.size();index++)
	   {
	      PgRes = new PageResult();
	      PgDetail = (PageDetails)TrDetail.ListPageDetails.get(index);
	      pg = new Page(PgDetail,PgRes);
	      // wait for Page Thread to complete

	      try
	      {
		// Joining keeps the pages strictly sequential, so PgRes is complete before it is recorded.
		pg.t.join();
              }
              catch(InterruptedException e)
              {
		System.out.println(" Thread Interrupted");
	      }

	      TrRes.ListPageRes.add(PgRes);
	      if(PgRes.pgSuccess == false)
	      {
		  // The failure is the 1-based step, so a failing third page gives 3, and the later pages
		  // are skipped.
		  TrRes.setFailure(index+1);
		  break;
	      }
	   }
	   
	   long et = new Date().getTime();
	   // This is the configured page count, even when the loop stopped early.
	   TrRes.NumSteps = TrDetail.ListPageDetails.size();
	   // Elapsed milliseconds across the pages actually run.
	   TrRes.EtoE = (int)(et - st);
	   trdone();
	}

	synchronized public TransResult getResult() 
        {
	   // Setting isWaiting before testing done, under the shared lock, tells trdone to notify this
	   // caller.
	   isWaiting = true;
	   if(!done) 
	   {
  	     try 
             {
                 wait();
	     } 
	     catch(InterruptedException e) 
             {
	     } 
	   }
	   return TrRes;
        }

   private synchronized void trdone() 
   {
        done = true;
        if(isWaiting) 
	{
          notify();
        }
   }
}
