/*
 * Runs a background thread that polls a remote feed and broadcasts each result. The thread lives
 * from onCreate until onDestroy. On each pass it sleeps, calls BifenHttpApi.getZouDi and sends a
 * "com.lanvalia.broadcast.bf.zoudi.notify" intent carrying the "league" and "data" entries.
 */
package com.lanvalia.bifen.function;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvalia.AppContext;
import com.renvizo.app.model.URLs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class ZouDiService extends Service {
    private ZouDiThread iThread;

    public ZouDiService() {
        iThread = null;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        iThread = new ZouDiThread();
        iThread.isRunning = true;
        iThread.start();
        super.onCreate();
    }

    public void onDestroy() {
        // Clearing the flag does not interrupt the thread. It still finishes its current sleep,
        // fetch and broadcast, and only sees the flag at the top of the next pass.
        iThread.isRunning = false;
        super.onDestroy();
    }

    class ZouDiThread extends Thread {

        public boolean isRunning;

        public void run() {
            do {
                if (!isRunning) {
                    return;
                }
                try {
                    // The interval is in seconds, so it is scaled to milliseconds. Because the
                    // sleep comes first, the first broadcast arrives one full interval after the
                    // service starts.
                    sleep(AppContext.BIFEN_REQUEST_INTERVAL * 1000);
                    Map zoudiMap = BifenHttpApi.getZouDi(URLs.getZouDiUrl(), 1);
                    Intent intent = new Intent("com.lanvalia.broadcast.bf.zoudi.notify");
                    // A key absent from the result is left out of the intent rather than sent as
                    // null, so receivers must allow for either extra being missing.
                    if (zoudiMap.containsKey("league")) {
                        intent.putExtra("league", (ArrayList) zoudiMap.get("league"));
                    }
                    if (zoudiMap.containsKey("data")) {
                        intent.putExtra("data", (LinkedList) zoudiMap.get("data"));
                    }
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (true);
        }

        ZouDiThread() {
            isRunning = true;

        }
    }
}
