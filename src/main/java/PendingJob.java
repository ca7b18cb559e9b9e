/**
 * Pairs a job id with its job type for a download.
 */
class PendingJob
{
  String Jid;
  String JType;

  PendingJob(String jb,String jt)
  {
    Jid   = new String(jb);
    JType = new String(jt);
  }
}
