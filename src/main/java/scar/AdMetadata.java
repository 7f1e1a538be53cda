/*
 * Both values are set once, with no checks; the ad unit id is what ScarAdapterError's messages
 * name.
 */
package scar;

/**
 * What a SCAR ad is loaded with: the ad unit id and the ad string the bid answered.
 */
public class AdMetadata {
    private final String adUnitId;
    private final String adString;

    public AdMetadata(String adUnitId, String adString) {
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
