/*
 * Plain stand-in for the Baidu location SDK's LocationClient (not the real SDK): there is no
 * location service here, so start() reports one fixed place, set by the system properties
 * pets.location.province / city / district / latitude / longitude (default 山东省 青岛市 黄岛区,
 * 35.96, 120.20), to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        final BDLocation location = new BDLocation();
        location.province = System.getProperty("pets.location.province", "山东省");
        location.city = System.getProperty("pets.location.city", "青岛市");
        location.district = System.getProperty("pets.location.district", "黄岛区");
        location.latitude = Double.parseDouble(System.getProperty("pets.location.latitude", "35.96"));
        location.longitude = Double.parseDouble(System.getProperty("pets.location.longitude", "120.20"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
