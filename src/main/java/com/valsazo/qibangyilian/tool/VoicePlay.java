package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.valsazo.qibangyilian.model.VoiceConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Voice broadcast of a received amount, from the clips in assets that model.VoiceConstants names:
 * the lead-in clip, the amount as spoken in Chinese, then 元. The clips play one after another;
 * an amount that arrives while another is spoken waits its turn. Used on the main thread.
 */
public class VoicePlay {
    private static VoicePlay instance;

    private final Context context;
    private final LinkedList<String> queue = new LinkedList<>();
    private MediaPlayer player;

    private VoicePlay(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VoicePlay with(Context context) {
        if (instance == null) {
            instance = new VoicePlay(context);
        }
        return instance;
    }

    /**
     * @param amount       the amount, such as "1205.50"
     * @param digitByDigit true reads the digits as written, one by one; false reads the amount
     *                     with its units (一千二百零五点五)
     */
    public void play(String amount, boolean digitByDigit) {
        queue.addAll(clips(amount, digitByDigit));
        if (player == null) {
            playNext();
        }
    }

    /**
     * The asset paths of the clips that speak the amount, in order; none when the amount is not a
     * plain decimal number.
     */
    static List<String> clips(String amount, boolean digitByDigit) {
        List<String> names = new ArrayList<>();
        String text = amount == null ? "" : amount.trim();
        if (!text.matches("\\d+(\\.\\d+)?")) {
            return names;
        }
        names.add(VoiceConstants.SUCCESS);
        if (digitByDigit) {
            for (char c : text.toCharArray()) {
                names.add(c == '.' ? VoiceConstants.DOT : String.valueOf(c));
            }
        } else {
            int dot = text.indexOf(VoiceConstants.DOT_POINT);
            String integer = (dot < 0 ? text : text.substring(0, dot)).replaceFirst("^0+", "");
            String fraction = dot < 0 ? "" : text.substring(dot + 1).replaceFirst("0+$", "");
            if (integer.isEmpty()) {
                names.add("0");
            } else {
                List<String> spoken = readInteger(integer);
                // 10 to 19 at the head are spoken 十, 十五, not 一十五.
                if (spoken.size() > 1 && spoken.get(0).equals("1") && spoken.get(1).equals(VoiceConstants.TEN)) {
                    spoken.remove(0);
                }
                names.addAll(spoken);
            }
            if (!fraction.isEmpty()) {
                names.add(VoiceConstants.DOT);
                for (char c : fraction.toCharArray()) {
                    names.add(String.valueOf(c));
                }
            }
        }
        names.add(VoiceConstants.YUAN);
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(String.format(VoiceConstants.FILE_PATH, name));
        }
        return paths;
    }

    /**
     * Digits without leading zeros, in groups of four from the right: the part above the last four
     * is read the same way and followed by 万 (千 and 万 together are the one clip 千万); a last
     * group below 1000 after it starts with 零.
     */
    private static List<String> readInteger(String digits) {
        if (digits.length() <= 4) {
            return readGroup(digits);
        }
        String high = digits.substring(0, digits.length() - 4);
        String low = digits.substring(digits.length() - 4);
        List<String> names = readInteger(high);
        int last = names.size() - 1;
        if (names.get(last).equals(VoiceConstants.THOUSAND)) {
            names.set(last, VoiceConstants.TEN_MILLION);
        } else {
            names.add(VoiceConstants.TEN_THOUSAND);
        }
        String lowDigits = low.replaceFirst("^0+", "");
        if (!lowDigits.isEmpty()) {
            if (lowDigits.length() < 4) {
                names.add("0");
            }
            names.addAll(readGroup(lowDigits));
        }
        return names;
    }

    /**
     * Up to four digits, the first not zero: each digit with its unit (千, 百, 十); zeros before a
     * later digit are one 零, zeros at the end are silent.
     */
    private static List<String> readGroup(String digits) {
        String[] units = {"", VoiceConstants.TEN, VoiceConstants.HUNDRED, VoiceConstants.THOUSAND};
        List<String> names = new ArrayList<>();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            int place = digits.length() - 1 - i;
            if (c == '0') {
                zero = true;
                continue;
            }
            if (zero) {
                names.add("0");
                zero = false;
            }
            names.add(String.valueOf(c));
            if (place > 0) {
                names.add(units[place]);
            }
        }
        return names;
    }

    /** Plays the next queued clip; the player is released when the queue is empty. */
    private void playNext() {
        String clip = queue.poll();
        if (clip == null) {
            if (player != null) {
                player.release();
                player = null;
            }
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playNext();
                    }
                });
            } else {
                player.reset();
            }
            AssetFileDescriptor fd = context.getAssets().openFd(clip);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // A clip that cannot be played is skipped, and the rest are still spoken.
            Log.e("VoicePlay", "clip " + clip + " not played", e);
            playNext();
        }
    }
}
