/*
 * Shows one monarch's record, chosen through Constants.CurrentMonarchID, which Main sets before
 * starting this activity. onCreate binds the views, loads a banner ad and a drawable named "p"
 * plus the ID, and wires the back and text-size buttons. Then getData queries the shared database,
 * fills the fields and keeps the text that the Share menu item sends.
 */
package en.mokan.kingsandqueens;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation")
public class Detail extends TrackedActivity {
	private TextView txtname,txtmother,txtfather,txtyear,txthouse,txtdetail;
	private String sharestr;
	 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		txtname=findViewById(R.id.txtname);
		txtyear=findViewById(R.id.txtyear);
		txtfather=findViewById(R.id.txtfather);
		txtmother=findViewById(R.id.txtmother);
		txthouse=findViewById(R.id.txthouse);
		txtdetail=findViewById(R.id.txtdetail);
		
		AdView adView=this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// set image
		int resid = getResources().getIdentifier("p"+Constants.CurrentMonarchID, "drawable", getPackageName());
		if (resid!=0){
			ImageView image =findViewById(R.id.img);
			image.setImageResource(resid);
		}

		ImageView imgback=findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Detail.this.finish();
				
			}
		});
		
		ImageView imgzoomin=findViewById(R.id.imgzoomin);
		imgzoomin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getTextSize returns pixels, and dividing by scaledDensity turns them back into
				// sp, so each tap adds 2 sp. For example, at density 2, 32 px is 16 sp and becomes
				// 18 sp.
				float scale = v.getContext().getResources().getDisplayMetrics().scaledDensity;
				float newsize = ((txtdetail.getTextSize()/scale)+2);
				// Sizes of 40 sp or more are refused, so a step that would reach 40 is skipped.
				if (newsize<40){
			    txtdetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, newsize);
				}
				
			}
		});
		
		ImageView imgzoomout=findViewById(R.id.imgzoomout);
		imgzoomout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				float scale = v.getContext().getResources().getDisplayMetrics().scaledDensity;
				float newsize = ((txtdetail.getTextSize()/scale)-2);
				// Likewise, a step that would reach 6 sp or less is skipped.
				if (newsize>6){
					txtdetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, newsize);
				}
				
			}
		});

		getData();
		
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add("Share");
	    // Change the icon
	    menu.getItem(0).setIcon(R.drawable.share);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, sharestr);
	    startActivity(Intent.createChooser(sendIntent,"Share"));
	    return true;
	}
	
	private void getData(){		
		String sql = "SELECT * From KingsQueens WHERE _id = ?";
		Log.d(this.toString(), sql);
		// Reads mydatabase directly, so Main must have opened Constants.DB before this activity
		// starts; if several rows match, the last one fills the views.
		Cursor c = Constants.DB.mydatabase.rawQuery(sql, new String[]{Constants.CurrentMonarchID});
		// Ties the cursor to the activity's lifecycle, so it is closed along with the activity.
		startManagingCursor(c);
	    while (c.moveToNext()) {
	    	// A null End shows as "...", so a row with Start S and no End reads "S - ...".
	    	String s=(c.getString(c.getColumnIndex("End"))==null)?"...": c.getString(c.getColumnIndex("End"));
	    	
	    	txtname.setText(c.getString(c.getColumnIndex("King")));
	    	txtyear.setText(String.format("%s - %s",c.getString(c.getColumnIndex("Start")),s));
	    	txtmother.setText(c.getString(c.getColumnIndex("Mother")));
	    	txtfather.setText(c.getString(c.getColumnIndex("Father")));
	    	txthouse.setText(c.getString(c.getColumnIndex("House")));
	    	txtdetail.setText(c.getString(c.getColumnIndex("Details")));
	    	sharestr=(c.getString(c.getColumnIndex("Details")));

	    }
	}
}
