/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the homework and test endpoints.
 */
package com.dortatix.ipeiyou.server;

final class HomeworkApi {

    static void register(ReplacementServer s) {
    }
}
