/*
 * Sets up process-wide state when the app starts: the static application context, a debug log tree
 * and the image loader's default configuration.
 */
package br.com.tellerel.jogajunto;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import timber.log.Timber;

public class JogaJuntoApplication extends Application {

    private static Context sContext;

    /**
     * Null until onCreate runs. GoogleAddressService reads it when its INSTANCE is built.
     */
    public static Context getStaticContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
