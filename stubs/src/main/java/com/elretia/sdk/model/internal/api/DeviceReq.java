// Stand-in for the Elretia SDK's device part of its requests: the device id and platform.
package com.elretia.sdk.model.internal.api;

public class DeviceReq {
    public String id;
    public String platform;

    public DeviceReq() {
    }

    public DeviceReq(String id, String platform) {
        this.id = id;
        this.platform = platform;
    }
}
