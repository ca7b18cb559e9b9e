/*
 * Runs an endless background loop that takes a stored job result and turns it into a
 * pipe-separated header row and a matching data row. It posts them through a Page request built
 * from the upload settings. The response file is then scanned for a line starting with OK, which
 * marks the job uploaded before uploaded jobs are purged. With nothing to send, the loop sleeps 30
 * minutes; otherwise it pauses 10 seconds between rounds.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class UploadResult extends Thread
{
   Thread t;
   UploadResult()
   {
     t = new Thread(this);
     t.start();
   }
   public void run()
   {
     int index;
     FormatUploadRes Res;
     String hdString = new String("");
     String dString = new String("");
     String sep = new String("|"); 
     String pgp = new String("Page");
     String pgDp = new String("PageD");
     String pgHead;
     String pgDHead;

     index = 0;
     pgHead = new String("");
     while(true)
     {
       // Fills a fresh Res with the next job's fields.
       Res = new FormatUploadRes();
       Result.getResult(Res);
       // A JobID matching the empty literal is treated as having no pending result, so the loop
       // sleeps and tries again.
       if(Res.JobID == "")
       {
          try
          {
             // sleep for 30 minutes
             Thread.sleep(1800000);
          }
          catch(InterruptedException e)
          {  
          }
          continue;
       }
       // build a fresh header and data row for each upload
       hdString = "";
       dString = "";
       // Header names and data values are appended in the same order, so each column in one row
       // lines up with its value in the other.
       hdString = hdString + "JobID" + sep + "Numstep" + sep + "DelID" + sep + "Tres" + sep;
       dString = dString + Res.JobID + sep + Res.NumStep + sep + Global.getDelID() + sep + Res.jRes  
      	 + sep ; 
       for(index = 0;index < Res.pgRes.size();index++)
       {
          // Columns are numbered from 1, so two pages add Page1|PageD1|Page2|PageD2| to the
          // header.
          pgHead = pgp + (index + 1);
          pgDHead = pgDp + (index + 1);
          String pageLines = (String)Res.pgRes.get(index);
          String compLines = (String)Res.pgDetailRes.get(index);
          hdString = hdString + pgHead + sep + pgDHead + sep;
          dString = dString + pageLines + sep + compLines + sep;
       }
       PageDetails Pg = Global.getUploadDetail();
       PageResult Pgr = new PageResult();
       // The header and data rows become the upload page's request parameters, and the third
       // parameter is left empty.
       Pg.setPgParam(hdString,dString,"");
       Page pg = new Page(Pg,Pgr);
       try
       {
	  // The join ensures Pgr.pgFile holds the response file name before it is read.
	  pg.t.join();
       }
       catch(InterruptedException e)
       {
          System.out.println("UploadResult : Thread Interrupted");
       }
       String pgFileName = Pgr.pgFile;
       try
       {
          BufferedReader in = new BufferedReader(new FileReader(pgFileName));
          String str = new String(""); 
	  boolean alldone = false;
          // Reading stops at the first line starting with OK; without such a line the job stays
          // unmarked.
          while(((str = in.readLine()) != null) && (alldone == false))
          {
	      if(str.startsWith("OK") )
	      {
                 // The job is identified by its ID together with its start time.
                 Result.markUploaded(new String(Res.JobID),new String(Res.Stime) ); 
		 alldone = true;
	      }
          }
          in.close();
       }
       catch(IOException e)
       {
          System.out.println("IOException");
       }
       
       try
       {
	  // purge jobs which have been uploaded
          Result.purgeUploaded();
          // The purge and the pause follow every upload attempt, whether or not it was marked.
          Thread.sleep(10000);
       }
       catch(InterruptedException e)
       {  
       }
    }
  }			
}
