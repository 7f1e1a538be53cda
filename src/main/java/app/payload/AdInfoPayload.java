/*
 * Holds one ad's platform, type, id, name, ad unit and price, plus optional currency, country,
 * network and format, and writes them as a flat JSON object with one key per field. Like the other
 * classes in this package it extends Payload, so callers can build any of them and call toJson the
 * same way.
 */
package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringDecoder;

public class AdInfoPayload extends Payload {
    String platform;
    String type;
    String id;
    String name;
    String adUnit;
    double price;
    String currency;
    String country;
    String network;
    String format;

    /**
     * The short constructor leaves currency, country, network and format null.
     */
    public AdInfoPayload(String platform, String type, String id, String name, String adUnit, double price) {
        this.platform = platform;
        this.type = type;
        this.id = id;
        this.name = name;
        this.adUnit = adUnit;
        this.price = price;
    }
    public AdInfoPayload(String platform, String type, String id, String name, String adUnit, double price, String currency, String country, String network, String format) {
        this.platform = platform;
        this.type = type;
        this.id = id;
        this.name = name;
        this.adUnit = adUnit;
        this.price = price;

        this.currency = currency;
        this.country = country;
        this.network = network;
        this.format = format;
    }
    @Override
    public JSONObject toJson() {
        JSONObject json=new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{},""), this.platform);
            json.put(StringDecoder.decode(new byte[]{},""), this.type);
            json.put(StringDecoder.decode(new byte[]{},""), this.id);
            json.put(StringDecoder.decode(new byte[]{},""), this.name);
            json.put(StringDecoder.decode(new byte[]{},""), this.adUnit);
            // A price of NaN or infinity makes put throw JSONException, which is printed, and the
            // keys written up to that point are returned.
            json.put(StringDecoder.decode(new byte[]{},""), this.price);

            // org.json's put removes the key when the value is null, so an object built with the
            // short constructor has no currency, country, network or format keys.
            json.put(StringDecoder.decode(new byte[]{},""), this.currency);
            json.put(StringDecoder.decode(new byte[]{},""), this.country);
            json.put(StringDecoder.decode(new byte[]{},""), this.network);
            json.put(StringDecoder.decode(new byte[]{},""), this.format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
