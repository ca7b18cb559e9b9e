import com.quiotix.html.parser.HtmlDocument;
import com.quiotix.html.parser.HtmlVisitor;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/*
* GetImgName is a derived class of HtmlVisitor. This is used for searching and
* collecting all the components (like images, applets..) present as links in the HTML
* document.The list of all these components are obtained by searching  the following tags.
* 
* 1. Img  Tag,,
* 2. Embed, Object
* 3. Applet,
* 4. Link with the associated  href.
*
*/

public  class GetImgName extends HtmlVisitor
{
  	protected PrintWriter out;
	/**
	 * Caller-owned list that collects each distinct component reference in document order. The
	 * same list is appended to across repeated parses.
	 */
	public ArrayList ImgNameList;

	public GetImgName(OutputStream out)
  	{
   		this.out = new PrintWriter(out);
  	}


  	public GetImgName(OutputStream out, String encoding)
    	throws UnsupportedEncodingException
  	{
  	 	this.out = new PrintWriter(
      	new OutputStreamWriter(out, encoding));
  	}
	
	public GetImgName(OutputStream out, ArrayList ImgNameList)
	{
		this.out = new PrintWriter(out);
		this.ImgNameList = ImgNameList;
	}

	public GetImgName(OutputStream out, String encoding, ArrayList ImgNameList)
  	throws UnsupportedEncodingException
		{
  			this.out = new PrintWriter(
		    new OutputStreamWriter(out, encoding));
  			this.ImgNameList = ImgNameList;
		}

	public void finish()
	{
	    	out.flush();
  	}

	// this method is written to get the components present in the given page.		
	public void visit(HtmlDocument.Tag tag)
	{
		if (tag.tagName.equalsIgnoreCase("img"))
		{		
			for (Iterator i = tag.attributeList.attributes.iterator();i.hasNext();)
      			{
				HtmlDocument.Attribute a = (HtmlDocument.Attribute) i.next();
				if (a.name.equalsIgnoreCase("src"))
				{
					String temp =  new String(deQuote(a.value));
			 		
					// The quotes are stripped before the duplicate check, so "\"a.jpg\"" and a.jpg
					// count as one entry.
					if(ImgNameList.indexOf(temp) <0)
						ImgNameList.add(temp);
		    		}
	    		}
	    	}
		if (tag.tagName.equalsIgnoreCase("embed") || tag.tagName.equalsIgnoreCase("object"))
		{
			for (Iterator i = tag.attributeList.attributes.iterator();i.hasNext();)
			{
				HtmlDocument.Attribute a =  (HtmlDocument.Attribute) i.next();
				if (a.name.equalsIgnoreCase("src"))
				{
					String temp =  new String(deQuote(a.value));
			
					if(ImgNameList.indexOf(temp) <0)
						ImgNameList.add(temp);
					
		    		}
	    		}
	    	}

		if (tag.tagName.equalsIgnoreCase("applet"))
		{
			for (Iterator i = tag.attributeList.attributes.iterator();i.hasNext();)
      			{
				HtmlDocument.Attribute a =  (HtmlDocument.Attribute) i.next();
				if (a.name.equalsIgnoreCase("code"))
				{
					String temp =  new String(deQuote(a.value));
					
					if(ImgNameList.indexOf(temp) <0)
						ImgNameList.add(temp);
			
		    		}
	    		}
	    	}
		  if (tag.tagName.equalsIgnoreCase("link"))
		  {
		    // href is taken only when the tag has an attribute named Stylesheet, or a rel whose value
		    // is stylesheet, in any order.
		    boolean hasStylesheet = false;
		    String href = null;
		    for (Iterator i = tag.attributeList.attributes.iterator();i.hasNext();)
		    {
		      HtmlDocument.Attribute a = (HtmlDocument.Attribute) i.next();
		      if (a.name.equalsIgnoreCase("Stylesheet") || (a.name.equalsIgnoreCase("rel") && deQuote(a.value).equalsIgnoreCase("stylesheet")))
			hasStylesheet = true;
	
			if (a.name.equalsIgnoreCase("href"))
				href = a.value;
   		     }
		    if (href != null && hasStylesheet)
		    	{
				
				String temp =  new String(deQuote(href));
				
		      		if(ImgNameList.indexOf(temp) <0)
					ImgNameList.add(temp);
				
		    	}
		}
	    }
	/**
	 * Strips one pair of double quotes only when both ends have one. "\"a.jpg\"" gives a.jpg;
	 * single quotes are kept.
	 */
	public static String deQuote(String instr)
	{
		if (instr.startsWith("\"") && instr.endsWith("\""))
		{
			return instr.substring(1, instr.length() - 1);
		}
		else return instr;
	}
}
