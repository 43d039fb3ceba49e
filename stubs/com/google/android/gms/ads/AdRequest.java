/* Stand-in for Google Mobile Ads' AdRequest: there is no ad server here; a request only carries
 * the test devices named for it, which the loads below write to the log. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	/**
	 * A fixed label, unlike the library's hashed emulator ID.
	 */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
