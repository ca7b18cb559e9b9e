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

			ArrayList listpPending = new ArrayList();
			
			idString = idString+"ID"+token;
			delID = delID+Global.getDelID()+token;

			PageDetails thisdetail = Global.getAliveDetail();
			PageResult result = new PageResult();
			
			thisdetail.setPgParam(idString, delID, delKey);

			Page pgobj = new Page(thisdetail, result);
			try
			{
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

					if(line.startsWith("ADDJOB")) /* Entry like :ADDJOB jobid profliename \n  */
					{
						String s1 = new String("");
						String s2 = new String("");

						StringTokenizer tokenizer = new StringTokenizer(line);
						tokenizer.nextToken();		// ADDJOB token burn

						s1 = tokenizer.nextToken();	// jobid
						s2 = tokenizer.nextToken();	// profile name
										
						listpPending.add(new PendingJob(s1,s2));
						
					}
				}
				reader.close();

				if(listpPending.size() > 0)
					Profile.getProfiles(listpPending);
			}

			catch(IOException e)
			{
				System.out.println("IOException");
			}

		}
	}
