// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: the stand-in
// banner needs nothing from a request, so the test devices are taken and not kept.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
