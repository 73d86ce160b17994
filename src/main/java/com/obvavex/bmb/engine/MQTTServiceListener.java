/*
 * Callback the protocol processor uses to report back to the service. It stores or clears the
 * service's request handle. After authentication it requests the template on success, and in every
 * case gives the current account's username and the returned string to the MQTT manager.
 */
package com.obvavex.bmb.engine;

import com.loopj.android.http.RequestHandle;

import com.obvavex.bmb.engine.account.AccountManager;

class MQTTServiceListener implements MQTTService.MQTTServiceCallback {
    final MQTTService service;

    MQTTServiceListener(MQTTService service) {
        this.service = service;
    }

    @Override
    public void onConnectionOpened(RequestHandle a_oHandle) {
        this.service.connection = a_oHandle;
    }

    @Override
    public void onConnectionClosed() {
        this.service.connection = null;
    }

    @Override
    public void onAuthResult(boolean a_bResult, String a_strBigMaster) {
        this.service.connection = null;

        if (a_bResult) {
            this.service.protocolHandler.requestTemplate();
        }
        // This also runs when authentication fails, so a current account must exist even then.
        this.service.connectionManager.setCredentials(AccountManager.getInstance().getCurrentAccount().username, a_strBigMaster);
    }
}
