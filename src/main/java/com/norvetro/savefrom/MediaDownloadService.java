/*
 * Downloads one source into its local file on the IntentService worker thread, handling queued
 * Intents one at a time.
 */
package com.norvetro.savefrom;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norvetro.base.UrlContent;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MediaDownloadService extends IntentService {

    public MediaDownloadService() {
        super("MediaDownloadService");
    }

    public static void startDownload(Context context, String name, UrlContent urlContent) {
        // Only the UrlContent goes into the Intent; its file path must already be set, since
        // onHandleIntent writes to that path.
        context.startService(new Intent(context, MediaDownloadService.class).putExtra("content", urlContent));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UrlContent urlContent = (UrlContent) intent.getSerializableExtra("content");
        File file = new File(urlContent.getFile());
        // try-with-resources closes both streams, including when the copy fails.
        try (InputStream in = new URL(urlContent.getUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed download deletes the partial file before the error is reported.
            file.delete();
            YandexMetrica.reportError("Download " + urlContent.getUrl(), e);
        }
    }
}
