// Stand-in for AMap's location SDK, the device: the options that this project sets.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private boolean onceLocationLatest, needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {}

    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    public void setOnceLocationLatest(boolean once) { onceLocationLatest = once; }

    public boolean isNeedAddress() { return needAddress; }

    public void setNeedAddress(boolean need) { needAddress = need; }
}
