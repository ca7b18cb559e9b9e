/*
 * Keeps the local result file as a sequence of job records and moves each record through it.
 * submitTr appends one transaction's job header, page sections and component sections. getResult
 * reads back the first record whose start line still begins ###JSTA and hands its sections to a
 * FormatUploadRes. markUploaded overwrites that start line in place with ###JUPLD#, and
 * purgeUploaded rewrites the file without the marked records. All four methods are static
 * synchronized, so they lock Result.class and never interleave within one JVM, and a record's
 * start line is the only mark of its upload state.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.StringTokenizer;

/********************* Result Class **************************************/

class Result
{
	int i;
	Result()
	{
		i = 0;
	}


	/**
	 * Appends one record with a fixed layout: a ###JSTART..###JSTOP job header, then for each page
	 * a ##PSTART..##PEND block followed by its components between ##CSTART and ##CEND, each
	 * component ended by a lone #, and finally ###JEND. getResult, markUploaded and purgeUploaded
	 * rely on these marker prefixes. Returns false if opening or any write throws.
	 */
	static synchronized boolean submitTr(TransResult tr)
	{
		String resultFile;

		boolean retval = true;


		resultFile = new String(Global.getResultFileName());
		

		PageResult pageResult;
		ComponentResult compResult;
		
		try
		{
			

			// Append mode keeps earlier records, uploaded or not, ahead of the new one.
			FileWriter writer = new FileWriter(resultFile, true); 
		
			/* write the job result first */
			writer.write(new String("###JSTART\n"));
			writer.write(new String("JID "+tr.JobID+"\n"));
			// StartTime is written as it is; getResult and markUploaded later read exactly two
			// whitespace-separated tokens after STM.
			writer.write(new String("STM "+tr.StartTime+"\n"));
			writer.write(new String("NUM "+tr.NumSteps+"\n"));
			writer.write(new String("ETE "+tr.EtoE+"\n"));
			
			// ERR and FSN always appear in the job header; on success FSN is written as 0.
			if(tr.trSuccess == false)
			{
				writer.write(new String("ERR "+1+"\n"));
				writer.write(new String("FSN "+tr.failAt+"\n"));
			}
			else
			{
				writer.write(new String("ERR "+0+"\n"));
				writer.write(new String("FSN "+0+"\n"));
			}
				
			writer.write(new String("###JSTOP\n"));


		

			for(int p = 0; p < tr.ListPageRes.size(); p++)
			{
				pageResult = (PageResult)tr.ListPageRes.get(p);
				writer.write(new String("##PSTART\n"));
				writer.write(new String("URL "+pageResult.PgURL+"\n"));
				writer.write(new String("SIZ "+pageResult.completeSize+"\n"));
				writer.write(new String("DEL "+pageResult.CompleteDL+"\n"));
				writer.write(new String("CMP "+pageResult.NumComp+"\n"));
				
				if(pageResult.pgSuccess == false)
				{
					writer.write(new String("ERR "+1+"\n"));
					writer.write(new String("FRS "+pageResult.failReason+"\n"));
				}
				else
				{
					writer.write(new String("ERR "+0+"\n"));
					// The empty FRS line gives a successful page header the same number of lines
					// as a failed one.
					writer.write(new String("FRS "+"\n"));
				}

				writer.write(new String("##PEND\n"));

				int c = 0;
				writer.write(new String("##CSTART\n"));
				for(;c < pageResult.compRes.size(); c++)
				{	
					compResult = (ComponentResult)pageResult.compRes.get(c);
					writer.write(new String("URL "+compResult.cmpURL+"\n"));
					writer.write(new String("CNT "+compResult.contentType+"\n"));
					// DEL carries four space-separated values on one line: connectDelay,
					// sendReqDelay, FBLatency and cmpDL, in that order.
					writer.write(new String("DEL "+compResult.connectDelay+" "+compResult.sendReqDelay+" "+compResult.FBLatency+" "+compResult.cmpDL+"\n"));
					writer.write(new String("SIZ "+compResult.cSize+"\n"));
					writer.write(new String("HDS "+compResult.headerSize+"\n"));
		
					// Component ERR and FRS lines are written only on failure, so a successful
					// component has five lines before its # terminator.
					if(compResult.cmpSuccess == false)
					{
						writer.write(new String("ERR "+1+"\n"));
						writer.write(new String("FRS "+compResult.failReason+"\n"));
					}
					writer.write(new String("#\n"));

					if(compResult.cmpSuccess == false)
					{
						System.out.println("Component : URL \t"+compResult.cmpURL);
						System.out.println("Component : Error\t"+compResult.failReason);
					}
				}
			
				writer.write(new String("##CEND\n"));
			

			}


			writer.write(new String("###JEND\n"));
			writer.flush();
			writer.close();

		}
		catch(Exception e)
		{
			System.out.println(" exception in writing page to file : Result.java "+e);
			retval = false;
		}
		
		return retval;

	}

	/**
	 * Collects the header lines before ###JSTOP and passes them to addT. JID and NUM are parsed
	 * into resOut instead of being kept. Lines after each ##PSTART go to addP at ##PEND, and the
	 * lines from there up to ##CEND go to addD. Records already marked ###JUPLD# never match the
	 * ###JSTA search, so only records not yet uploaded are read.
	 */
	static synchronized void getResult(FormatUploadRes resOut)  /* reads the local result file and hands the job, page and component sections to resOut */
	{
		int pageStarted = 0, compStarted = 0, jobStarted = 0;
		String jobLines = new String("");
		String pageLines = new String("");
		String compLines = new String("");
		
		String fileName = new String(Global.getResultFileName());
		try
		{	int inJob = 0;
			
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
		
			String line = new String("");

			while((line = reader.readLine()) != null)
			{
				if(line.startsWith("###JSTA"))
				{
					inJob = 1;
					break;
				}
			}

			// readLine runs before the inJob test, so after ###JEND clears inJob one more line is
			// read and dropped before the loop ends.
			while(((line = reader.readLine()) != null) && inJob == 1)
			{
				if(line.startsWith("###JEN"))
				{
					inJob = 0;
					continue;
				}

				if(line.startsWith("###JSTO"))
				{
					resOut.addT(jobLines);
					jobStarted = 1; 
					jobLines = "";
					continue;
				}

				if(line.startsWith("##PEN"))
				{	resOut.addP(pageLines);
					// Setting pageStarted to 1 sends the following component lines into compLines
					// until the next ##PSTART resets it.
					pageStarted = 1;
					pageLines = "";
					continue;
				}

				if(line.startsWith("##CEN"))
				{
					resOut.addD(compLines);
					compStarted = 1;
					compLines = "";
					continue;
				}
				
				if(line.startsWith("##PSTA"))
				{
					pageStarted = 0;
					continue;
				}
				if(line.startsWith("##CSTA"))
				{
					compStarted = 0;
					continue;
				}
				// jobStarted stays 0 until ###JSTOP, so only header lines are parsed here.
				if(jobStarted == 0)
				{
					if(line.startsWith("JID"))
					{
						StringTokenizer tokenizer = new StringTokenizer(line);
						tokenizer.nextToken();
						resOut.JobID = tokenizer.nextToken();
						continue;
					}
					if(line.startsWith("NUM"))
					{
						StringTokenizer tokenizer = new StringTokenizer(line);
						tokenizer.nextToken();
						resOut.NumStep = Integer.parseInt(tokenizer.nextToken());
						continue;
					}	
					if(line.startsWith("STM"))
					{
						StringTokenizer tokenizer = new StringTokenizer(line);
						tokenizer.nextToken();
						// STM holds two tokens, which are rejoined with one space. Unlike JID and
						// NUM, the STM line falls through and is also kept in jobLines.
						String stime = new String(tokenizer.nextToken()+" ");
						resOut.Stime = stime+tokenizer.nextToken();
						
					}
					jobLines = jobLines+line+"\n";
					continue;
				}
				if(pageStarted == 0)
				{
					pageLines = pageLines+line+"\n";
				}
				else
				{
					compLines = compLines+line+"\n";
				}
			}

			reader.close();
		

		}

		catch(IOException e)
		{
			System.out.println("IOException");
			// On a read failure JobID is reset to empty; sections already passed to resOut stay
			// there.
			resOut.JobID = "";
		}
	
	}

	/**
	 * Finds a ###JSTA line whose next two lines carry a matching JID and STM and overwrites that
	 * start line. The match is case-insensitive and token by token, with startTm split into two
	 * tokens. offset holds the byte position where the current line starts, counting each line as
	 * its length in characters plus one newline byte.
	 */
	static synchronized void markUploaded(String jobId,String startTm)
	{
		RandomAccessFile file = null;

		boolean match = false;
		
		String line; 

		String JobID = new String(jobId);
		String startTime = new String(startTm);
		


		try
		{
			file = new RandomAccessFile(Global.getResultFileName(), "rw");
		}
		catch(IOException e)
		{
			System.out.println(" Result :"+e);
			return;
		}
			
		try
		{

			int offset = 0;
			
			while(((line = file.readLine()) != null) && match == false)
			{

				if(line.startsWith("###JSTA"))
				{
					String f1 = file.readLine();
					String f2 = file.readLine();
					
					StringTokenizer tokenizer = new StringTokenizer(f1);
					tokenizer.nextToken();
					
					if(JobID.equalsIgnoreCase(tokenizer.nextToken()))
					{

						/* compare time */
						StringTokenizer tok1 = new StringTokenizer(startTime);
						StringTokenizer tok2 = new StringTokenizer(f2);
				
						String token1,token2;

						tok2.nextToken();
						token1 = tok2.nextToken();
						token2 = tok2.nextToken();
			
						String time1 = new String(token1);
						String time2 = new String(token2);

						String t1 = new String(tok1.nextToken());
						String t2 = new String(tok1.nextToken());


						if(time1.equalsIgnoreCase(t1) && time2.equalsIgnoreCase(t2))
						{

							match = true; 
							file.seek(offset);
							// ###JUPLD#\n is ten bytes, the same as ###JSTART\n, so it replaces
							// exactly the start line and leaves the JID line intact. getResult
							// then skips this record and purgeUploaded removes it.
							file.writeBytes("###JUPLD#\n"); 
						
						}

					}
					/* skip past the JID and STM lines read above */
					offset = offset + f1.length() + 1 + (f2 == null ? 0 : f2.length() + 1);
				}
				offset = offset + line.length() + 1;
				
			}

		}
		catch(IOException e)
		{
			System.out.println("Result : error");
		}

		try
		{
			file.close();
		}
		catch(IOException e)
		{
			System.out.println("Result : Unable to close the file");
		}


	}	

	/**
	 * Copies the result file line by line into resfile.tmp, resolved against the working
	 * directory, then replaces the result file with the copy. If deleting the result file fails,
	 * that file is left unchanged and the copy stays in resfile.tmp.
	 */
	static synchronized void purgeUploaded()
	{
		boolean uploadedRegion = false;
		String resultFileName;
		String tmpName = new String("resfile.tmp");
		BufferedWriter writer;
		File resultFile, tmpFile;

		resultFileName = Global.getResultFileName();

		File tmp = new File(tmpName);

		if(tmp.exists() == false)  /* first creation */
		{
			try
			{
				tmp.createNewFile();
			}
			catch(Exception e)
			{
				System.out.println(" Error in creating file : Result.java "+e);
			}
			
		}

		try
		{
			// Opening without append truncates anything left in the temp file.
			writer = new BufferedWriter(new FileWriter(tmpName));
			BufferedReader reader = new BufferedReader(new FileReader(resultFileName));
			
			String line = new String("");
			

			while(((line = reader.readLine()) != null))
			{
				
				if(line.startsWith("###JUP")) /* find the beginning of upld region */
				{
					uploadedRegion = true;
					continue;
				}

				// The ###JEND line of a dropped record is skipped too. A kept record's ###JEND is
				// copied, because uploadedRegion is false there.
				if(line.startsWith("###JEN") && uploadedRegion == true)
				{
					uploadedRegion = false;
					continue;
				}
				
				if(uploadedRegion == false)
				{
					writer.write(line, 0, line.length());
					writer.newLine();
				}
			}

			writer.flush(); /* flush buffer data to disk */

			writer.close();
			reader.close();

			resultFile = new File(resultFileName);
			tmpFile = new File(tmpName);
			
			// a rename that fails, e.g. onto another file system, is done as a copy
			if(resultFile.delete())
			{
				if(!tmpFile.renameTo(resultFile))
					Files.copy(tmpFile.toPath(), resultFile.toPath());
			}
		}
		catch(Exception e)
		{
			System.out.println(" Error in file IO: Result.java "+e);
		}

	}

}
