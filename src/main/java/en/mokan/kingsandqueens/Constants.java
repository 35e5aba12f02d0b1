package en.mokan.kingsandqueens;

/**
 * Static state shared across activities: the database helper, the selected monarch row and the ad
 * counters.
 */
public class Constants {
	public static CommonDB DB;
	public static final int DBVersion=1;
	public static String CurrentMonarchID="0";
	public static boolean AdsDisplayed=false;
	public static int AdsDialogLimit =5;
	
	
	public static int InterstitialCount=0;

}
