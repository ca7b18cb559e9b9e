/*
 * Keeps a plain-text job profile file, named by Global, in step with a list of jobs. getProfiles
 * downloads the profile of each pending job through a Page, waits for its thread and appends the
 * result to the file. getListJobs reads one summary JobInfo per job block, getJobDetails finds one
 * job's block and turns its pages into PageDetails, and purgeExpired rewrites the file without a
 * given job's block. Each public method is static synchronized on Profile, so within one process
 * these reads and rewrites of the file never overlap.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

class Profile
{
  /**
   * Resolved once when the class loads; every method reads or rewrites this same file.
   */
  static final String pfName = new String(Global.getProfileFileName());
  
  /**
   * For each pending job, fills the job-download request from Global with the job's id and type,
   * then runs a Page with a fresh PageResult. The downloaded file, named by the result's pgFile,
   * is then copied onto the end of the profile file.
   */
  public static synchronized void getProfiles(ArrayList Jobs)
  {
    String JobID  = new String("");
    String JTYP   = new String("");
    String delimit = new String("|");
    for (int i = 0; i < Jobs.size(); i++)
      {
        PendingJob p = (PendingJob)Jobs.get(i);
        JobID = p.Jid;
        JTYP  = p.JType;
   
        // Names and values line up by position: for id 42 and type X, Par is JobID|JType| and
        // DataSet is 42|X|, each with a trailing delimiter.
        String Par = new String("");
        Par +="JobID";Par+=delimit;
        Par +="JType";Par+=delimit;
        
        String DataSet = new String("");
        DataSet +=JobID;DataSet+=delimit;
        DataSet +=JTYP; DataSet+=delimit;

        PageDetails JobDlDetail = Global.getJobDlDetail();
        PageResult JobRes = new PageResult(); 
        JobDlDetail.setPgParam(Par,DataSet,"");
      
        Page GetJobPage = new Page(JobDlDetail,JobRes);
        try
          {
            
            // Waits for the Page's thread t to end, so JobRes is read only after it ends; an
            // interrupt is printed and the loop still goes on to read JobRes.
            GetJobPage.t.join();
            
          }
        catch (InterruptedException e)
          {
            System.out.println("Profile : Thread Interrupted");
          }
        // pgFile is opened below as the path of the downloaded profile.
        String JobProfile = JobRes.pgFile;
        System.out.println(JobProfile);   
  
      try
      {
        // append the downloaded job profile to the profile file
        int bufSize = 4096;
        char buffer[];
        buffer = new char [bufSize];
        int bytes_read   = 0;
        int offset       = 0;
        int newlineasc   = '\n';
       
      	InputStreamReader r = new FileReader(JobProfile);
      	OutputStreamWriter w = new FileWriter(pfName,true);
        
        // read returns -1 at the end of the stream, which ends the loop; offset stays 0 because
        // each chunk is read into the buffer from its start.
        while((bytes_read = r.read(buffer,0,bufSize)) > 0)
        {
          w.write(buffer,offset,bytes_read);
        }
        
        // The trailing newline stops the next appended profile's first line from joining this
        // one's last line.
        w.write(newlineasc);
        w.close();
        r.close();
      }
      catch (Exception e)
      {
        // A failure is printed and the loop moves on to the next job, so one bad download doesn't
        // stop the rest.
        System.out.println(" exception in writing page to file : Profile.java "+e);
      }
      }
  }
         

  /**
   * Reads the profile from top to bottom, keeping the latest value seen for each summary key, and
   * adds one JobInfo each time a #JSTOP line appears. Each value is the second
   * whitespace-separated token of its line.
   */
  public static synchronized ArrayList getListJobs()
  {
    ArrayList ret = new ArrayList();
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(pfName));
      String line = new String("");
      String JobID = new String("");
      String JTYP  = new String("");
      Date   from = new Date();
      Date   to   = new Date();
      // sb, se, ns and nst hold START, END, NUMSAMP and NUMSTEP. Like JobID, JTYP and the dates,
      // they are never reset between blocks, so a key missing from one block keeps the previous
      // block's value.
      int sb = 0; int se = 0; int ns = 0; int nst = 0;  
      
      
      while(true)
      {
        line = br.readLine();
        if (line == null)break;
        if (line.startsWith("#JPROFILE"))
        {
        }
        // startsWith matches on a prefix, so the order of these checks doesn't matter, but a line
        // only needs to begin with a key's name to match it.
        if (line.startsWith("JOBID"))
        {
  				StringTokenizer st = new StringTokenizer(line);
  				st.nextToken();
  				// A line that holds only its key throws NoSuchElementException here.
  				JobID = st.nextToken();
        }
        if (line.startsWith("TYPE"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          JTYP = st.nextToken();
        }
        if (line.startsWith("FROM"))
        {
            StringTokenizer st = new StringTokenizer(line);
  	   	    st.nextToken();
  	    	  String Dt = new String(st.nextToken());
           
            String formatstring = "yyyy-MM-dd";
		        SimpleDateFormat sdf = new SimpleDateFormat();
            // The parsed date is midnight GMT, whatever time zone the host uses.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		        sdf.applyPattern(formatstring);
		        // parse with a ParsePosition returns null instead of throwing when the text
		        // doesn't match the pattern, so from can become null.
		        from = sdf.parse(Dt,new ParsePosition(0));
        }
        if (line.startsWith("TO"))
        {
            StringTokenizer st = new StringTokenizer(line);
  	   	    st.nextToken();
  	    	  String Dt = new String(st.nextToken());
           
            String formatstring = "yyyy-MM-dd";
		        SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		        sdf.applyPattern(formatstring);
            to = sdf.parse(Dt,new ParsePosition(0));
        }
        if (line.startsWith("START"))
        {
          StringTokenizer st = new StringTokenizer(line);
  				st.nextToken();
  				String t = st.nextToken();
  				// parseInt throws NumberFormatException on non-numeric text; only IOException is
  				// caught here, so it reaches the caller.
  				sb = Integer.parseInt(t);
        }
        if (line.startsWith("END"))
        {
          StringTokenizer st = new StringTokenizer(line);
  				st.nextToken();
  				String t = st.nextToken();
  				se = Integer.parseInt(t);
        }
        if (line.startsWith("NUMSAMP"))
        {
          StringTokenizer st = new StringTokenizer(line);
  				st.nextToken();
  				String t = st.nextToken();
  				ns = Integer.parseInt(t);
        }
        if (line.startsWith("NUMSTEP"))
        {
          StringTokenizer st = new StringTokenizer(line);
  				st.nextToken();
  				String t = st.nextToken();
  				nst = Integer.parseInt(t);
        }
        if (line.startsWith("#JSTOP"))
        {
          // The JobInfo takes whatever values have been read since the start of the file,
          // including any carried over from earlier blocks.
          JobInfo j = new JobInfo(JobID,JTYP,from,to,sb,se,ns,nst);
          ret.add(j);
        }
      }
      br.close();
    }
    catch (IOException e)
    {
      // On a read error, the jobs gathered before it are still returned.
      System.out.println("Profile : IOException");
    }
   
    return(ret);
  }
 

  /**
   * Scans for the block whose JOBID and following TYPE match the arguments, ignoring case, and
   * builds a JobDetails from it; each #ENDPAG inside that block adds one PageDetails. flg is true
   * while the scan is inside the requested block, and found ends the scan at that block's #JEN.
   */
  public static synchronized JobDetails getJobDetails(String JobID,String JobType)
  {
    JobDetails ret = new JobDetails();
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(pfName));
      String line = new String("");
      String JTYP = new String("");
      String jid  = new String("");
      String meth = new String("");
      String v    = new String("");
      String u    = new String("");
      int port    = 0;
      int setno   = 0;
      String param= new String("");
      String data = new String("");
      String kw   = new String("");
      boolean flg = false;
      boolean found = false;
      // found is tested after readLine, so one more line is read after the matching #JEN before
      // the loop stops.
      while((line = br.readLine()) != null && !found)
      {
        if (line.startsWith("#JPROFILE"))
        {
        }
        if (line.startsWith("#JEN"))
        {
        if (!flg)
            flg = false;
          else
          {
            // Stopping here means job blocks later in the file are never read.
            found = true; 
            ret.JobID = JobID;
          }
          continue;
        }
        if(line.startsWith("JOBID"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          jid = st.nextToken();
          // TYPE is expected on the line right after JOBID; if that line isn't TYPE, JTYP keeps
          // its value from the previous block.
          line = br.readLine();
          if (line.startsWith("TYPE"))
          {
             StringTokenizer st2 = new StringTokenizer(line);
             st2.nextToken();
             JTYP = st2.nextToken();
          }
           if(jid.equalsIgnoreCase(JobID) && JTYP.equalsIgnoreCase(JobType))
          {
            flg = true;
            // continue skips the remaining checks for the TYPE line, which has already been
            // consumed.
            continue;
          }
        }
        // Every line outside the requested block is ignored.
        if (!flg) continue;
        
       
        if(line.startsWith("NUMSET"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          int nset = Integer.parseInt(st.nextToken());
          // Picks a data set from 1 to nset: for nset 3 and a random value of 0.47, (int)47 % 3 is
          // 2, so setno is 3. Without NUMSET, or with NUMSET 0, setno stays 0.
          if (nset > 0)setno = (1+(int)((Math.random()*100))%nset);
        }

        if (line.startsWith("HTTPM"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          meth = st.nextToken();
        }
        if (line.startsWith("HTTPV"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          v = st.nextToken();
        }
        if (line.startsWith("URL"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          u = st.nextToken();
        }
        if (line.startsWith("PORT"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          String p = st.nextToken();
          port = Integer.parseInt(p);
        }
        if (line.startsWith("PARAM"))
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          String bp = new String("");
          String ap = new String("");
          String s  = new String(""); 
          bp = st.nextToken();
          s  = st.nextToken();
          ap = st.nextToken();
          // The expected form is PARAM { value }, with whitespace between the tokens; NONE leaves
          // param as it was.
          if (bp.equalsIgnoreCase("{") && ap.equalsIgnoreCase("}"))
          {
            if(!s.equalsIgnoreCase("NONE"))
              param = s;
          }
        }
        if (line.startsWith("DATASET"))
        {
          // The form is DATASET n { value }, and only the line whose n equals setno is used; with
          // setno 0, every DATASET line is skipped.
          if (setno > 0)
          {
            StringTokenizer st = new StringTokenizer(line);
            st.nextToken();
            int t = Integer.parseInt(st.nextToken());
            if (setno ==  t)
            {
              String bp = new String("");
              String ap = new String("");
              String s  = new String(""); 
              bp = st.nextToken();
              s  = st.nextToken();
              ap = st.nextToken();
              if ((bp.equalsIgnoreCase("{")) && (ap.equalsIgnoreCase("}")))
              {
                if (!s.equalsIgnoreCase("NONE"))
                { 
                  data = s;
                } 
              }
            }
          }        
        }
        // Uses the same numbering as DATASET, so the keyword comes from the same chosen set as the
        // data.
        if (line.startsWith("KEYWORD") && setno > 0)
        {
          StringTokenizer st = new StringTokenizer(line);
          st.nextToken();
          int t = Integer.parseInt(st.nextToken());
          if (setno ==  t)
          {
            String bp = new String("");
            String ap = new String("");
            String s  = new String(""); 
            bp = st.nextToken();
            s  = st.nextToken();
            ap = st.nextToken();
          
            if ((bp.equalsIgnoreCase("{")) && (ap.equalsIgnoreCase("}")))
            {
              if (!s.equalsIgnoreCase("NONE"))
                kw  = s;
            }  
          }
        }
        
        if (line.startsWith("#ENDPAG"))
        {
          // meth, v, u, port, param, data and kw are not cleared after each page, so a key that is
          // absent or NONE in the next page repeats this page's value.
          PageDetails pd = new PageDetails(meth,v,u,port,param,data,kw);
          ret.ListPageDetails.add(pd);
        }
      }// while
     	br.close();
      
    }// try
    
    catch (IOException e)
    {
      System.out.println("Profile : IOException");
    } 
    // If no block matches, the JobDetails comes back with no pages added and JobID never assigned
    // here.
    return(ret);
  } // getJobDetails

  /**
   * Streams the profile into monitor.tmp, leaving out every job block whose header id and type
   * match the arguments, then puts that copy in place of the profile.
   */
  public static synchronized void purgeExpired(String JobID,String JobType)
  {
  System.out.println("Purging "+JobID+"  "+JobType);
  String monfilename = new String("monitor.tmp");
  // monfile receives the profile without the purged job
  File monfile = new File(monfilename);
  if(!monfile.exists())
  {  
  		try
  		{
  			monfile.createNewFile();
  		}
  		catch (Exception e)
  		{
   			System.out.println(" Error in creating file : Profile.java "+e);
  		}
  }
  try
  {    
  BufferedWriter bwr = new BufferedWriter(new FileWriter(monfilename));
  BufferedReader bfr = new BufferedReader(new FileReader(pfName));
  String line1 = new String("");
  String line2 = new String("");
  String line3 = new String("");
  boolean found = false;
  while (true)
  {
    line1 = bfr.readLine();
    if(line1 == null) break;
     // A #JPRO line starts a job block, and the next two lines carry the id and the type as their
     // second tokens.
     if (line1.startsWith("#JPRO"))
     {
       line2 = bfr.readLine();
       line3 = bfr.readLine();
       // make tokens  and check if matches
       StringTokenizer s1 = new StringTokenizer(line2);
       String jid = new String("");
       s1.nextToken();
       jid = s1.nextToken();
       StringTokenizer s2 = new StringTokenizer(line3);
       String jtyp = new String("");
       s2.nextToken();
       jtyp = s2.nextToken();
       // The header of a matching block is dropped, and found then drops every following line up
       // to and including that block's #JEN.
       if (jid.equalsIgnoreCase(JobID) && jtyp.equalsIgnoreCase(JobType))
       {
           found = true;
           System.out.println("Match found in profile purging");
           System.out.println("line 1"+line1);
           System.out.println("line 2"+line2);
           System.out.println("line 3"+line3);
       }
       else
       {
           bwr.write(line1,0,line1.length());bwr.newLine();
           bwr.write(line2,0,line2.length());bwr.newLine();
           bwr.write(line3,0,line3.length());bwr.newLine();
       }
     }
      else 
      if (found)// job has already been found
      {
        // Clearing found lets later blocks be copied again, so every matching block is removed;
        // the #JEN line itself is not written.
        if(line1.startsWith("#JEN"))found = false;// end of the job passing 
      }
      else  
        {
          bwr.write(line1,0,line1.length());bwr.newLine();
        }
  }
  // The writer is flushed and closed before the file swap, so the copy is complete when it
  // replaces the profile.
  bwr.flush();
  bwr.close();
  bfr.close();
  File f1 = new File(pfName);
  File f2 = new File(monfilename);
  // If the delete fails, the profile stays unchanged and monitor.tmp keeps the filtered copy.
  // A rename that fails, e.g. onto another file system, is done as a copy.
  if (f1.delete())
    {
        if (!f2.renameTo(f1))
          Files.copy(f2.toPath(), f1.toPath());
    }
  
  }
  catch (Exception e)
    {
      // Any read, write or swap error is printed, and the method returns without throwing.
      System.out.println(" Error in file IO: Profile.java "+e);
    }
  }

}
