/*
 * Holds one lazily created wrapper that, on construction, gets the Google Tag Manager and Google
 * Analytics singletons and creates a tracker from the ga_trackingId string resource. The fields
 * are static, so the tracker and data layer come from the context passed on the first call.
 */
package bellatix.drawanime.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;

import bellatix.drawanime.R;

public class TagManager {
	
	private static TagManager mInstance;
	private static com.google.android.gms.tagmanager.TagManager mTagManager;
	private static Container mContainer;
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;

	public static TagManager getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new TagManager(c);
		}
		return mInstance;
	}

	/**
	 * Package-private, so code outside the package goes through getInstance.
	 */
	TagManager(Context c) {
		mTagManager = com.google.android.gms.tagmanager.TagManager.getInstance(c);
		mGa = GoogleAnalytics.getInstance(c);
		mTracker = mGa.newTracker(c.getResources().getString(R.string.ga_trackingId));
	}
	
	public Tracker getGaTracker() {
		return mTracker;
	}
	
	public DataLayer getDataLayer() {
		return mTagManager.getDataLayer();
	}
	
	public Container getContainer() {
		return mContainer;
	}

}
