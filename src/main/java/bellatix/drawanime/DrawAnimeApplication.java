/*
 * Keeps the running Application in a static field when it is created and builds the TagManager
 * from it, so other code can reach both without a Context; getInstance gives null before onCreate
 * runs.
 */
package bellatix.drawanime;

import android.app.Application;

import bellatix.drawanime.util.TagManager;

public class DrawAnimeApplication extends Application {

    private static DrawAnimeApplication sInstance;
    private TagManager mTagManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mTagManager = TagManager.getInstance(this);
    }

    public static DrawAnimeApplication getInstance() {
        return sInstance;
    }

    public TagManager getmTagManager() {
        return mTagManager;
    }
}
