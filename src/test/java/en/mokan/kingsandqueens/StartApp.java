/*
 * Prints each list row of the launched Main, then the title and intro text of a campaign dialog if
 * one appears within three seconds. It asserts nothing, so it passes whether or not a dialog
 * shows.
 */
package en.mokan.kingsandqueens;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric launches Main from the manifest; this prints what it shows. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Main main = MainTest.start();
		ListView list = main.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println(MainTest.row(list, i));
		}
		AlertDialog campaign = CampaignTest.dialogWithin(3000);
		// dialogWithin gives null when no dialog appeared in time.
		if (campaign != null) {
			System.out.println("Campaign dialog: " + shadowOf(campaign).getTitle() + ": "
					+ ((TextView) campaign.findViewById(R.id.txtIntext)).getText());
		}
	}
}
