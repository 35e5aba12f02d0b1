/*
 * Fetches one ad campaign for this app and its locale from a remote service and shows it in a
 * dialog over the given activity. The constructor does all the work: when a network is active it
 * runs get on a background thread, then posts the result through mHandler back to the thread that
 * built the object, where adsDialog applies the once-a-day rule and builds the dialog. The date
 * each campaign was last seen is kept in the app's SharedPreferences, keyed by campaign name and
 * ID. Pressing OK opens the campaign URL, records the view and reports the click on another
 * thread.
 */
package com.lantanor.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantanor.ads.model.CampaignResponse;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProcessAds {
	private static final String DomainUrl ="http://campaigns.example"; 
	private Activity mContext;
	/**
	 * Created with the object, so it posts to the looper of the constructing thread; the
	 * constructor must therefore run on a thread with a looper, such as the UI thread.
	 */
	private Handler mHandler= new Handler();
	
	public ProcessAds(Activity _context){
		
		mContext=_context;
		
		// With no active network nothing is fetched and no dialog appears.
		if (isConnected()) {
			  
			final Thread t = new Thread(new Runnable() {
			  @Override
			  public void run() {
			    final CampaignResponse result = get(mContext.getPackageName(),mContext.getResources().getConfiguration().locale.toString());
			    mHandler.post(new Runnable() {
			        public void run() {
			        	// The fetch can outlast the activity, and a dialog cannot be attached to a
			        	// finishing or destroyed activity, so the result is dropped in that case.
			        	if (!mContext.isFinishing() && !mContext.isDestroyed())
			        		adsDialog(result);
			        	
			        }
			    });
			  }
			});
			t.start();
		}



	}
	
	public  boolean isConnected(){
	    ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	        if (networkInfo != null && networkInfo.isConnected())
	            return true;
	        else
	            return false;   
	}
	
	 public void adsDialog(final CampaignResponse response){
		 // A null response, which get returns on any fetch or parse failure, or a response without
		 // a Campaign shows nothing.
		 if (response==null)
			 return;
		 if(response.Campaign==null)
			 return;
		 
	     // inflate the dialog layout
	     View promptsView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ads, null);
    	 // For CampName "Spring" and ID 12 the key is "Spring_12"; both dialog buttons write this
    	 // key and the frequency check below reads it.
    	 final String adsConfigKey = response.Campaign.CampName+"_"+response.Campaign.ID;
    	 
		 // FreqType 1 limits the campaign to one showing per calendar day; any other value shows
		 // it on every call.
		 switch(response.Campaign.FreqType){
		 	case 1:
		 		// once a day
		 		if (getAdsViewed(mContext,adsConfigKey)){
		 			return;
		 		}
		 		break;
		 	 
		 }
		 
		 switch (response.Campaign.AdsType){
		 	// default shares the case 1 body, so every AdsType gets the same image-and-text
		 	// dialog.
		 	default:
		 	case 1:
		 		
		        
		        
		        final ImageView imgAds=promptsView.findViewById(R.id.imgAds);
		 		// Tapping the image opens the link but, unlike OK, records no view and sends no
		 		// click report.
		 		imgAds.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goUrl(response.Campaign.GoUrl);
					}
				});
		 		// Picasso loads the image asynchronously, so the dialog can appear before the
		 		// picture does.
		 		Picasso.with(mContext).load(response.Campaign.ImUrl).into(imgAds);
			    TextView txtIntext=promptsView.findViewById(R.id.txtIntext);
			    txtIntext.setText(response.Campaign.InText);

				// set dialog message
				 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(promptsView)
						.setTitle(response.Campaign.Caption)
						.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								goUrl(response.Campaign.GoUrl);
								// Stores today's date so that, with FreqType 1, the campaign stays
								// hidden for the rest of the day.
								setAdsViewed(mContext, adsConfigKey);
								// The click report makes a network request, so it runs on its own
								// thread rather than on the UI thread.
								new Thread(new Runnable() {
									public void run() {
										setAdsClickCount(response.Campaign.ID);
									}
								}).start();
								dialog.cancel();
							}
						}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancel also marks the campaign as seen today, but sends no click
								// report.
								setAdsViewed(mContext, adsConfigKey);
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = builder.create();

				// show it
				alertDialog.show();
				break;
		 	}
	 }
	
	public CampaignResponse get(String packageName,String locale){
		try {
		    // Sends the package name, the locale string (for example en_US) and a fixed ChId of 1
		    // as query parameters.
		    URL url = new URL(DomainUrl+"/ads/get?AppId="+packageName+"&Lang="+locale+"&ChId=1");
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    conn.setRequestMethod("POST");
		    // getResponseCode performs the request, and its value is only printed; an error status
		    // shows up as an IOException from getInputStream, which is caught below.
		    System.out.println("Response Code: " + conn.getResponseCode());
		    InputStream in = new BufferedInputStream(conn.getInputStream());
		    BufferedReader r = new BufferedReader(new InputStreamReader(in));
		    StringBuilder total = new StringBuilder();
		    String line;
		    // readLine strips line terminators, so the JSON body is joined into one line before
		    // parsing.
		    while ((line = r.readLine()) != null) {
		        total.append(line);
		    }
		    r.close();
		    conn.disconnect();
		    Gson gson = new Gson();
		    // Gson maps JSON fields onto CampaignResponse by field name; an empty body yields
		    // null.
		    CampaignResponse response = gson.fromJson(total.toString(), CampaignResponse.class);
		    System.out.println( total.toString() );
		    Log.d(mContext.getPackageName(), total.toString());
		    
		    return 	response;
		}catch(Exception ex){
			Log.d(mContext.getPackageName(), ex.toString());
		 
		}
		return null;
	}
	
	private void 	goUrl(String url){
		// Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
		Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(url));
	    mContext.startActivity(i);
	}
	
	/**
	 * Stores today's date as an eight-digit int of the form yyyyMMdd (year*10000 + month*100 +
	 * day) in a preferences file named after the package. Removing an existing key first gives the
	 * same result as putInt alone, and commit writes synchronously.
	 */
	public  static void setAdsViewed(Activity mContext,String key){
		String ConfigNamespace=mContext.getApplicationContext().getPackageName();
		SharedPreferences prefs = mContext.getSharedPreferences(ConfigNamespace, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.contains(key)){
			editor.remove(key);
		}
		editor.putInt(key, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()).toString()));
		editor.commit();
		
	}
	
	public static boolean getAdsViewed(Activity mContext,String key){
		String ConfigNamespace=mContext.getApplicationContext().getPackageName();
		SharedPreferences prefs = mContext.getSharedPreferences(ConfigNamespace, Activity.MODE_PRIVATE);
		// The result is true only when the stored date equals today's. A missing key reads as 0,
		// which never matches, and any earlier day also fails, so the limit resets at local
		// midnight.
		int today =  Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()).toString());
		
		return today==prefs.getInt(key, 0);

	}
	public  static void setAdsCount(Activity mContext,String key){
		String ConfigNamespace=mContext.getApplicationContext().getPackageName();
		SharedPreferences prefs = mContext.getSharedPreferences(ConfigNamespace, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.contains(key)){
			editor.remove(key);
		}
		editor.putInt(key, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()).toString()));
		editor.commit();
		
	}
	
	public static boolean getAdsCount(Activity mContext,String key){
		String ConfigNamespace=mContext.getApplicationContext().getPackageName();
		SharedPreferences prefs = mContext.getSharedPreferences(ConfigNamespace, Activity.MODE_PRIVATE);
		int today =  Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()).toString());
		
		return today==prefs.getInt(key, 0);

	}
	
	/**
	 * Sends a click report without waiting on it: getInputStream sends the request, the response
	 * body is never read, and failures are only logged. It must run off the UI thread, as
	 * adsDialog arranges.
	 */
	public void setAdsClickCount(int ID){
		try{
	    String local=mContext.getResources().getConfiguration().locale.toString();
	    URL url = new URL(DomainUrl+"/ads/click?ID="+ID+"&AppId="+mContext.getPackageName()+"&Lang="+local);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setRequestMethod("POST");
	    conn.getInputStream();
	    
		}catch(Exception ex){
			Log.d(mContext.getPackageName(), ex.toString());
			 
		}
 

	}
}
