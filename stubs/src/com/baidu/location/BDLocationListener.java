/*
 * Plain stand-in for the Baidu location SDK's BDLocationListener (not the real SDK): receives the
 * place LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
