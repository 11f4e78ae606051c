/*
 * Stand-in for the speech-scoring SDK (com.lanvatia); a cloud engine and microphone are not rebuilt
 * here. Grading scale of a scoring request.
 */
package com.lanvatia.cube.pattern;

/**
 * The stand-in scales every score to 0..rank().
 */
public enum Rank {
    rank100(100);

    private final int rank;

    Rank(int rank) {
        this.rank = rank;
    }

    public int rank() {
        return rank;
    }
}
