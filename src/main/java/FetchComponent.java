import java.util.ArrayList;

/* This class is created whose object is a part of any object of GetImgTag class.
 	This class start the fectching of all the components that have their names in a list
 	passed to it as one of the parameters. It keeps collecting the links of component from different
 	thread and start the downloading of component when any of the links is recieved. 
*/

class FetchComponent extends Thread
{
	/**
	 * run() executes on tFetch, not on this object's own thread; GetImgTag joins tFetch to wait
	 * until every scheduled component has been started.
	 */
	Thread tFetch = new Thread(this);
	ArrayList listImg;
	/**
	 * Index in listImg of the next name not yet resolved; entries before it are already in
	 * completeURL.
	 */
	int numLastCmp;
	ArrayList completeURL;
	PageDetails PD;
	PageResult PR;
	String curDir;
	boolean doneCmp;
	/**
	 * Number of completeURL entries already handed to a Component, and so the index of the next
	 * one to start.
	 */
	int  threadSch;
	boolean waitNewImg;
	ComponentDetails CD;
	ComponentResult  CR;
	ArrayList  CDList;
	ArrayList  CRList;
	NumThread numThread;
	
	
	/**
	 * The thread starts at the end, so every field must be set before tFetch.start().
	 */
	FetchComponent(ArrayList listImg,PageDetails PD,PageResult PR)
	{
		tFetch.setName("FetchComponent");
		this.listImg= listImg;
		completeURL= new ArrayList();
		this.PD=PD;
		this.PR=PR;
		waitNewImg=false;
		doneCmp=false;
		threadSch=0;
		CDList = new ArrayList();
		CRList = new ArrayList();
		numThread=new NumThread();
		tFetch.start();
	}
	
	public void run()
	{
		// Exits only after done() has been called and every collected URL has been started.
		while(!doneCmp || threadSch < completeURL.size())
		{
			startComponents();
		}	
		numThread.exitPage();		
	}
	
	synchronized void startComponents()
	{
		// Nothing new and more may come: waitNewImg tells getNewImg() and done() that a notify()
		// is needed. Returning lets run() recheck both conditions.
		if(threadSch  == completeURL.size() && !doneCmp)
		{
			try
			{
				waitNewImg=true;
				wait();
			}
			catch(InterruptedException IE)
			{
				System.out.println("Interrupted Exception Caught ");
			}
			return ;
		}
		while(threadSch  < completeURL.size())
		{
			// When no slot is free this blocks until a Component exits. getNewImg() and done()
			// stay blocked meanwhile, since this method holds the object's lock.
			if(numThread.curVal()==0)
			{
				numThread.waitAnyExit(true); 
				numThread.waitExitThread();
				
			}			
			String url =(String) completeURL.get(threadSch);
			CDList.add(new ComponentDetails(url,PD.Port));
			CRList.add(new ComponentResult());
			// CDList and CRList grow by one per scheduled URL, so index threadSch is always the
			// entry just added.
			PR.compRes.add(CRList.get(threadSch));
			numThread.decrease();
			new Component((ComponentDetails)CDList.get(threadSch),(ComponentResult)CRList.get(threadSch),numThread);
			
			threadSch++;
			
		}
	}
	
	
	
	
	public synchronized void getNewImg()
	{
		String imgURL;
		int size=listImg.size();
		//it will find the complete url for each file.  
		// it checks that is the url complete or not whether the url is complete or partial comlpete or not a
		//complete url missing the base part http://hostname/
		//  http://www.hostname.com/abc/def.jpg  can be a valid URL
		//  /abc/def.jpg  can not be a valid url
		//  .././def.jpg can also be a not valid URL
		
		curDir = new String(getCurDir(PD.URL)); 
		
		// Resumes at numLastCmp, because listImg is only appended to and earlier names were
		// handled by earlier calls.
		while(numLastCmp < size)
		{
			imgURL=new String();
			String file = new String((String) listImg.get(numLastCmp));
			if(file.startsWith("http://") || file.startsWith("https://"))
			{
				imgURL= new String(file);
			}
			else if(file.startsWith("../") || file.startsWith("./"))
			{
				StringBuffer relPath= new StringBuffer(file);
				StringBuffer temp=new StringBuffer(curDir);
				temp.reverse();
				while(relPath.charAt(0) =='.')
				{
					if(relPath.charAt(1) =='.' && relPath.charAt(2)=='/')
					{
						relPath.delete(0,3);
						if(temp.charAt(0)=='/')
							temp.deleteCharAt(0);
						while(temp.charAt(0)!='/')
							temp.deleteCharAt(0);
					}
					else if(relPath.charAt(1)=='/')
					{
						relPath.delete(0,2);
					}
					else break;
				}
				temp.reverse();
				imgURL= new String( temp.toString() + relPath.toString()); 
				
			}//eofelse if
			else if(file.startsWith("/"))
			{
				// Root-relative name: baseDir already ends in '/', so the name's own leading '/'
				// is dropped.
				String baseDir=new String(getBaseDir(curDir));
				imgURL= new String( baseDir + file.substring(1));
			}
			else
			{
				imgURL= new String(curDir + file);
			}
			synchronized(completeURL)
			{
				// Duplicates are found by exact string match. Two spellings of one resource are
				// both kept.
				if(completeURL.indexOf(imgURL) < 0)  // to check that is the complete URL aleady in the list or not
					completeURL.add(imgURL);
			}
			numLastCmp++;
		}//eow
		// Wake the scheduler only if it is parked in startComponents().
		if(waitNewImg)
		{
			waitNewImg=false;
			notify();
		}	
		
	}//eofmethods..
	
	private String getCurDir(String page)
	{
		int index=0;
		String temp = new String("");
	 	index = page.lastIndexOf('/');
		temp= page.substring(0,index+1);
		return temp;
	}//eofm
	
	
	private String getBaseDir(String page)
	{
		String temp = new String("");
	 	int index=0;
		index= page.indexOf('/',8);
		temp= page.substring(0,index+1);
		return temp;
	}//eofm

	
	/**
	 * Wakes a waiting scheduler so run() can end once the remaining URLs are started.
	 */
	synchronized void done()
	{
		doneCmp=true;
		if(waitNewImg)
		{
			waitNewImg=false;
			notify();
		}	
		
		
	}
	
	
}//eofc
