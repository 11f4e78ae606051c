/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. The microphone's stand-in: "recording" copies a WAV file named by a setting.
 */
package com.lanvatia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The WAV to "record" is named by the Java system property lanvatia.mic.wav, else by the
 * environment variable LANVATIA_MIC_WAV. Unset, blank or naming no file: the recording is silence
 * of 0 length (a 16 kHz mono 16-bit WAV header with no samples). The setting is read at each
 * recordStart.
 */
public final class StandInMicrophone {

    public static final String WAV_PROPERTY = "lanvatia.mic.wav";
    public static final String WAV_ENV = "LANVATIA_MIC_WAV";

    private static final int SILENCE_SAMPLE_RATE = 16000;

    private StandInMicrophone() {
    }

    /**
     * The WAV file the setting names, or null when it names none.
     */
    public static File source() {
        String path = System.getProperty(WAV_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            path = System.getenv(WAV_ENV);
        }
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        File file = new File(path.trim());
        return file.isFile() ? file : null;
    }

    /**
     * Writes the recording to target (its folder is created): a byte copy of the source WAV, or
     * the empty WAV.
     */
    static void record(File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File source = source();
        InputStream in = null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (source == null) {
                out.write(wavHeader(SILENCE_SAMPLE_RATE, 1, 16, 0));
                return;
            }
            in = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * A canonical 44-byte PCM WAV header for dataSize bytes of samples.
     */
    static byte[] wavHeader(int sampleRate, int channels, int bitsPerSample, int dataSize) {
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putLe(h, 4, 36 + dataSize, 4);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLe(h, 16, 16, 4);
        putLe(h, 20, 1, 2);
        putLe(h, 22, channels, 2);
        putLe(h, 24, sampleRate, 4);
        putLe(h, 28, byteRate, 4);
        putLe(h, 32, blockAlign, 2);
        putLe(h, 34, bitsPerSample, 2);
        putAscii(h, 36, "data");
        putLe(h, 40, dataSize, 4);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe(byte[] b, int off, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[off + i] = (byte) (value >>> (8 * i));
        }
    }
}
