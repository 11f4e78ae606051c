/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the home and class endpoints.
 */
package com.dortatix.ipeiyou.server;

final class ClassApi {

    static void register(ReplacementServer s) {
    }
}
