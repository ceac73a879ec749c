/*
 * Shared static helpers. playMP3 plays an MP3 from assets, and two parse helpers return a
 * JSONObject or null on bad input. The rest cache weather and Flickr text in the "UserData" shared
 * preferences and stamp each save with the current time as "yyyy-MM-dd HH:mm:ss". A later read
 * turns that stamp back into a Date, which getDateDiff can compare with another.
 */
package com.obtalix.nepalquake;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
	public static final String[] Cities = {"Kathmandu","Pokhara","Biratnagar","Butwal","Janakpur","Hetauda","Bhaktapur"};
	public static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";
	public static final String FLICKR_API_SECRET = "YOUR_FLICKR_API_SECRET";
	public static final String WUNDERGROUND_KEY = "YOUR_WUNDERGROUND_KEY";  
	public static final char SYMBOL_DEGREE =(char) 0x00B0; 
	/**
	 * file is a name under the raw/ asset folder. It is opened with openFd, which works only for
	 * assets stored uncompressed.
	 */
	public static void playMP3(String file, AssetManager assetMan)
	{
		MediaPlayer mp = null;
        try {

        	String mp3File="raw/"+file;
        	mp = new MediaPlayer();
			// Set before start so the player is released when playback ends. On failure the
			// catch below releases it.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	            @Override
	            public void onCompletion(MediaPlayer mp) {
	            	mp.reset();
	            	mp.release();
	            }});
            AssetFileDescriptor descriptor = assetMan.openFd(mp3File);
            // The player receives the asset's offset and length within the package file, so the
            // descriptor can be closed right after.
            mp.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
           
            mp.setLooping(false);
            // prepare is synchronous and blocks the caller until the player is ready.
            mp.prepare();
            mp.start();

        } catch (Exception e) {
            // Any failure, such as a missing asset, ends playback quietly, and the player is
            // released if it was created.
            if (mp != null) {
                mp.release();
            }
        }

	}
	
	 /**
	  * Returns null when the text is not valid JSON, so callers must check for null.
	  */
	 public static JSONObject parseWeatherData(String jsonString)
	 {
		 JSONObject reader=null;
	     try
	     {
	    	 reader=new JSONObject(jsonString);
	   
	     }
	     catch (JSONException e)
	     {
	    	
	     }
		return reader;
	 }
	 
	 /**
	  * Same parse and same null result on invalid JSON as parseWeatherData.
	  */
	 public static JSONObject parseYouTubeData(String jsonString)
	 {
		 JSONObject reader=null;
	     try
	     {
	    	 reader=new JSONObject(jsonString);
	   
	     }
	     catch (JSONException e)
	     {
	    	
	     }
		return reader;
	 }
	 
	 /**
	  * Keys are prefixed with the city. For example, city "Pokhara" writes "Pokhara_weather_data"
	  * and "Pokhara_weather_date". commit writes both values synchronously.
	  */
	 public static void saveWeatherData(Context context, String city, String weatherData )
	 {
		 Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String dateString = formatter.format(new Date());
		 SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString(city+"_weather_data", weatherData);
		 editor.putString(city+"_weather_date", dateString);
		 editor.commit();
	 }
	 
	 public static String getWeatherData(Context context, String city)
	 {
		 SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		 // Returns the empty string when nothing has been saved for this city.
		 return settings.getString(city+"_weather_data", "");
		 
	 }
	 
	 public static Date getWeatherDate(Context context, String city)
	 {
		 Date d=null;
		 SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		 String dateString = settings.getString(city+"_weather_date","");
		 SimpleDateFormat formatter=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	     // When no date was saved, parsing fails and null is returned, so callers must handle
	     // null.
	     try {  d = formatter.parse(dateString);  }
	     catch (ParseException e) {  }
		 return d;
		 
	 }
	 
	 /**
	  * Same rule as getWeatherDate, applied to the single Flickr timestamp.
	  */
	 public static Date getFlickrDate(Context context)
	 {
		 Date d=null;
		 SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		 String dateString = settings.getString("flickr_date","");
		 SimpleDateFormat formatter=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	     try {
	    	 d = formatter.parse(dateString);
	     } catch (ParseException e) {
	     }
		 return d;
		 
	 }
	 
	 public static String getFlickrData(Context context)
	 {
		 SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		 return settings.getString("flickr_data", "");
		 
	 }
	 
	 public static void saveFlickrData(Context context, String flickrData )
	 {
		 Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String dateString = formatter.format(new Date());
		 SharedPreferences settings = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit(); 
		 editor.putString("flickr_data", flickrData);
		 editor.putString("flickr_date", dateString);
		 editor.commit();
	 }
	 
	 /**
	  * The result is positive when date2 is later, and convert truncates. For example, a 90-minute
	  * difference in TimeUnit.HOURS gives 1. Neither date may be null.
	  */
	 public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		     long diffInMillies = date2.getTime() - date1.getTime();
		    return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
		}
	}
