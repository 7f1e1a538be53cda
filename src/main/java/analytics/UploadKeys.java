/*
 * Holds public string constants, each produced by StringDecoder.decode, for use as keys elsewhere
 * in the program.
 */
package analytics;

import text.StringDecoder;

public class UploadKeys {
	/**
	 * Each value is computed once, when the class is initialized, because the fields are static
	 * final.
	 */
	public final static String URL_PREFIX_KEY=StringDecoder.decode(new byte[]{}, "");
	public final static String UID_KEY=StringDecoder.decode(new byte[]{}, "");
	public  final static String MSGID_KEY=StringDecoder.decode(new byte[]{}, "");
	public final static String WSS_URL_KEY=StringDecoder.decode(new byte[]{}, "");
	public  final static String APP_PAUSE_TIME_KEY=StringDecoder.decode(new byte[]{}, "");
	public final static String MM2_UID_LONG_KEY=StringDecoder.decode(new byte[]{}, "");
	public final static String MM2_UID_TOKEN_KEY=StringDecoder.decode(new byte[]{}, "");
	public final static String MM2_WSS_URL_PREFIX_KEY=StringDecoder.decode(new byte[]{}, "");
   
}
