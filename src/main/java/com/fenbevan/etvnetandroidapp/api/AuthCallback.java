/*
 * Listener for auth events: status messages, dealer selection or removal, and logout.
 */
package com.fenbevan.etvnetandroidapp.api;

import com.fenbevan.etvnetandroidapp.domain.Dealer;

public interface AuthCallback {
    void onMessage(String status, String message);
    void onDealerSelected(Dealer dealer);
    void onDealerRemoved(Dealer dealer);
    void onLogout();

}
