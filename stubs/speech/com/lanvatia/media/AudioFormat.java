/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Format the app asks the SDK to keep recordings in.
 */
package com.lanvatia.media;

/**
 * The stand-in has no encoder: whatever is set, the record file holds the WAV it "recorded".
 */
public enum AudioFormat {
    mp3
}
