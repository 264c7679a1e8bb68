// Stand-in for the Elretia SDK's in-app campaign model: the campaign lists of InAppCampaignRes carry it.
package com.elretia.sdk.model.internal;

public class InAppCampaign {
    public String id;
    public String name;
}
