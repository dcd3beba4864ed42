/*
 * Wraps the app's default SharedPreferences in one process-wide instance and offers typed getters
 * and setters for an open counter, a first-run flag, an EU-notice flag, a rate flag and a
 * favourites string. Each setter writes synchronously with commit. When a key is absent, the
 * getters return 0 opens, true for the first-run and notice flags, false for the rate flag and an
 * empty favourites string.
 */
package bellatix.drawanime.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesManager {
    private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";
    private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";
    private final String PREFERENCES_FIRST_TIME = "preferences_first_time";
    private final String PREFERENCES_HOROSCOPE_FROM_RATE = "preferences_horoscope_from_rate";
    private final String PREFERENCES_FAVOURITES = "prefrences_new_favourites";
    protected static PreferencesManager instancia;
	protected Context context;
	protected SharedPreferences sharedPreferences;
	
	protected PreferencesManager(Context context) {
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The first caller's context is kept for the life of the instance, and contexts from later
	 * calls are ignored.
	 */
	public static PreferencesManager getInstance(Context context) {
        if (instancia == null) {
        	instancia = new PreferencesManager(context);
        }

        return instancia;
    }

    public int getTimesOpened(){
        return sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);
    }

    /**
     * Reads and then writes, so a stored count of n becomes n+1, for example 0 becomes 1 on the
     * first call.
     */
    public void incrementTimesOpened() {
        int value = getTimesOpened();
        sharedPreferences.edit().putInt(PREFERENCES_TIMES_OPENED, value + 1).commit();
    }
    
    public boolean isFirstOpen(){
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_TIME, true);
    }
    
    public void setNotFirstOpen(){
    	sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_TIME, false).commit();
    }
    
    /**
     * Reads the key written by setIsFirstOpen, not the key used by isFirstOpen.
     */
    public boolean showEuDialog() {
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);
    }
    
    public void setIsFirstOpen(boolean open){
    	sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, open).commit();
    }
    
    public boolean isOpenFromRate() {
        return sharedPreferences.getBoolean(PREFERENCES_HOROSCOPE_FROM_RATE, false);
    }
    
    public void setOpenFromRate(boolean openFromRate){
    	sharedPreferences.edit().putBoolean(PREFERENCES_HOROSCOPE_FROM_RATE, openFromRate).commit();
    }

    public String getFavourites() {
        return sharedPreferences.getString(PREFERENCES_FAVOURITES, "");
    }

    public void setFavourites(String favourites) {
        sharedPreferences.edit().putString(PREFERENCES_FAVOURITES, favourites).commit();
    }
}
