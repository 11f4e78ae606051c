/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The cloud scorer's stand-in: it judges a recording by how much of the reference's expected
 * reading time it covers.
 */
package com.lanvatia.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scoring rule. A reference of N words is expected to take N * CoreService.MS_PER_WORD ms; word i
 * owns the slot [i * MS_PER_WORD, (i + 1) * MS_PER_WORD). With D the recording's duration (from its
 * WAV header) and R the request's rank (100 for rank100):
 * <ul>
 * <li>word i scores round(R * covered part of its slot), covered = clamp((D - slotStart) /
 * MS_PER_WORD, 0, 1);</li>
 * <li>overall = round(R * min(1, D / expected)), which is the mean of the word scores up to
 * rounding;</li>
 * <li>a one-word reference also gets phonemes: its letters grouped in runs of one letter (the
 * pseudo-phone is that letter, lower case; a character that is no letter or digit is a silent
 * "#" group), and each pseudo-phone scored like a word on its share of the word's slot.</li>
 * </ul>
 * Words are runs of letters/digits (inner ' or - kept); each Han character is a word. A reference
 * with alternatives (text with "|", or a text-mode lm list) is scored against the alternative whose
 * expected time is nearest the recording's duration (the first on a tie). There is no speech
 * recognition: what is said is not judged, only how long it lasts.
 */
final class StandInScorer {

    private static final Pattern WORD = Pattern.compile(
            "\\p{IsHan}|[[\\p{L}\\p{N}]&&[^\\p{IsHan}]]+(?:['\u2019\\-][[\\p{L}\\p{N}]&&[^\\p{IsHan}]]+)*");

    private StandInScorer() {
    }

    /**
     * What the scorer reads from a WAV file.
     */
    static final class WavInfo {
        /**
         * False when the file is no RIFF/WAVE with a fmt and a data chunk; its duration is then 0.
         */
        boolean valid;
        long durationMs;
        /**
         * RMS level of the samples in dB of a 16-bit full scale (0 for silence or unread formats).
         */
        double levelDb;
    }

    static WavInfo readWav(File file) throws IOException {
        byte[] b = readAll(file);
        WavInfo info = new WavInfo();
        if (b.length < 12 || !ascii(b, 0, "RIFF") || !ascii(b, 8, "WAVE")) {
            return info;
        }
        int format = 0;
        int channels = 0;
        long sampleRate = 0;
        long byteRate = 0;
        int bits = 0;
        boolean fmtSeen = false;
        long dataStart = -1;
        long dataLen = 0;
        long pos = 12;
        while (pos + 8 <= b.length) {
            int p = (int) pos;
            long size = le(b, p + 4, 4);
            long body = pos + 8;
            long available = b.length - body;
            if (ascii(b, p, "fmt ") && size >= 16 && available >= 16) {
                int f = (int) body;
                format = (int) le(b, f, 2);
                channels = (int) le(b, f + 2, 2);
                sampleRate = le(b, f + 4, 4);
                byteRate = le(b, f + 8, 4);
                bits = (int) le(b, f + 14, 2);
                fmtSeen = true;
            } else if (ascii(b, p, "data")) {
                dataStart = body;
                // A streamed WAV may give 0 or 0xFFFFFFFF; what the file holds is what counts.
                dataLen = (size == 0 || size > available) ? available : size;
                if (fmtSeen) {
                    break;
                }
            }
            pos = body + size + (size & 1);
        }
        if (!fmtSeen || dataStart < 0) {
            return info;
        }
        if (byteRate <= 0) {
            byteRate = sampleRate * channels * bits / 8;
        }
        info.valid = true;
        info.durationMs = byteRate > 0 ? dataLen * 1000 / byteRate : 0;
        info.levelDb = levelDb(b, (int) dataStart, (int) dataLen, format, bits);
        return info;
    }

    private static double levelDb(byte[] b, int start, int len, int format, int bits) {
        if (format != 1 || (bits != 16 && bits != 8) || len <= 0) {
            return 0;
        }
        double sum = 0;
        long n = 0;
        if (bits == 16) {
            for (int i = start; i + 1 < start + len; i += 2) {
                int s = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
                sum += (double) s * s;
                n++;
            }
        } else {
            for (int i = start; i < start + len; i++) {
                int s = ((b[i] & 0xff) - 128) << 8;
                sum += (double) s * s;
                n++;
            }
        }
        double rms = n > 0 ? Math.sqrt(sum / n) : 0;
        return rms >= 1 ? 20 * Math.log10(rms) : 0;
    }

    /**
     * The reference's alternatives from a request's "refText": a string (split at "|" or a
     * full-width bar) or a text-mode object (its "lm" texts, else its "text"). Blank ones are
     * dropped; empty when there is none.
     */
    static List<String> references(JSONObject request) {
        List<String> out = new ArrayList<>();
        if (request == null) {
            return out;
        }
        Object ref = request.opt("refText");
        if (ref instanceof String) {
            addSplit(out, (String) ref);
        } else if (ref instanceof JSONObject) {
            JSONObject o = (JSONObject) ref;
            JSONArray lm = o.optJSONArray("lm");
            if (lm != null) {
                for (int i = 0; i < lm.length(); i++) {
                    JSONObject item = lm.optJSONObject(i);
                    if (item != null) {
                        addSplit(out, item.optString("text", ""));
                    }
                }
            }
            if (out.isEmpty()) {
                Object text = o.opt("text");
                if (text instanceof String) {
                    addSplit(out, (String) text);
                }
            }
        }
        return out;
    }

    private static void addSplit(List<String> out, String text) {
        for (String part : text.split("[|\uff5c]")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                out.add(trimmed);
            }
        }
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            words.add(m.group());
        }
        return words;
    }

    static long expectedMs(String reference) {
        return words(reference).size() * CoreService.MS_PER_WORD;
    }

    /**
     * The "result" object for the alternative whose expected time is nearest the recording's (the
     * first on a tie; the stand-in's "recognition"): overall, rank, wavetime (D, ms),
     * reftime (expected ms), refText (the alternative scored) and details[] ({char, text, score,
     * start, end}, plus phoneme {letters, prons} and phone[] {char, score} for a one-word
     * reference).
     */
    static JSONObject score(List<String> references, long durationMs, int rank) throws JSONException {
        String best = null;
        long bestGap = Long.MAX_VALUE;
        for (String reference : references) {
            long gap = Math.abs(expectedMs(reference) - durationMs);
            if (gap < bestGap) {
                best = reference;
                bestGap = gap;
            }
        }
        return best == null ? null : scoreOne(best, durationMs, rank);
    }

    private static JSONObject scoreOne(String reference, long durationMs, int rank) throws JSONException {
        List<String> words = words(reference);
        long slot = CoreService.MS_PER_WORD;
        long expected = words.size() * slot;
        JSONObject result = new JSONObject();
        result.put("overall", expected > 0 ? scale(rank, Math.min(1.0, (double) durationMs / expected)) : 0);
        result.put("rank", rank);
        result.put("wavetime", durationMs);
        result.put("reftime", expected);
        result.put("refText", reference);
        JSONArray details = new JSONArray();
        for (int i = 0; i < words.size(); i++) {
            long start = i * slot;
            JSONObject detail = new JSONObject();
            detail.put("char", words.get(i));
            detail.put("text", words.get(i));
            detail.put("score", scale(rank, cover(durationMs, start, slot)));
            detail.put("start", start);
            detail.put("end", start + slot);
            if (words.size() == 1) {
                addPhonemes(detail, reference, durationMs, start, slot, rank);
            }
            details.put(detail);
        }
        result.put("details", details);
        return result;
    }

    /**
     * letters/prons cover every character of text (the trimmed reference), so the app can lay the
     * groups over the text it shows. '_' (the separator) cannot be a group and is skipped.
     */
    private static void addPhonemes(JSONObject detail, String text, long durationMs, long start, long slot,
                                    int rank) throws JSONException {
        List<String> letters = new ArrayList<>();
        List<String> prons = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp == '_') {
                i += len;
                continue;
            }
            if (Character.isLetterOrDigit(cp)) {
                int end = i + len;
                while (end < text.length()) {
                    int next = text.codePointAt(end);
                    if (Character.toLowerCase(next) != Character.toLowerCase(cp)) {
                        break;
                    }
                    end += Character.charCount(next);
                }
                letters.add(text.substring(i, end).toLowerCase());
                prons.add(new String(Character.toChars(Character.toLowerCase(cp))));
                i = end;
            } else {
                letters.add(text.substring(i, i + len));
                prons.add("#");
                i += len;
            }
        }
        int voiced = 0;
        for (String pron : prons) {
            if (!"#".equals(pron)) {
                voiced++;
            }
        }
        JSONArray phones = new JSONArray();
        for (int k = 0, j = 0; k < prons.size(); k++) {
            if ("#".equals(prons.get(k))) {
                continue;
            }
            double share = (double) slot / voiced;
            JSONObject phone = new JSONObject();
            phone.put("char", prons.get(k));
            phone.put("score", scale(rank, cover(durationMs, start + j * share, share)));
            phones.put(phone);
            j++;
        }
        JSONObject phoneme = new JSONObject();
        phoneme.put("letters", join(letters));
        phoneme.put("prons", join(prons));
        detail.put("phoneme", phoneme);
        detail.put("phone", phones);
    }

    private static double cover(long durationMs, double start, double length) {
        if (length <= 0) {
            return 0;
        }
        return Math.max(0.0, Math.min(1.0, (durationMs - start) / length));
    }

    private static int scale(int rank, double fraction) {
        return (int) Math.round(rank * fraction);
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append('_');
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static boolean ascii(byte[] b, int off, String s) {
        if (off + s.length() > b.length) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (b[off + i] != (byte) s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long le(byte[] b, int off, int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (long) (b[off + i] & 0xff) << (8 * i);
        }
        return v;
    }
}
