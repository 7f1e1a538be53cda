package app.config;

import app.util.StringCipher;

public class AdjustKeys {
	final public static String noOrganicNetworkKey = StringCipher.decode(new byte[]{}, ""), networkKey = StringCipher.decode(new byte[]{}, ""), attributionTimeKey = StringCipher.decode(new byte[]{}, "");
}
