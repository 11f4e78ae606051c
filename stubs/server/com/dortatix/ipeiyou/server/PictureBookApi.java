/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the picture-book endpoints.
 */
package com.dortatix.ipeiyou.server;

final class PictureBookApi {

    static void register(ReplacementServer s) {
    }
}
