/*
 * Plain record of a job's schedule. The full constructor copies the two strings but keeps the
 * given Date objects themselves, and it starts NextSch and ActualNext at the current time and
 * interval at 0.
 */
import java.util.Date;

class JobInfo {

	String JobID;
	String Jtype;
	Date FromDate;
	Date ToDate;
	int StartTime ;
	int EndTime ;
	int NumSample ;
	int NumSteps ;
	Date NextSch ;
	Date ActualNext ;
	int interval ;
	
	JobInfo (String I, String J, Date Ft, Date Tdt, int S, int E, int N, int steps) {
			JobID = new String(I);
			Jtype = new String(J);
			FromDate = new Date();
			FromDate = Ft ;
			ToDate = new Date();
			ToDate = Tdt ;
			StartTime = S;
			EndTime = E;
			NumSample = N ;
			NumSteps = steps ;
			NextSch = new Date();
			ActualNext = new Date();
			interval = 0 ;
	}
			
	/**
	 * Leaves the counts at 0 and NextSch and ActualNext null.
	 */
	JobInfo() {
			JobID = new String("");
			Jtype = new String("");
			FromDate = new Date();
			ToDate = new Date();
	}
}
