/*
 * An Activity subclass that adds no members of its own.
 */
package en.mokan.kingsandqueens;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
