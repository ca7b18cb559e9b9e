/**
 * Holds one HTTP request to issue: method, version, URL, port, and the parameter names, data
 * values and keyword sent with it. Profile builds one for each page in a job block, and it fills
 * the job-download request from Global with delimited job fields.
 */
class PageDetails
{
  String Method;
  String HTTPV;
  String URL;
  int    Port;
  String PgParam;
  String DataSet;
  String KeyWord;
  
  /**
   * Copies each argument with new String, so a null argument throws NullPointerException.
   */
  PageDetails(String pMethod,String pHTTPV,
              String pURL,int pPort,String pPgParam,
              String pDataSet,String pKeyWord)
  {
    Method  = new String(pMethod);
    HTTPV   = new String(pHTTPV);
    URL     = new String(pURL);
    Port    = pPort;
    PgParam = new String(pPgParam); 
    DataSet = new String(pDataSet);
    KeyWord = new String(pKeyWord);
  }

  PageDetails()
  {
    Method = new String();
    HTTPV = new String();
    URL = new String();
    Port = 0 ;
    PgParam = new String();
    DataSet = new String();
    KeyWord = new String();
  }

  /**
   * Stores the references as given, without the copying the constructor does.
   */
  public void setPgParam(String PageParam,String Data,String KeyW)
  {
    PgParam = PageParam;
    DataSet = Data;
    KeyWord = KeyW; 
  }


  public String toString()
  {
    String Nl = new String("\n");
    String pg  = new String("");
    pg += "***" + Nl;
    pg += "HTTP Method : " + Method + Nl;
    pg += "HTTP Version: " + HTTPV + Nl;
    pg += "Page URL\t : " + URL + Nl;
    pg += "Page Port\t : " + Port + Nl;
    pg += "Page Param\t : " + PgParam + Nl;
    pg += "Page Data \t : " + DataSet + Nl;
    pg += "Page Keyword: " + KeyWord + Nl;
    pg += "***" + Nl;

    return (pg);
  }
}
