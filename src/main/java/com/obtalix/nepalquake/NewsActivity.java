/*
 * Shows a live list of tweets matching two fixed quake phrases, streamed through twitter4j.
 * onStart builds a new stream with its listener and filter query, onResume starts filtering, and
 * onPause, onStop and onDestroy each shut the stream down. The listener runs off the UI thread. It
 * copies each status into a TweetStruct held in mTweet, and addTweetToList posts that onto the UI
 * thread, where it joins TweetList and the adapter is told to redraw. The stopProcess flag is set
 * after MAX_TWEETS statuses or by the stop button. It keeps onResume from restarting the stream
 * and makes the listener drop further statuses.
 */
package com.obtalix.nepalquake;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import twitter4j.FilterQuery;
import twitter4j.StallWarning;
import twitter4j.StatusDeletionNotice;
import twitter4j.StatusListener;
import twitter4j.Twitter;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class NewsActivity extends ActionBarActivity {
	TweetAdapter tweetListAdapter;
	/**
	 * Only the runnable posted by addTweetToList adds to this list, on the UI thread. TweetAdapter
	 * holds this same reference, which it takes in its constructor.
	 */
	List<TweetStruct> TweetList;
	/**
	 * Set true once the cap is reached or the user presses stop, and cleared only in onCreate. A
	 * stopped activity therefore stays stopped until a new instance starts.
	 */
	private boolean stopProcess=false;
	private static final int MAX_TWEETS=200;
	/**
	 * Counts the statuses the listener accepts and is never reset. The cap of 200 therefore spans
	 * every pause and resume of one activity instance.
	 */
	private int mCurrentCount = 0;
	TwitterStream twitterStream;
	FilterQuery fq;

	static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
		static String PREFERENCE_NAME = "twitter_oauth";
		static final String PREF_KEY_OAUTH_TOKEN = "YOUR_TWITTER_ACCESS_TOKEN";

		static final String PREF_KEY_OAUTH_SECRET = "YOUR_TWITTER_ACCESS_TOKEN_SECRET";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";

	// Twitter oauth urls
	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	private static Twitter twitter;
	private static RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stopProcess=false;
		

		// Setting views
		ActionBar bar = getSupportActionBar();
		bar.setTitle("Nepal Quake");
		bar.setSubtitle("Latest Tweets");
		setContentView(R.layout.activity_news);
		Button btn = (Button) findViewById(R.id.btnTweetStop);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");
		// The button's label text comes from string resources and is drawn in this asset font.
		btn.setTypeface(font);

		// TweetList must exist before the adapter is built, because the adapter's constructor
		// takes this reference through getDataForListView.
		TweetList = new ArrayList<TweetStruct>();
		tweetListAdapter = new TweetAdapter();
		ListView lstTweets = (ListView) findViewById(R.id.listView1);
		lstTweets.setAdapter(tweetListAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new stream is built on every start with fixed consumer and access credentials and
		// debug output on, since onStop has shut down the previous one.
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET)
				.setOAuthAccessToken("YOUR_TWITTER_ACCESS_TOKEN")
				.setOAuthAccessTokenSecret("YOUR_TWITTER_ACCESS_TOKEN_SECRET");

		TwitterStreamFactory tf = new TwitterStreamFactory(cb.build());
		twitterStream = tf.getInstance();

		StatusListener listener = new StatusListener() {

			@Override
			public void onStatus(twitter4j.Status status) {
				// Drops statuses that are delivered after stopProcess has been set.
				if(!stopProcess)
				{
				User user = status.getUser();

				// gets Username
				String username = status.getUser().getScreenName();
				System.out.println(username);

				// Gets Image Url
				String userImage = status.getUser().getMiniProfileImageURL();

				// gets User location
				String profileLocation = user.getLocation();
				System.out.println(profileLocation);

				// gets Tweet ID
				long tweetId = status.getId();
				System.out.println(tweetId);

				// gets Tweet
				String content = status.getText();
				System.out.println(content + "\n");

				// gets Tweet's URL
				String url = "";
				
				// Only the first URL entity is kept. With none, url stays empty, which getView
				// treats as having no link.
				URLEntity[] urls = status.getURLEntities();
				if(urls.length>0) {
					URLEntity thisURLEntity = urls[0];
					url = thisURLEntity.getExpandedURL();
				}

				// mTweet is the shared hand-off field that addTweetToList reads, so it must be
				// filled before that call.
				mTweet = new TweetStruct();
				mTweet.userName = username;
				mTweet.content = content;
				mTweet.tweetURL = url;
				mTweet.userProfileImage = userImage;
				addTweetToList();
				mCurrentCount++;
				
				// For example, the 200th accepted status brings mCurrentCount to 200, which meets
				// MAX_TWEETS, so the listener sets stopProcess and shuts the stream down itself.
				if(mCurrentCount>=MAX_TWEETS || stopProcess){
					stopProcess=true;
					twitterStream.shutdown();
				}
				
			
				}
				
			}

			public void onDeletionNotice(
					StatusDeletionNotice statusDeletionNotice) {
			}

			public void onTrackLimitationNotice(int numberOfLimitedStatuses) {
			}

			public void onScrubGeo(long userId, long upToStatusId) {
			}

			public void onStallWarning(StallWarning warning) {
			}

			// Stream errors are shown in the loading text. Views may only be touched on the UI
			// thread, hence runOnUiThread.
			public void onException(final Exception ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView text = (TextView) findViewById(R.id.textLoadingNews);
						text.setText(ex.getMessage());
					}
				});
			}
		};
		// The waiting message stays until stopTweets hides it.
		TextView text = (TextView) findViewById(R.id.textLoadingNews);
		text.setText(getResources().getString(R.string.news_please_wait));
		fq = new FilterQuery();
		String keywords[] = { "Nepal Earthquake", "Nepal Quake" };
		// The query is only built here. onResume passes it to filter.
		fq.track(keywords);

		// The listener is attached before onResume calls filter, so every delivered status reaches
		// it.
		twitterStream.addListener(listener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts streaming in the background, unless the user has stopped. Statuses then arrive
		// through the listener added in onStart.
		if(!stopProcess)
			twitterStream.filter(fq);
	}

	@Override
	  public void onPause() {
	    super.onPause();
	    // The stream is shut down at pause, stop and destroy. onStart builds a fresh stream and
	    // listener each time, and onResume starts it again.
	    twitterStream.shutdown();
	  }
	
	 @Override
	    public void onStop()
	    { 
	       super.onStop();
	       twitterStream.shutdown();
	    }

	 @Override
	    public void onDestroy()
	    { 
	       super.onDestroy();
	       twitterStream.shutdown();
	    }	
	
	 @Override
	 	public void onWindowFocusChanged(boolean hasFocus ) {
	        super.onWindowFocusChanged(hasFocus);
	      
	    }

	public List<TweetStruct> getDataForListView() {
		return TweetList;
	}

	public void stopTweets(View view) {

		
		// The first press stops the stream for this instance, swaps the button label and hides the
		// loading text. A later press starts a new NewsActivity, whose onCreate clears
		// stopProcess, so it begins again with an empty list.
		if(!stopProcess){
		stopProcess=true;
		twitterStream.shutdown();
		Button btn = (Button) findViewById(R.id.btnTweetStop);
		btn.setText(getResources().getString(R.string.fa_refresh));
		TextView text = (TextView) findViewById(R.id.textLoadingNews);
		text.setVisibility(View.GONE);
		text.setText("");
		}
		else{
			
			Intent intent = new Intent(this, NewsActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Synchronized on the activity, so reading mTweet is serialized. The list add and
	 * notifyDataSetChanged run together on the UI thread, where the adapter's data is changed.
	 */
	synchronized public void addTweetToList() {
		// Copied into a final local so the posted runnable adds this status even if the listener
		// replaces mTweet before the runnable runs.
		final TweetStruct tweet = mTweet;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TweetList.add(tweet);
				tweetListAdapter.notifyDataSetChanged();
			}
		});

	}

	class FetchTweets extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {
			String status = args[0];

			return null;
		}

		protected void onPostExecute(String result) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Status tweeted successfully", Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
	}

	/**
	 * Hand-off slot from the listener to addTweetToList. It holds only the most recent status.
	 */
	TweetStruct mTweet;

	/**
	 * Binds TweetList entries to the listitem layout. It inflates a row only when no convertView
	 * is given and refills every field on each call.
	 */
	public class TweetAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's TweetList, not a copy, so additions made there
		 * show up in getCount and getView.
		 */
		List<TweetStruct> TweetList;

		public TweetAdapter() {
			TweetList = getDataForListView();
		}

		@Override
		public int getCount() {
			return TweetList.size();
		}

		@Override
		public TweetStruct getItem(int position) {
			return TweetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		synchronized public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.listitem, parent,
						false);
			}
			
			TextView userName = (TextView) convertView
					.findViewById(R.id.textView1);
			
			TextView content = (TextView) convertView
					.findViewById(R.id.textView2);
			TextView url = (TextView) convertView.findViewById(R.id.textView3);
			ImageView image = (ImageView)convertView.findViewById(R.id.imageView1);
			
			TweetStruct tweet = TweetList.get(position);
			userName.setText(tweet.userName);
			content.setText(tweet.content);
			// A non-empty URL becomes an HTML anchor. LinkMovementMethod is what lets the anchor
			// respond to taps. Otherwise the text is set to the empty or null value, replacing any
			// link text left on a reused row.
			if(tweet.tweetURL!=null && !tweet.tweetURL.equals(""))
			{
				url.setText(Html.fromHtml("<a href=\""+tweet.tweetURL+"\">View Original Source</a>"));  
				url.setMovementMethod(LinkMovementMethod.getInstance());
				url.setClickable(true);
			}else {
				url.setText(tweet.tweetURL);
			}
			
		    // Each bind starts a DownloadImage task, given this row's ImageView and the avatar
		    // URL.
		    new DownloadImage(image).execute(tweet.userProfileImage);
		    
			return convertView;
		}

		public TweetStruct getTweet(int position) {
			return TweetList.get(position);
		}

	}

	/**
	 * Per-tweet holder that the listener fills and getView reads.
	 */
	public class TweetStruct {
		String userName;
		String userProfileImage;
		String content;
		String tweetURL;
		long tweetId;
		String profileLocation;
	}
}
