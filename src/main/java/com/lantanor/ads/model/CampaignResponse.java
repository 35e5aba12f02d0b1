/*
 * Plain public fields that Gson fills from campaign JSON; "{}" leaves Campaign null.
 */
package com.lantanor.ads.model;

public class CampaignResponse {
	public Campaign Campaign;

	public static class Campaign {
		public String CampName;
		public int ID;
		public int FreqType;
		public int AdsType;
		public String GoUrl;
		public String ImUrl;
		public String InText;
		public String Caption;
	}
}
