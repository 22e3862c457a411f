package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Browser;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppUtils;
import unnamed.TestAccounts;

/** The wallet shows my balances from the server; without the Bazaar store nothing is bought and the web wallet opens instead. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<WalletActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = TestAccounts.signIn(server, "+989120000731", "Wallet Owner");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppUtils.clearSession();
        server.stop();
    }

    @Test
    public void balancesShownAndWebWalletOpensWithoutBazaar() throws Exception {
        controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        TextView coins = wallet.findViewById(R.id.txtCoinBalance);
        TextView irt = wallet.findViewById(R.id.txtIrtBalance);
        TextView usd = wallet.findViewById(R.id.txtUsdBalance);
        TestAccounts.await(() -> coins.getText().length() > 0);
        assertEquals("0", coins.getText().toString());
        assertEquals("0", irt.getText().toString());
        assertEquals("0", usd.getText().toString());

        assertEquals(View.VISIBLE, wallet.findViewById(R.id.txtInstallHint).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.layoutWallet).getVisibility());
        TestAccounts.await(wallet::isFinishing);
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().toString().endsWith("?section=gap_app"));
        String token = web.getBundleExtra(Browser.EXTRA_HEADERS).getString("X-Token");
        assertTrue(token.length() > 0);

        JSONObject balances = new JSONObject(TestClient.call(server.apiUrl() + "/user/wallet.json", "GET", null, me.token))
                .getJSONObject("data");
        assertEquals("0", balances.getJSONArray("wallets").getJSONObject(0).getString("balance"));
    }
}
