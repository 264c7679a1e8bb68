// Stand-in for the Elretia SDK's device model: the three device ids getDeviceId reads.
package com.elretia.sdk.model.internal;

public class Device {
    private final String gaid;
    private final String appSetId;
    private final String appLocalId;

    public Device(String gaid, String appSetId, String appLocalId) {
        this.gaid = gaid;
        this.appSetId = appSetId;
        this.appLocalId = appLocalId;
    }

    public String getGaid() { return gaid; }

    public String getAppSetId() { return appSetId; }

    public String getAppLocalId() { return appLocalId; }
}
