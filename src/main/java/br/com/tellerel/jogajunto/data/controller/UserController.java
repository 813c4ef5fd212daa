/*
 * Keeps the logged-in user's auth model in memory, backed by a JSON copy in the app's private
 * SharedPreferences, together with the stored e-mail and a password kept under that e-mail as key.
 * saveUser caches, persists and subscribes to a Firebase messaging topic derived from the access
 * type. getAuthInfo restores the cache from preferences on first use. logout leaves the topics and
 * clears memory and the stored entries. The chat-area access time lives only in memory.
 */
package br.com.tellerel.jogajunto.data.controller;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.tellerel.jogajunto.JogaJuntoApplication;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.HashMap;

public enum  UserController implements Serializable {
    INSTANCE;

    private static final String USER_KEY = "user_key";
    private static final String USER_EMAIL_KEY = "user_email_key";
    private static final String USER_PASSWORD_KEY = "user_password_key";
    private static final String TAG = UserController.class.getSimpleName();
    private UserAuthModel mUserAuthModel;

    private long mCurrentAccessMillis;

    private HashMap<String, String> mUserInfoHashmap;

    UserController() {
        mUserInfoHashmap = new HashMap<>();
    }

    public void saveUser(UserAuthModel user) {
        mUserAuthModel = user;
        Gson gson = new Gson();
        String sUser = gson.toJson(user);

        // The topic name is derived as follows: for example, "Área Livre" becomes "Área_Livre";
        // NFD then splits "Á" into "A" plus a combining accent, the ASCII filter drops the accent,
        // and lower-casing gives "area_livre". logout must derive the same name to unsubscribe.
        if (user.getAccessType() != null) {
            String accessType = user.getAccessType().replaceAll(" ", "_");
            accessType = Normalizer.normalize(accessType, java.text.Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "");
            FirebaseMessaging.getInstance().subscribeToTopic(accessType.toLowerCase());
        }

        Context ctx = JogaJuntoApplication.getStaticContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // apply writes in the background. The in-memory copy is set first, so getAuthInfo sees the
        // user at once.
        prefs.edit().putString(USER_KEY, sUser).apply();
    }

    public void saveUserEmail(String email) {
        Context ctx = JogaJuntoApplication.getStaticContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString(USER_EMAIL_KEY, email).apply();
    }

    public String getUserEmail() {
        Context ctx = JogaJuntoApplication.getStaticContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(USER_EMAIL_KEY, null);
    }

    public UserAuthModel getAuthInfo() {
        // After the first successful read the cached model is returned without touching
        // preferences. If the JSON cannot be parsed, the exception is logged and the entry
        // removed, so later calls return null instead of failing again.
        if (mUserAuthModel == null) {
            Context ctx = JogaJuntoApplication.getStaticContext();
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            String sUser = prefs.getString(USER_KEY, null);
            if (sUser != null) {
                Gson gson = new Gson();
                try {
                    mUserAuthModel = gson.fromJson(sUser, UserAuthModel.class);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    // On SharedPreferences, putting a null string removes the key.
                    prefs.edit().putString(USER_KEY, null).apply();
                }
            }
        }
        return mUserAuthModel;
    }

    public boolean isUserLogged() {
        return getAuthInfo() != null;
    }

    public void logout() {
        // Loads the stored user first, so the topic can still be left after a process restart,
        // when the in-memory model is empty.
        if (mUserAuthModel == null) getAuthInfo();
        if (mUserAuthModel != null && mUserAuthModel.getAccessType() != null) {
            String accessType = mUserAuthModel.getAccessType().replaceAll(" ", "_");
            accessType = Normalizer.normalize(accessType, java.text.Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "");
            FirebaseMessaging.getInstance().unsubscribeFromTopic(accessType.toLowerCase());
            // Besides the derived topic, a fixed topic is left in both capitalisations whenever an
            // access type exists.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Vendedor");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("vendedor");
        }
        mUserAuthModel = null;
        mUserInfoHashmap = new HashMap<>();
        // Clear the stored password before the e-mail it is keyed by is removed
        saveUserPassword(getUserEmail(), null);
        saveUserEmail(null);
        Context ctx = JogaJuntoApplication.getStaticContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString(USER_KEY, null).apply();
    }

    public void saveChatAreaAccessDate() {
        // Wall-clock milliseconds, held only in memory: getChatAreaAccessedMillis returns 0 before
        // the first call and after a process restart.
        mCurrentAccessMillis = Calendar.getInstance().getTimeInMillis();
    }
    public long getChatAreaAccessedMillis() {
        return mCurrentAccessMillis;
    }

    /**
     * Also overwrites the stored e-mail, then stores the password under a key equal to the e-mail,
     * which getUserPassword finds through getUserEmail.
     */
    public void saveUserPassword(String email, String password) {
        saveUserEmail(email);
        Context ctx = JogaJuntoApplication.getStaticContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString(email, password).apply();
    }

    public String getUserPassword() {
        Context ctx = JogaJuntoApplication.getStaticContext();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(getUserEmail(), null);
    }
}
