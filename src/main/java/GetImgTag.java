import com.quiotix.html.parser.HtmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

// Class to get Image tag from the page..


class GetImgTag extends Thread
{
	Thread t;
	PageDetails PD;
	PageResult PR;
	
	String Fname;
	File f;
	
	boolean usingFile;
	boolean pageModified;
	boolean pageFetchDone;
	
	ArrayList ImgNameList;
	//size of ImgNameList when its new components were last handed to fCmp
	int numLast=0;	

	FetchComponent fCmp;

	
	GetImgTag(PageDetails PD,PageResult PR)
	{	
		t = new Thread(this);
		t.setName("GetImgTag");		
		this.PD=PD;
		this.PR=PR;
		
		//Name of the file in which the contents of the Page Recieved will be written
		int index=PD.URL.lastIndexOf('/');
		// File name is the last path segment prefixed with the current milliseconds, so time 1000
		// and ".../index.html" give "1000index.html". A URL ending in '/' gives just the number.
		Fname=new String(PD.URL.substring(index+1));
  
		long TodayDate = (new Date()).getTime();
		Fname = TodayDate + Fname;
		
		f=new File(Fname);

		try
		{
			f.createNewFile();	
		}
		catch (Exception ex)
		{
			System.out.println (" Error in creating file  " + ex);
		}
		
		 PR.setFname(Fname); 		
		
				
		usingFile=false;
		pageFetchDone=false;
		pageModified=false;
		
		ImgNameList = new ArrayList();
	
		// fCmp starts before t, so its thread is already waiting when the first names arrive.
		fCmp = new FetchComponent(ImgNameList,PD,PR);  // start new Thread..
		
		t.start();
	}
	  
	public void run()
	{
		// Parsing repeats until the page is complete and the last written chunk has been parsed.
		while(!pageFetchDone || pageModified)			// keep parsing while the page is not fully fetched or there is modification done to the page.
		{
			readtags();		
		}
		
		if(pageFetchDone)
			fCmp.done();
			
	 	try
		{
			// run() returns only after the fetch thread has started every component.
			fCmp.tFetch.join();
		} 
		catch(InterruptedException IE) 
		{
			System.out.println(" Thread Interrupted");
		} 
	}//eorun
		
	/**
	 * Re-parses the whole file each time. ImgNameList's duplicate check keeps earlier names from
	 * being added again.
	 */
	synchronized void readtags()
	{
		if(!pageModified && usingFile)
		{
			try
			{	
				wait();
			}
			catch(InterruptedException IE)
			{
				System.out.println("Interrupted Exception Caught ");
			}
		}
		if(!pageModified)
			return ;

		usingFile=true;
		try
		{
			FileInputStream sTemp = new FileInputStream(Fname);
			/* created a new HtmlParser with input from the given file FileInputStream..
			*  here HTMLParser(sTemp) is this class of 'com.quiotix.html.parser' Package 
			*  and sTemp is FileInputStream 
			*/
			HtmlParser Parse = new HtmlParser(sTemp);

			/*
			get the html document from this parser. the 'Html Document' contain the parsed objects.
			
			Tag,Text etc.
			by calling accept..we are  calling visit of GetImgName which gives us
			tag. Collecting it here..see visit in GetImgName..
			*/  
			Parse.HtmlDocument().accept(new GetImgName(System.out,ImgNameList));
		
			sTemp.close();	//close the file pointer.
		}
		catch(Exception e)
		{
			System.out.println(" Exception in opening file Exception " + e);
		}

		usingFile=false;
		pageModified=false;
		// Wakes a writer waiting for the file.
		notify();

		// this check is to make sure that there is some component recieved  
		//then only fetch should be started else it should just pass  
		// and wait for more components.	
		//compare the last handled size against the 
		// size of ImgNameList, if it is equal then reject the call.

		if(numLast < ImgNameList.size())
		{
			// Called only when the parse added names. It runs while this object's lock is held, so
			// writes wait until the names are handed over.
			fCmp.getNewImg();
		}
		
		 numLast=ImgNameList.size();	//keep track of last captured Components URL
		
		
	}//eofm
	
	/**
	 * Appends one received chunk, byte for byte, and marks the page modified
	 * so the reader parses it again.
	 */
	synchronized void write(byte b[], int off, int len)
	{
		
		if(usingFile)
		{
			try
			{
				wait();
			}
			catch(InterruptedException IE)
			{
				System.out.println("Interrupted Exception Caught ");
			}
		}
		
		usingFile=true;
		try
		{
			// the bytes as received, so a character split between two chunks stays whole
			FileOutputStream sTemp = new FileOutputStream(Fname,true);
			
			sTemp.write(b,off,len);
			sTemp.flush();
			sTemp.close();
		}
		catch(Exception e)
		{
			System.out.println (" exception in writing page to file : GetImgTag.java " +e);
		}
		
		pageModified=true;
		usingFile=false;
		notify();
		
	}
	
	/**
	 * Only sets the flag; no notify(). The reader sees it on its next pass.
	 */
	synchronized void pageComplete()
	{
		pageFetchDone=true;
	}
	

}//eofc
