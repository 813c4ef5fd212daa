/*
 * Holds one process-wide Retrofit setup and hands out the app's API interfaces built from it. The
 * constructor reads the endpoint, the proxy host and the use_proxy flag from resources through the
 * application's static context. Each getter lazily creates its interface from the current Retrofit
 * and caches it. setupAccessToken replaces the Retrofit with one whose client adds or omits an
 * Authorization header, then clears every cached interface so the next getter call rebuilds it
 * against the new configuration. Interfaces fetched before that call keep the old configuration.
 */
package br.com.tellerel.jogajunto.api.service;

import android.content.Context;

import br.com.tellerel.jogajunto.JogaJuntoApplication;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.JogaJuntoAuthApiInterface;
import br.com.tellerel.jogajunto.api.JogaJuntoChatApiInterface;
import br.com.tellerel.jogajunto.api.JogaJuntoGalleryApiInterface;
import br.com.tellerel.jogajunto.api.JogaJuntoPDVApiInterface;
import br.com.tellerel.jogajunto.api.JogaJuntoQuizApiInterface;
import br.com.tellerel.jogajunto.api.JogaJuntoScoreExtractApiInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * As an enum singleton, INSTANCE is constructed once, on first use, so the application's static
 * context must already be available by then.
 */
public enum JogaJuntoApiService {

    // Declare the instance
    INSTANCE;

    private static final String TAG = JogaJuntoApiService.class.getSimpleName();

    // Retrofit
    private Retrofit mRetrofit;
    /**
     * Kept in a field so every Retrofit rebuilt in setupAccessToken parses dates with the same
     * format.
     */
    private Gson mGson;

    /**
     * Cached interface instances; each stays null until its getter first runs and is reset to null
     * by nullifyAPIs.
     */
    private JogaJuntoAuthApiInterface mUserAPI;
    private JogaJuntoChatApiInterface mChatAPI;
    private JogaJuntoQuizApiInterface mQuizAPI;
    private JogaJuntoScoreExtractApiInterface mScoreExtractAPI;
    private JogaJuntoGalleryApiInterface mGalleryAPI;
    private JogaJuntoPDVApiInterface mPDVAPI;

    JogaJuntoApiService() {
        Context context = JogaJuntoApplication.getStaticContext();
        // The proxy is built on every run but used only when use_proxy is true; the port is fixed
        // at 8888.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(context.getString(R.string.proxy), 8888));
        // This client, with its 60-second write timeout, takes effect only when it is attached
        // below; otherwise Retrofit builds its own default client.
        final OkHttpClient client = new OkHttpClient.Builder()
                .proxy(proxy)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Makes each returned Observable subscribe on the io scheduler, so network work leaves the
        // calling thread; callers must observe on the main thread before touching views.
        RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        // Gson reads and writes Date fields with this pattern, which includes milliseconds and a
        // zone offset.
        mGson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                .create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_endpoint))
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(rxAdapter);

        if (context.getResources().getBoolean(R.bool.use_proxy)) {
            retrofitBuilder.client(client);
        }

        mRetrofit = retrofitBuilder.build();

    }

    /**
     * Creates the interface from whichever Retrofit is current and caches it; a null field means
     * it must be rebuilt, and the getters below follow the same pattern.
     */
    public JogaJuntoAuthApiInterface getAuthAPI() {
        if (mUserAPI == null) {
            mUserAPI = mRetrofit.create(JogaJuntoAuthApiInterface.class);
        }
        return mUserAPI;
    }

    public JogaJuntoChatApiInterface getChatAPI() {
        if (mChatAPI == null) {
            mChatAPI = mRetrofit.create(JogaJuntoChatApiInterface.class);
        }

        return mChatAPI;
    }

    public JogaJuntoQuizApiInterface getQuizAPI() {
        if (mQuizAPI == null) {
            mQuizAPI = mRetrofit.create(JogaJuntoQuizApiInterface.class);
        }

        return mQuizAPI;
    }

    public JogaJuntoScoreExtractApiInterface getScoreExtractAPI() {
        if (mScoreExtractAPI == null) {
            mScoreExtractAPI = mRetrofit.create(JogaJuntoScoreExtractApiInterface.class);
        }

        return mScoreExtractAPI;
    }

    public JogaJuntoGalleryApiInterface getGalleryAPI() {
        if (mGalleryAPI == null) {
            mGalleryAPI = mRetrofit.create(JogaJuntoGalleryApiInterface.class);
        }

        return mGalleryAPI;
    }

    public JogaJuntoPDVApiInterface getPDVAPI() {
        if (mPDVAPI == null) {
            mPDVAPI = mRetrofit.create(JogaJuntoPDVApiInterface.class);
        }

        return mPDVAPI;
    }

    /**
     * Rebuilds Retrofit for the given token: a non-null value yields a client that stamps the
     * token on every request, while null yields a client without it. Both branches end by clearing
     * the cached interfaces.
     */
    public void setupAccessToken(String accessToken) {

        if (accessToken != null) {

            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // The header value is the token string exactly as passed, with no scheme
                    // prefix added; addHeader appends, so a request that already has Authorization
                    // would send both.
                    Request newRequest  = chain.request().newBuilder()
                            .addHeader("Authorization", accessToken)
                            .build();
                    return chain.proceed(newRequest);
                }
            };

            // This client keeps OkHttp's default timeouts, not the constructor's 60-second write
            // timeout.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.interceptors().add(interceptor);
            Context context = JogaJuntoApplication.getStaticContext();
            if (context.getResources().getBoolean(R.bool.use_proxy)) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(context.getString(R.string.proxy), 8888));
                builder.proxy(proxy);
            }
            OkHttpClient client = builder.build();

            RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

            // Same endpoint and shared Gson as in the constructor, so only the HTTP client
            // differs.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(JogaJuntoApplication.getStaticContext().getString(R.string.api_endpoint))
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(rxAdapter)
                    .client(client)
                    .build();

            // Without this, the getters would keep returning interfaces bound to the previous
            // Retrofit and its header setting.
            nullifyAPIs();

        } else {
            // Null token: rebuild as in the constructor, but without the write timeout, so
            // requests go out with no Authorization header.
            RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .baseUrl(JogaJuntoApplication.getStaticContext().getString(R.string.api_endpoint))
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(rxAdapter);
            Context context = JogaJuntoApplication.getStaticContext();
            if (context.getResources().getBoolean(R.bool.use_proxy)) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(context.getString(R.string.proxy), 8888));
                // A proxy client is attached only when use_proxy is true; otherwise Retrofit falls
                // back to its default client.
                retrofitBuilder.client(new OkHttpClient.Builder().proxy(proxy).build());
            }
            mRetrofit = retrofitBuilder.build();

            nullifyAPIs();
        }
    }

    /**
     * Resets every cached interface so that each getter recreates it from the current mRetrofit on
     * its next call.
     */
    private void nullifyAPIs() {
        mUserAPI = null;
        mChatAPI = null;
        mQuizAPI = null;
        mScoreExtractAPI = null;
        mGalleryAPI = null;
        mPDVAPI = null;
    }

}
