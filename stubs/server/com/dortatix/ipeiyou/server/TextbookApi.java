/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the textbook, unit, word study and word game endpoints.
 */
package com.dortatix.ipeiyou.server;

final class TextbookApi {

    static void register(ReplacementServer s) {
    }
}
