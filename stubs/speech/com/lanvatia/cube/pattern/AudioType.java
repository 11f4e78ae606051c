/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Audio container of a recording.
 */
package com.lanvatia.cube.pattern;

/**
 * Also the record file's extension ("wav").
 */
public enum AudioType {
    wav
}
