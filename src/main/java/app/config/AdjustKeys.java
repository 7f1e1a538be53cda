/*
 * Holds three shared string constants, each produced once by StringDecoder when the class loads.
 */
package app.config;

import text.StringDecoder;

public class AdjustKeys {
	final public static String noOrganicNetworkKey = StringDecoder.decode(new byte[]{}, ""), networkKey = StringDecoder.decode(new byte[]{}, ""), attributionTimeKey = StringDecoder.decode(new byte[]{}, "");
}
