// Stands in for the Baidu location SDK's listener: receives the LocationClient's reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
