/*
 * Builds a prefixed device identifier string, preferring gaid, then appSetId, then appLocalId, and
 * throws when none is set.
 */
package com.elretia.sdk.model.internal.api

import com.elretia.sdk.model.internal.Device

internal fun getDeviceId(device: Device): String {
    return when {
        device.gaid != null -> "gaid:${device.gaid}"
        device.appSetId != null -> "app_set_id:${device.appSetId}"
        device.appLocalId != null -> "app_local_id:${device.appLocalId}"
        else -> throw IllegalStateException("Device ID is not set")
    }
}
