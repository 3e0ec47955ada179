/*
 * Stand-in for the TAS client SDK's PlatformHeaderFactory: gives an empty platform header of the
 * named layout version ("PHV102", "PHV106"); the stand-in frames every version alike.
 */
package com.btb.meap.mas.tas.bean.platform;

public class PlatformHeaderFactory {
	public static PlatformHeader getPlatformHeader(String version) {
		return new PlatformHeader();
	}
}
