// Stand-in for the analytics service's library: it logs the events and errors and sends nothing.
package com.yandex.metrica;

import android.util.Log;

public class YandexMetrica {

    public static void reportEvent(String event) {
        Log.i("YandexMetrica", "event: " + event);
    }

    public static void reportError(String message, Throwable error) {
        Log.w("YandexMetrica", "error: " + message, error);
    }
}
