/*
 * Callback for connection status codes: SocketClient reports 1 after connecting and 2 on every
 * failure.
 */
package com.youzan.mobile.zanim.socket;

public interface ConnectionListener {
    Defaults NO_OP = Defaults.INSTANCE;


    void onStatusChanged(int status);

    final class Defaults {
        static final Defaults INSTANCE = new Defaults();

        private Defaults() {
        }
    }
}
