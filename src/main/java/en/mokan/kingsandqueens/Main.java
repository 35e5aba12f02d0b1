/*
 * Home screen: a searchable list of monarchs backed by the bundled database, plus ads. onCreate
 * starts a ProcessAds campaign fetch, initialises Vungle, loads a banner and wires the search box
 * and list. It then installs and opens the database through Constants.DB before the first Search
 * and the first interstitial load. Tapping a row stores its ID in Constants.CurrentMonarchID, may
 * show an interstitial and opens Detail, and pressing back may first offer a Vungle video.
 */
package en.mokan.kingsandqueens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lantanor.ads.ProcessAds;
import com.vungle.publisher.VunglePub;

public class Main extends TrackedActivity {

    private InterstitialAd mInterstitial;
	private boolean displayInterstitial;
	VunglePub vunglePub ;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
        // The instance is not kept; its background fetch and any later dialog run on their own.
        new ProcessAds(this);

		vunglePub = VunglePub.getInstance();
		vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
		AdView adView=this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		EditText edit=findViewById(R.id.editText1);
	    edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke reruns the query and replaces the list's adapter.
				Search();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
	    
	    ListView list=findViewById(R.id.listView1);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Called before Detail starts, so any interstitial shown appears over the list.
				showInterstitial();
				
				// With SimpleCursorAdapter, id is the row's _id value, which Detail reads back
				// from this static field.
				Constants.CurrentMonarchID=String.valueOf(id);
				Intent myIntent = new Intent(view.getContext(), Detail.class);
                startActivityForResult(myIntent, 0);
				
			}
	    	
	    });
		// These calls must run before Search, which reads Constants.DB.mydatabase. setIsFile(true)
		// makes a first run copy from assets, and the chunk count stays 0, so the single app.db
		// asset is used.
		Constants.DB=new CommonDB(this);
		Constants.DB.setIsFile(true);
		Constants.DB.CreateDatabase();
		Constants.DB.openDatabase();
		LoadInterstitial();
		Search();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		

	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    @Override
	public void onBackPressed(){
		// The exit prompt appears only while a Vungle ad is ready and none has been started this
		// process; after Yes the flag stays true, so later back presses exit directly.
		if(vunglePub.isAdPlayable() && !Constants.AdsDisplayed){
			exitAds();
		}else
		{
			super.onBackPressed();
		}
	}
    
    private void Search(){
		EditText edit=findViewById(R.id.editText1);
		// Wrapping the text in % makes LIKE match it anywhere in King; empty input gives "%%",
		// which matches every non-null name.
		String filter="%"+edit.getText().toString()+"%";
		// Builds the img column as 'p' plus _id (for example p7) for the drawable lookup, and Date
		// as Start-End, with '...' for a missing End.
		String sql ="SELECT _id,'p'||_id img, King,[Start] ||'-'|| ifnull([End],'...')  Date FROM KingsQueens WHERE King LIKE ?";
		Log.d(this.toString(), sql+filter);
		Cursor c = Constants.DB.mydatabase.rawQuery(sql, new String[]{filter});
		startManagingCursor(c);
		String[] columns= new String[] {"img","King","Date"};
		SimpleCursorAdapter nadapter = new SimpleCursorAdapter(this, R.layout.item_list, c, columns, new int[]{ R.id.imgsultan,R.id.txtcaption,R.id.txtdate });
		nadapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Cursor cursor,
					int columnIndex) {
				boolean result=true;
				if (view.getId() == R.id.imgsultan) {
					// Column 1 is img in the SELECT order, so row 7 resolves drawable p7; a
					// missing drawable gives 0, which clears the image.
					int resid = getResources().getIdentifier(cursor.getString(1), "drawable", getPackageName());
					ImageView img =view.findViewById(R.id.imgsultan);
					img.setImageResource(resid);
				}else{
					// Returning false lets the adapter bind King and Date as plain text.
					result=false;
				}
				return result;
			}
		});
		ListView lst=findViewById(R.id.listView1);
		lst.setAdapter(nadapter);
    }
    
	private void exitAds() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle("Exit");

		// Setting Dialog Message
		alertDialog.setMessage("Do you want to watch ads before quit?");

		// Alert dialog button No
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// No closes the activity directly rather than going through
						// super.onBackPressed.
						Main.this.finish();
					}
				});

		// Alert dialog button cancel
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								return;
							}
						});

		// Alert dialog button Yes
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						vunglePub.playAd();
						// Set as soon as playback is requested, so the next back press leaves
						// without asking again.
						Constants.AdsDisplayed=true;
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	public void showInterstitial(){
		// The count is static, so it carries across Main instances in the process. With
		// AdsDialogLimit 5, taps 5, 10, 15 and so on try to show an ad, which happens only when
		// one has finished loading.
		Constants.InterstitialCount+=1;
		if (Constants.InterstitialCount%Constants.AdsDialogLimit==0){
			if (mInterstitial!=null && displayInterstitial )
			{
				mInterstitial.show();
				// Each interstitial is shown once, so a new one is requested at once, and the flag
				// waits for its onAdLoaded.
				LoadInterstitial();	
				displayInterstitial=false;
			}	
		}
	}

	private void LoadInterstitial() {
		// Each call replaces mInterstitial, and displayInterstitial becomes true again from the
		// onAdLoaded callback.
		mInterstitial = new InterstitialAd(this.getApplicationContext());
		mInterstitial.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
		AdRequest request=new AdRequest.Builder().build();
		mInterstitial.loadAd(request);
		mInterstitial.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				displayInterstitial=true;
				
			} 
			});
		
	} 
}
