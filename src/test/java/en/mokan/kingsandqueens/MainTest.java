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
		Class<T> cls = (Class<T>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.txtcaption)).getText() + " "
				+ ((TextView) v.findViewById(R.id.txtdate)).getText();
	}

	@Before
	public void reset() {
		Constants.IntersistalCount = 0;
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
}
