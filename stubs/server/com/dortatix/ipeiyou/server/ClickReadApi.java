/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the click-read endpoints.
 */
package com.dortatix.ipeiyou.server;

final class ClickReadApi {

    static void register(ReplacementServer s) {
    }
}
