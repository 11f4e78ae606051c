/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the account endpoints (login, phone login, profile, password, phone, feedback, delete account, log, upload).
 */
package com.dortatix.ipeiyou.server;

final class AccountApi {

    static void register(ReplacementServer s) {
    }
}
