/*
 * Sends one alive request on its own thread and acts on the reply. The constructor starts thread
 * t, which builds the ID and delID parameters, fetches the page given by Global.getAliveDetail
 * through a Page and waits for it. It then scans the reply file, logging OK and FAIL lines and
 * queuing each ADDJOB line as a PendingJob. Any queued jobs go to Profile.getProfiles in one call.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

	class SendAlive extends Thread
	{
		Thread t;

		SendAlive()
		{
			t = new Thread(this);
			t.start();
		}

		public void run()
		{
			String idString = new String("");
			String delID = new String("");
			String delKey = new String("");
			String token = "|";

			ArrayList listPending = new ArrayList();
			
			idString = idString+"ID"+token;
			delID = delID+Global.getDelID()+token;

			PageDetails thisdetail = Global.getAliveDetail();
			PageResult result = new PageResult();
			
			thisdetail.setPgParam(idString, delID, delKey);

			Page pgobj = new Page(thisdetail, result);
			try
			{
				// join makes the fetch finish before the reply file named in result is opened.
				pgobj.t.join();
			}
			catch(InterruptedException e)
			{
				System.out.println("SendAlive : Thread Interrupted");
			}

			String pgFile = result.pgFile;

			try
			{
				BufferedReader reader = new BufferedReader(new FileReader(pgFile));
				String line = new String("");

				while((line = reader.readLine()) != null)
				{
					if(line.startsWith("OK"))
					{
						System.out.println("SendAlive : OK ");
					}

					if(line.startsWith("FAIL"))
					{
						System.out.println("SendAlive : FAIL ");
					}

					if(line.startsWith("ADDJOB")) /* Entry like :ADDJOB jobid jobtype \n  */
					{
						String jobID = new String("");
						String jobType = new String("");

						StringTokenizer tokenizer = new StringTokenizer(line);
						tokenizer.nextToken();		// ADDJOB token burn

						jobID = tokenizer.nextToken();	// jobid
						jobType = tokenizer.nextToken();	// job type
										
						listPending.add(new PendingJob(jobID,jobType));
						
					}
				}
				reader.close();

				if(listPending.size() > 0)
					Profile.getProfiles(listPending);
			}

			catch(IOException e)
			{
				System.out.println("IOException");
			}

		}
	}
