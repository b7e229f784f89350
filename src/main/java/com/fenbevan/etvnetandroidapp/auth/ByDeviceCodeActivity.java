/*
 * Builds the sign-in text for the device-code screen, wrapping the base text in two dealer strings
 * when the intent carries a dealer.
 */
package com.fenbevan.etvnetandroidapp.auth;

import com.fenbevan.etvnetandroidapp.domain.Dealer;

/**
 * The device-code sign-in of a device that a dealer was given: the dealer's own texts lead it.
 */
public class ByDeviceCodeActivity extends AuthActivity {

    @Override
    protected void inject() {
        getAppComponent().injectByDeviceCodeActivity(this);
    }

    @Override
    protected String getAuthText(String activationUrl) {
        Dealer dealer = getIntent().getParcelableExtra("dealer");
        if (dealer == null) {
            return super.getAuthText(activationUrl);
        }
        // Texts A and B around base text T give three lines: A, T, B. A null dealer text prints as
        // null.
        return dealer.authScreenText1 + "\n" + super.getAuthText(activationUrl) + "\n" + dealer.authScreenText2;
    }
}
