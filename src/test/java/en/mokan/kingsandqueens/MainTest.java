/*
 * Robolectric tests of the monarch list, its search box, the Detail screen and the ad calls. start
 * launches whatever activity the manifest's launcher intent names. openDetail taps a row and
 * builds Detail from the intent Main started. Ad effects are checked by counting log lines under
 * the AdView, InterstitialAd and VunglePub tags.
 */
package en.mokan.kingsandqueens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Starts the launcher activity that the manifest names, as the device would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The cast is unchecked, so a caller expecting another activity type gets a
		// ClassCastException at its assignment.
		Class<T> cls = (Class<T>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	static String row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row; caption and date are joined by
		// one space, as in "Richard III 1483-1485".
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.txtcaption)).getText() + " "
				+ ((TextView) v.findViewById(R.id.txtdate)).getText();
	}

	@Before
	public void reset() {
		// Both are static, so taps counted and ads shown in one test would otherwise change the
		// interstitial and exit-dialog checks of the next.
		Constants.InterstitialCount = 0;
		Constants.AdsDisplayed = false;
	}

	@Test
	public void startListsEveryMonarch() throws Exception {
		Main main = start();
		ListView list = main.findViewById(R.id.listView1);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Richard III 1483-1485", row(list, 0));
		assertEquals("Charles III 2022-...", row(list, 5));
		ImageView img = list.getAdapter().getView(5, null, list).findViewById(R.id.imgsultan);
		assertEquals(R.drawable.p6, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchFiltersByName() throws Exception {
		Main main = start();
		EditText edit = main.findViewById(R.id.editText1);
		ListView list = main.findViewById(R.id.listView1);
		// Filtering takes effect at once, so counts are read straight after setText; an empty text
		// brings all six rows back.
		edit.setText("Elizabeth");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Elizabeth II 1952-2022", row(list, 1));
		edit.setText("Nobody");
		assertEquals(0, list.getAdapter().getCount());
		edit.setText("");
		assertEquals(6, list.getAdapter().getCount());
	}

	static Detail openDetail(Main main, int position) {
		ListView list = main.findViewById(R.id.listView1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Detail is built from the intent Main started, so it sees whatever extras Main put on it.
		return Robolectric.buildActivity(Detail.class, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tapOpensDetailOfThatMonarch() throws Exception {
		Main main = start();
		((EditText) main.findViewById(R.id.editText1)).setText("Charles");
		Detail detail = openDetail(main, 0);
		assertEquals("Charles III", text(detail, R.id.txtname));
		assertEquals("2022 - ...", text(detail, R.id.txtyear));
		assertEquals("Elizabeth II", text(detail, R.id.txtmother));
		assertEquals("Prince Philip, Duke of Edinburgh", text(detail, R.id.txtfather));
		assertEquals("Windsor", text(detail, R.id.txthouse));
		assertTrue(text(detail, R.id.txtdetail).startsWith("The eldest son of Elizabeth II"));
		ImageView img = detail.findViewById(R.id.img);
		assertEquals(R.drawable.p6, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals("1558 - 1603", text(openDetail(start(), 1), R.id.txtyear));
	}

	@Test
	public void backImageClosesDetail() throws Exception {
		Detail detail = openDetail(start(), 0);
		detail.findViewById(R.id.imgback).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void zoomChangesDetailTextWithinBounds() throws Exception {
		Detail detail = openDetail(start(), 0);
		TextView txt = detail.findViewById(R.id.txtdetail);
		// Sizes are compared in dp by dividing pixels by density. Each click moves the size by 2
		// within 8 to 38. From 16, twenty zoom-ins would give 56 but stop at 38, and one zoom-out
		// gives 36. Twenty more would give -4 but stop at 8.
		float density = detail.getResources().getDisplayMetrics().density;
		View in = detail.findViewById(R.id.imgzoomin), out = detail.findViewById(R.id.imgzoomout);
		in.performClick();
		assertEquals(16f, txt.getTextSize() / density, 0.01f);
		for (int i = 0; i < 20; i++) in.performClick();
		assertEquals(38f, txt.getTextSize() / density, 0.01f);
		out.performClick();
		assertEquals(36f, txt.getTextSize() / density, 0.01f);
		for (int i = 0; i < 20; i++) out.performClick();
		assertEquals(8f, txt.getTextSize() / density, 0.01f);
	}

	@Test
	public void zoomOutShrinksTextUnderALargerFontScale() throws Exception {
		// At font scale 1.3, sp sizes grow in pixels; zoom-out must still shrink the text from
		// whatever size it starts at.
		RuntimeEnvironment.setFontScale(1.3f);
		Detail detail = openDetail(start(), 0);
		TextView txt = detail.findViewById(R.id.txtdetail);
		float before = txt.getTextSize();
		detail.findViewById(R.id.imgzoomout).performClick();
		assertTrue(txt.getTextSize() < before);
	}

	@Test
	public void shareSendsDetailsThroughChooser() throws Exception {
		Detail detail = openDetail(start(), 1);
		// The share entry is the first options item, and it is selected here by a direct call.
		android.view.MenuItem share = shadowOf(detail).getOptionsMenu().getItem(0);
		assertEquals("Share", share.getTitle());
		detail.onOptionsItemSelected(share);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text(detail, R.id.txtdetail), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannersAreRequestedInMainAndDetail() throws Exception {
		ShadowLog.clear();
		Main main = start();
		// Each screen logs one banner request under the AdView tag, so opening a Detail adds a
		// second.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		openDetail(main, 0);
		assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
	}

	@Test
	public void everyFifthTapShowsTheInterstitial() throws Exception {
		ShadowLog.clear();
		Main main = start();
		ListView list = main.findViewById(R.id.listView1);
		for (int tap = 1; tap <= 10; tap++) {
			shadowOf(list).performItemClick(0);
			shadowOf(Looper.getMainLooper()).idle();
			// Integer division: taps 1 to 4 expect no interstitial, 5 to 9 expect one, and 10
			// expects two. The looper is idled after each tap so posted work, such as
			// InterstitialAd's load callback, has run before counting.
			assertEquals(tap / 5, ShadowLog.getLogsForTag("InterstitialAd").size());
		}
	}

	@Test
	public void backOffersTheExitAd() throws Exception {
		Main main = start();
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to watch ads before quit?", shadowOf(dialog).getMessage());
		// Neutral closes the dialog and keeps Main open.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// Cleared after the dialog opens so only the played video is counted; once it has played,
		// a further back finishes Main at once.
		ShadowLog.clear();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("VunglePub").size());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// AdsDisplayed is static, so it is reset for the new Main to offer the dialog again;
		// negative then quits.
		Constants.AdsDisplayed = false;
		Main other = start();
		other.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
	}
}
