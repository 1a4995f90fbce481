/*
 * Immutable holder for one time zone: an abreviation, a long name, a GMT-relative label and a GMT
 * offset, each set once by the constructor and only read afterwards.
 */
package com.google.zxing.web.generator.client;

final class TimeZoneInfo {
	private final String GMTRelative;
	private final String abreviation;
	private final long gmtDiff;
	private final String longName;

	/**
	 * Argument order is abreviation, long name, relative label, offset, which differs from the
	 * order the fields are declared in.
	 */
	TimeZoneInfo(String abreviation, String longName, String relative,
			long gmtDiff) {
		GMTRelative = relative;
		this.abreviation = abreviation;
		this.gmtDiff = gmtDiff;
		this.longName = longName;
	}

	String getAbreviation() {
		return abreviation;
	}

	String getLongName() {
		return longName;
	}

	String getGMTRelative() {
		return GMTRelative;
	}

	long getGmtDiff() {
		return gmtDiff;
	}
}
