/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. A continuity condition of sentence scoring.
 */
package com.lanvatia.cube.pattern;

/**
 * Only ever handled as an array (ScoreParam, SentContiSpeech); the app builds none, and the
 * stand-in's scorer does not judge continuity, so it carries nothing.
 */
public class Continue {
}
