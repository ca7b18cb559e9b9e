/*
 * Holds a job ID and an untyped list of PageDetails, one per page; toString prints the ID and then
 * each page's own text between two banner lines.
 */
import java.util.ArrayList;


class JobDetails {

	String JobID ;

	// ArrayList for Page i.e. Template 
	ArrayList ListPageDetails ;

	JobDetails() {

		JobID = new String();
		ListPageDetails = new ArrayList() ;

	}

	public String getJID() {
			return JobID ; 
	}		

	public String toString() {
		String out = new String("");
		String newl = new String("\n") ;

		out += "*** JobDetails *** " + newl ;
		
		out += "JobID           " + JobID + newl ;

		PageDetails P = new PageDetails() ;

		for (int i=0; i<ListPageDetails.size(); i++) {
			// Any element that is not a PageDetails makes this cast throw ClassCastException.
			P = (PageDetails) ListPageDetails.get(i) ;
			out +=  P.toString() ;
		}	
		
		out += "*** JobDetails *** " + newl ;

		return out ;

	}

}
