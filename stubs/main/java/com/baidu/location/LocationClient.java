// Stand-in for Baidu location's LocationClient (a device): start/requestLocation report, on the main thread, a BDLocation whose city is the system property app.location.city (default 台北市).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** Reports once more while started. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(() -> {
            BDLocation location = new BDLocation(System.getProperty("app.location.city", "台北市"));
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }
}
