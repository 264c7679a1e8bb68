/*
 * Round-trips the SDK's request, response, bridge and in-app condition models through Moshi
 * adapters and checks chosen fields on the parsed copies. roundTrip writes a model to JSON, reads
 * it back, writes the copy again and demands identical text. A second test feeds in JSON that
 * lacks a required property and expects it to be refused.
 */
package com.elretia.sdk.model.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elretia.sdk.model.internal.api.DeviceReq;
import com.elretia.sdk.model.internal.api.FetchCampaignReq;
import com.elretia.sdk.model.internal.api.FetchCampaignsReq;
import com.elretia.sdk.model.internal.api.InAppCampaignRes;
import com.elretia.sdk.model.internal.api.IngestEventRequest;
import com.elretia.sdk.model.internal.api.ServerResponse;
import com.elretia.sdk.model.internal.api.ServerTimeOffsetRes;
import com.elretia.sdk.model.internal.api.UpdateProfileRequest;
import com.elretia.sdk.model.internal.bridge.BridgeDeviceOptInReq;
import com.elretia.sdk.model.internal.bridge.InAppTrackParams;
import com.elretia.sdk.model.internal.inapp.Condition;
import com.elretia.sdk.model.internal.inapp.DataType;
import com.elretia.sdk.model.internal.inapp.EventFilter;
import com.elretia.sdk.model.internal.inapp.EventPropertyCondition;
import com.elretia.sdk.model.internal.inapp.EventTriggerCondition;
import com.elretia.sdk.model.internal.inapp.ExtractionStrategy;
import com.elretia.sdk.model.internal.inapp.FrequencyCap;
import com.elretia.sdk.model.internal.inapp.Layout;
import com.elretia.sdk.model.internal.inapp.Path;
import com.elretia.sdk.model.internal.inapp.PropertySchema;
import com.elretia.sdk.model.internal.inapp.TaxonomyOperator;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The checked-in Moshi adapters, found by Moshi as the SDK finds them, turn each model to JSON and back. */
public class ElretiaJsonAdaptersTest {

    /**
     * No adapters or factories are added, so each model's adapter comes from Moshi's default
     * lookup.
     */
    private final Moshi moshi = new Moshi.Builder().build();

    private <T> T roundTrip(Type type, T model) throws java.io.IOException {
        JsonAdapter<T> adapter = moshi.adapter(type);
        String json = adapter.toJson(model);
        T back = adapter.fromJson(json);
        // Comparing the two JSON texts checks that reading keeps everything that writing emitted,
        // without relying on the models' equals.
        assertEquals(json, adapter.toJson(back));
        return back;
    }

    @Test
    public void eachModelTravelsToJsonAndBack() throws Exception {
        DeviceReq device = new DeviceReq("gaid:1", "android");
        Map<String, Object> props = Collections.singletonMap("plan", "free");

        IngestEventRequest event = roundTrip(IngestEventRequest.class,
                new IngestEventRequest("e1", "open", "u1", device, props, "2026-12-15T10:00:00Z"));
        assertEquals("gaid:1", event.getDevice().id);
        // The JSON key is the snake_case user_id.
        assertTrue(moshi.adapter(IngestEventRequest.class).toJson(event).contains("\"user_id\":\"u1\""));

        assertEquals("u1", roundTrip(UpdateProfileRequest.class, new UpdateProfileRequest("u1", props, device, null)).getUserId());
        // The second argument is null here, so nulls must also survive writing and reading.
        assertEquals("c9", roundTrip(FetchCampaignsReq.class, new FetchCampaignsReq("p1", null, device, "c9")).getChecksum());
        assertEquals("buy", roundTrip(FetchCampaignReq.class, new FetchCampaignReq("p1", "u1", device, "buy", null)).getEventName());

        // Only id is set; every other campaign field keeps its default and still has to
        // round-trip.
        InAppCampaign campaign = new InAppCampaign();
        campaign.id = "cmp-1";
        assertEquals("cmp-1", roundTrip(InAppCampaignRes.class, new InAppCampaignRes("sum", List.of(campaign))).getCampaigns().get(0).id);
        assertEquals(42L, roundTrip(ServerTimeOffsetRes.class, new ServerTimeOffsetRes(42L)).getServerTimeOffset());
        // A class literal cannot carry the String type argument, so Types builds
        // ServerResponse<String> for the adapter lookup.
        Type response = Types.newParameterizedType(ServerResponse.class, String.class);
        assertEquals("ok", roundTrip(response, new ServerResponse<>(200, "fine", "ok")).getData());
        assertEquals(props, roundTrip(InAppTrackParams.class, new InAppTrackParams("view", props)).getEventProperties());
        assertEquals(Boolean.TRUE, roundTrip(BridgeDeviceOptInReq.class, new BridgeDeviceOptInReq(true)).getOptIn());
        assertEquals(List.of("portrait"), roundTrip(Layout.class, new Layout("modal", "center", List.of("portrait"))).getOrientations());

        // This builds a nested condition for purchase events whose value at path item, price, read
        // as a double, is greater than 10.0.
        PropertySchema schema = new PropertySchema("s1", "price", DataType.DOUBLE, new Path(List.of("item", "price")));
        EventPropertyCondition above = new EventPropertyCondition(new ExtractionStrategy(schema), TaxonomyOperator.GREATER_THAN, List.of(10.0));
        EventTriggerCondition trigger = new EventTriggerCondition(
                new Condition(new EventFilter("purchase"), List.of(List.of(above))), new FrequencyCap(3, 60), 5);
        // Here the whole tree is compared with equals, so the parsed condition must equal the one
        // built.
        assertEquals(trigger, roundTrip(EventTriggerCondition.class, trigger));
    }

    @Test(expected = JsonDataException.class)
    public void aRequiredNameMissingFromTheJsonIsRefused() throws Exception {
        // The JSON holds only an id and a device with an id, so the adapter throws the expected
        // JsonDataException for the absent required properties.
        moshi.adapter(IngestEventRequest.class).fromJson("{\"id\":\"e1\",\"device\":{\"id\":\"gaid:1\"}}");
    }
}
