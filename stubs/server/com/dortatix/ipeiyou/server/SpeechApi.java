/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the speech-evaluation (click-read test) endpoints.
 */
package com.dortatix.ipeiyou.server;

final class SpeechApi {

    static void register(ReplacementServer s) {
    }
}
