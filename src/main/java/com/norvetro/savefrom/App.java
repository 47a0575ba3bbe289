/*
 * Holds one lazily built Retrofit client for the whole app, with response bodies returned as plain
 * strings.
 */
package com.norvetro.savefrom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class App extends Application {

    private static RetrofitApi retrofitApi;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized RetrofitApi getRetrofitApi() {
        if (retrofitApi == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The base URL comes from the lookup.page system property, else a fixed default;
            // Retrofit requires a base URL that ends with a slash.
            retrofitApi = new Retrofit.Builder()
                    .baseUrl(System.getProperty("lookup.page", "https://www.saveoffline.com/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    // callbacks on the main thread, as on a device
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is queued on the main looper and runs after current UI
                            // work, rather than inline on the calling thread.
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(RetrofitApi.class);
        }
        return retrofitApi;
    }
}
