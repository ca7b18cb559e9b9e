/*
 * Gathers the outcome of one page download: the URL, delay, total size, component count, success
 * flag with failure reason, and the name of a saved file. ComponentResult entries are added
 * through addCmp, and setSize must then run so that completeSize and NumComp match the list before
 * toString prints them.
 */
import java.util.ArrayList;

class PageResult 
{
  String PgURL;
  ArrayList compRes;
  int completeSize;
  int CompleteDL;
  int NumComp;
  boolean pgSuccess;
  String failReason;

  PageResult()
  {
    PgURL = new String("");
    compRes = new ArrayList();
    completeSize = 0;
    CompleteDL = 0;
    NumComp = 0;
    pgSuccess = true;
    failReason = new String("");
    pgFile = new String("");

  }

  public void addCmp(ComponentResult cr)
  {
    compRes.add(cr);
  }

  /**
   * Resets the total before summing, so repeated calls don't double count; the loop leaves g at
   * the list size, and that becomes NumComp.
   */
  public void setSize()
  {
    completeSize = 0;
    ComponentResult t;
    int g = 0;
    for (g = 0; g < compRes.size(); g++)
      {
        t = (ComponentResult)compRes.get(g);
        completeSize += t.cSize;
      }
    NumComp = g;
  }

  public void setFailure(String Reason)
  {
    pgSuccess = false;
    failReason = Reason;
  }

  public String toString()
  {
    String pg  = new String("");
    pg += "**** \n";
    pg += "Page URL\t: " + PgURL + "\n";
    pg += "Page Delay: " + CompleteDL + "\n";
    pg += "Page Size\t: " + completeSize + "\n";
    pg += "Page Comp\t: " + NumComp + "\n";
    for (int i = 0; i < compRes.size(); i++)
      {
        ComponentResult t = (ComponentResult)compRes.get(i);
        pg += t.toString();
      }
    pg += "**** \n";
    return (pg);
  }

  String pgFile = new String("");
  public void setFname(String fname)
  {
    pgFile = fname;
  }
}
