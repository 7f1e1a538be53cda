package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import text.StringDecoder;

public class VibratorHelper {

    private static Vibrator vibrator;


    private static Vibrator getVibrator(Context context)
    {
        if(vibrator == null)
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));

        return vibrator;
    }

    /**
     * Vibrate for a single brief, usually regarded as short, or brief amount of time.
     *
     * Note that some devices do not have vibrator channels, so this will effectively do nothing when there isn't a vibrator available.
     * For instance, when you would run this code in emulator you would not be able to vibrate anything, since there isn't any vibrator channels.
     */
    public static void vibrate(Context context, long milliseconds)
    {
        vibrateOneShot(context, milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void vibrateOneShot(Context context, long milliseconds, int amplitude)
    {
        try {
            Vibrator v = getVibrator(context);

            if(v == null || !v.hasVibrator())
                return;

            // Vibrate for requested miliseconds with custom amplitude value
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createOneShot(milliseconds, amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude);
                v.vibrate(vibe);
            }
            else
            {
                v.vibrate(milliseconds);
            }

        }catch (Exception ignored){}
    }

    public static void vibratePattern(Context context, long[] pattern)
    {
        vibrateWaveform(context, pattern, -1); // Only perform this pattern one time started at index 0!
    }

    /***
     * Reads a JSON object holding an array of millisecond timings and vibrates with it as a waveform.
     * @param context
     * @param waveform : JSON object with an array of timings in milliseconds
     * @param waveformIndex
     */
    public static void vibrateFromJson(Context context, String waveform, int waveformIndex)
    {
        try {
            JSONObject jsonPattern = new JSONObject(waveform);
            JSONArray jArray = jsonPattern.getJSONArray(StringDecoder.decode(new byte[]{67, 82, 21, 23, 82, 19, 93}, ""));

            long[] pattern = new long[jArray.length()];
            for (int i = 0; i < jArray.length(); i++)
                pattern[i] = Long.parseLong(jArray.get(i).toString());

            vibrateWaveform(context, pattern, waveformIndex);
        }catch (JSONException ignored) {
            ignored. printStackTrace();
        }
    }

    public static void vibratePatternInts(Context context, int[] pattern, int waveformIndex)
    {
        if(pattern == null || pattern.length <= 0)
            return;

        long[] longs = new long[pattern.length];
        for (int i = 0; i < pattern.length; i++)
            longs[i] = pattern[i];

        vibrateWaveform(context, longs, waveformIndex);
    }

    /**
     * Vibrate with a given pattern.
     *
     * Note that some devices do not have vibrator channels, so this will effectively do nothing when there isn't a vibrator available.
     * For instance, when you would run this code in emulator you would not be able to vibrate anything, since there isn't any vibrator channels.
     */
    public static void vibrateWaveform(Context context, long[] pattern, int waveformIndex)
    {
        try {
            Vibrator v = getVibrator(context);

            if(v == null || !v.hasVibrator())
                return;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createWaveform(pattern, waveformIndex);
                v.vibrate(vibe);
            }
            else
            {
                v.vibrate(pattern, waveformIndex);
            }

        }catch (Exception ignored){}
    }

    public static void vibrateWaveformAmplitudes(Context context, long[] pattern, int[] amplitudes, int waveformIndex)
    {
        try {
            Vibrator v = getVibrator(context);

            if(v == null || !v.hasVibrator())
                return;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createWaveform(pattern, amplitudes, waveformIndex == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : waveformIndex);
                v.vibrate(vibe);
            }
            else
            {
                v.vibrate(pattern, waveformIndex);
            }

        }catch (Exception ignored){}
    }

    /**
     * Cancels any active vibration.
     */
    public static void cancelVibration(Context context)
    {
        try {
            getVibrator(context).cancel();
        }catch (Exception ignored){}
    }
}
