/*
 * Fetches a URL over HTTP and shares text through Android send intents. httpcalls returns the
 * first line of a 200 response, "{}" for other status codes, or a readable message when the
 * request throws, so every outcome reaches the caller as one string. share offers only activities
 * whose package or class name contains a Facebook or Twitter package id, while share_at_all offers
 * every plain-text handler. Both append the same two string resources to the text.
 */
package com.syradex.facebookstar.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.syradex.facebookstar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public  class Functions
{
	private String TAG = "Functions"; 
	/**
	 * Matched as substrings of lowercased package and activity names, so any activity whose name
	 * contains one of these ids qualifies.
	 */
	private String[] nameApps = { "com.facebook.katana", "com.twitter.android" };
public String httpcalls(String url){
	Log.i(TAG+"- httpcalls",url);
	HttpClient httpclient; 
	HttpGet httpget;
	  // A new client per call, shut down in the finally block, so no connection is kept between
	  // calls.
	  httpclient = new DefaultHttpClient();
      httpget = new HttpGet(url);
      HttpResponse response;
    
      String jsonraw;
  try {
      response = httpclient.execute(httpget);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          HttpEntity entity = response.getEntity();
          BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
          // Only the first line of the body is read.
          jsonraw = reader.readLine();
      }else{
      	// A non-200 status yields "{}", an empty JSON object.
      	jsonraw = new JSONObject().toString();
      }
  }catch(NoHttpResponseException e){
  	jsonraw="No Response from server";
	e.printStackTrace();
}catch(ConnectTimeoutException e){
	jsonraw=e.getLocalizedMessage();
	e.printStackTrace();
}catch(org.apache.http.client.ClientProtocolException e){
	jsonraw=e.getLocalizedMessage();
	 	e.printStackTrace();
}catch(UnsupportedEncodingException e){
	jsonraw=e.getLocalizedMessage();
	e.printStackTrace();
}catch(IllegalStateException e){
	jsonraw=e.getLocalizedMessage();
	e.printStackTrace();
}catch (UnknownHostException e)
{
	// Listed before IOException, which UnknownHostException extends, so DNS failures get this
	// message instead of the generic one.
	jsonraw = "No Response from server,\nplease check network setting";
	e.printStackTrace();
}catch (IOException e) {
	jsonraw=e.getLocalizedMessage();
	e.printStackTrace();
}finally{
	// Closes the entity stream and this client's sockets.
	httpclient.getConnectionManager().shutdown();
}
	return jsonraw;
}
public void share(Context mcontext,String txt){
	try {

        final List<Intent> targetedShareIntents = new ArrayList<Intent>();        



        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");



        // Lists every activity that can handle a plain-text ACTION_SEND.
        final List<ResolveInfo> resInfo = mcontext.getPackageManager().queryIntentActivities(shareIntent, 0);

        // With no send handler at all, nothing is shown: no chooser and no toast.
        if (!resInfo.isEmpty()) {

            for (final ResolveInfo info : resInfo) {

                // One targeted share intent per matching Facebook/Twitter activity

                final Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);

                targetedShare.setType("text/plain");

                for(String nameApp: nameApps) {

                    if (info.activityInfo.packageName.toLowerCase(Locale.getDefault()).contains(nameApp) || info.activityInfo.name.toLowerCase(Locale.getDefault()).contains(nameApp)) {

                        // Text layout matches share_at_all: txt, then sharetext, then sharelink.
                        targetedShare.putExtra(Intent.EXTRA_TEXT, txt+mcontext.getString(R.string.sharetext)+mcontext.getString(R.string.sharelink));

                        targetedShare.setPackage(info.activityInfo.packageName);



                        targetedShareIntents.add(targetedShare);

                    }

                }

            }

            // Throws when no target matched; handled by the catch below
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"Share Your Favorite Article");

            // The first match became the chooser's main intent; the rest go in as initial intents
            // so they appear as choices too.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

            mcontext.startActivity(chooserIntent); 

        }
	} catch (Exception e) {
        e.printStackTrace();
        // Also shown for any other failure in the block, such as startActivity throwing.
        Toast.makeText(mcontext, "Neither Facebook install nor Twitter install !!!!", Toast.LENGTH_LONG).show();

    }
	}
public void share_at_all(Context mcontext, String txt){
	 Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.putExtra(Intent.EXTRA_TEXT,txt+mcontext.getString(R.string.sharetext)+mcontext.getString(R.string.sharelink));
	    sendIntent.setType("text/plain");
	    // The system chooser lists every app accepting text/plain, with no package filtering.
	    mcontext.startActivity(Intent.createChooser(sendIntent, "Share Your Favorite Article"));  
}
}
