/*
 * Robolectric tests of the campaign dialog shown when the app starts, run against a CampaignServer
 * on a free local port that HTTP is routed to through the proxy properties. Each test waits with
 * idleUntil or dialogWithin while background work runs. It then presses dialog buttons and checks
 * the started intent, the server's click map and the flags ProcessAds stores.
 */
package en.mokan.kingsandqueens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantanor.ads.ProcessAds;
import com.lantanor.ads.model.CampaignResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import campaigns.CampaignServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
	static final String KEY = "HistoryQuiz_7";
	HttpServer server;

	@Before
	public void pointCampaignsAtStandIn() throws Exception {
		// Port 0 lets the system pick any free port; the real one is read back from the bound
		// address for the proxy port.
		server = CampaignServer.start(0);
		// The map is static, so without this, counts from an earlier test would leak in.
		CampaignServer.clicks.clear();
		// Requests that honour the JDK proxy properties then reach the local server whatever host
		// they name, such as campaigns.example.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Moves the clock while background work finishes, until done holds or millis pass. */
	static void idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
		// The deadline uses wall-clock time because background threads run in real time; each
		// round moves the paused looper on by 50 ms and sleeps 20 ms. A timeout just returns, so
		// the caller must check.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
	}

	/** Returns the campaign dialog once shown within millis, or null. */
	static AlertDialog dialogWithin(long millis) throws InterruptedException {
		// Any latest AlertDialog counts, including one shown before this call unless
		// ShadowAlertDialog was reset.
		idleUntil(millis, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void okOpensLinkCountsClickAndShowsOnceADay() throws Exception {
		Activity main = MainTest.start();
		AlertDialog dialog = dialogWithin(5000);
		assertEquals("History Quiz", shadowOf(dialog).getTitle());
		assertEquals("Test what you know of the kings and queens.",
				((TextView) dialog.findViewById(R.id.txtIntext)).getText().toString());
		ImageView img = dialog.findViewById(R.id.imgAds);
		idleUntil(5000, () -> img.getDrawable() != null);
		assertNotNull(img.getDrawable());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://campaigns.example/go/history-quiz", view.getDataString());
		// The click is reported in the background, so the test waits until the server has recorded
		// campaign 7.
		idleUntil(2000, () -> CampaignServer.clicks.get("7") != null);
		assertEquals(Integer.valueOf(1), CampaignServer.clicks.get("7"));
		assertTrue(ProcessAds.getAdsViewed(main, KEY));

		// Cleared so that a null below means no new dialog rather than a leftover one.
		ShadowAlertDialog.reset();
		MainTest.start();
		assertNull(dialogWithin(1500));

		// Replacing the stored number under KEY makes the next start show the dialog again; commit
		// writes it before that start reads it.
		main.getSharedPreferences(main.getPackageName(), Activity.MODE_PRIVATE).edit().putInt(KEY, 20000101).commit();
		MainTest.start();
		assertNotNull(dialogWithin(5000));
	}

	@Test
	public void cancelMarksViewedWithoutClick() throws Exception {
		Activity main = MainTest.start();
		dialogWithin(5000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ProcessAds.getAdsViewed(main, KEY));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(CampaignServer.clicks.get("7"));
	}

	@Test
	public void noServerNoCampaignOrLeftScreenShowsNoDialog() throws Exception {
		Robolectric.buildActivity(Main.class).create().get().finish();
		assertNull(dialogWithin(1500));
		server.stop(0);
		Activity main = MainTest.start();
		assertNull(dialogWithin(1500));
		// "{}" leaves Campaign null, and the call must show nothing and leave the activity
		// running.
		new ProcessAds(main).adsDialog(new Gson().fromJson("{}", CampaignResponse.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(main.isFinishing());
	}

	@Test
	public void adsCountRemembersToday() throws Exception {
		Activity main = MainTest.start();
		assertFalse(ProcessAds.getAdsCount(main, "count"));
		ProcessAds.setAdsCount(main, "count");
		assertTrue(ProcessAds.getAdsCount(main, "count"));
	}
}
