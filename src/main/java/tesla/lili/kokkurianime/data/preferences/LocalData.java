/*
 * Stores a few per-user values in a private SharedPreferences file: launch and reward counters,
 * the user's name and mail, and a do-not-disturb flag. Each getter reads with a default for when
 * the key is absent. Each setter writes through an editor saved with apply(), which writes to disk
 * in the background while later reads see the new value at once.
 */
package tesla.lili.kokkurianime.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalData {
    private static final String PREFERENCES = "KOKKURI_PREFERENCES";

    private static final String KEY_LAUNCH_COUNT = "KEY_LAUNCH_COUNT";
    private static final String KEY_REWARD_COUNT = "KEY_REWARD_COUNT";
    private static final String KEY_USER_NAME = "KEY_USER_NAME";
    private static final String KEY_USER_MAIL = "KEY_USER_MAIL";
    private static final String KEY_USER_DONT_DISTURB = "KEY_USER_DONT_DISTURB";

    private final SharedPreferences mSharedPreferences;

    public LocalData(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getLaunchCount() {
        return mSharedPreferences.getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Reads the stored count and stores it plus one; the count starts at 0 when absent, so the
     * first call stores 1.
     */
    public void addLaunchCount() {
        int currentCount = getLaunchCount();
        currentCount++;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_LAUNCH_COUNT, currentCount);
        editor.apply();
    }

    public int getRewardCount() {
        return mSharedPreferences.getInt(KEY_REWARD_COUNT, 0);
    }

    /**
     * Adds count to the stored total, e.g. a stored 5 and a count of 3 stores 8; a negative count
     * lowers the total.
     */
    public void addRewardCount(int count) {
        int currentCount = getRewardCount();
        currentCount += count;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_REWARD_COUNT, currentCount);
        editor.apply();
    }

    public void setUserName(String name) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_NAME, name);
        editor.apply();
    }

    public String getUserName() {
        // Returns a fixed non-empty default name until setUserName has been called.
        return mSharedPreferences.getString(KEY_USER_NAME, "ОЯШ");
    }

    public void setUserMail(String mail) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_MAIL, mail);
        editor.apply();
    }

    public String getUserMail() {
        return mSharedPreferences.getString(KEY_USER_MAIL, "");
    }

    public Boolean getDontDisturb() {
        return mSharedPreferences.getBoolean(KEY_USER_DONT_DISTURB, false);
    }

    /**
     * The flag can only be switched on; no method in this class clears it.
     */
    public void setDontDisturb() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_USER_DONT_DISTURB, true);
        editor.apply();
    }

}
