/*
 * Fills the bank form of the payout account edit screen completely and checks both the request
 * that is sent and the account view that follows. Text fields are set directly. The bank,
 * province/city and document type answers are delivered through Robolectric's activity-result
 * hook, while the region goes through the real country picker. The document type answer is an
 * index into IdentityDataManager's names, so that list must be loaded first. After submit, the
 * posted body and the view screen's texts are compared with the values typed.
 */
package com.obvalia.wallet.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

import android.widget.EditText;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalia.baselogic.country.CountryActivity;
import com.obvalia.wallet.salary.model.Bank;
import com.obvalia.wallet.salary.model.City;
import com.obvalia.wallet.salary.model.Province;
import com.obvalia.wallet.salary.model.identity.IdentityDataManager;

import org.json.JSONObject;

/**
 * Saving a payout account (/wallet/salary/account/edit, bank card), signed in from the start: the form filled
 * (the pick lists' answers handed back, the region from the app's country picker), saved by
 * /trade/withdraw/account/set after the server's contract check for the identity, then shown by the account
 * view (/wallet/salary/account/view) the form opens: the kept holder, bank and number.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SalaryAccountSaveTest {
    // A server for this test only, started in setUp and stopped in tearDown; the posted account
    // body is read from it.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFilledBankFormIsKeptAndShownByTheAccountView() throws Exception {
        // "Bank card" selects the bank form; the helper hands back the edit screen obtained before
        // the pick.
        SettingsEditSalaryAccountActivity screen = SalaryAccountPlatforms.openWithPlatform(host, "Bank card");
        host.waitFor(SettingsEditSalaryAccountActivity.class, 10000);
        // Fields are set only once etBankNo exists, which shows the bank form is in place.
        host.waitUntil(10000, () -> screen.findViewById(com.obvalia.wallet.R.id.etBankNo) != null);
        ((EditText) screen.findViewById(com.obvalia.wallet.R.id.etBankNo)).setText("6228480402564890018");
        ((EditText) screen.findViewById(com.obvalia.wallet.R.id.etRealName)).setText("\u738b\u82b3");
        ((EditText) screen.findViewById(com.obvalia.wallet.R.id.etBankAddress)).setText("Harbour branch");
        ((EditText) screen.findViewById(com.obvalia.wallet.R.id.etIdentity)).setText("110101199001011234");
        // The bank, province/city and document-type pick lists can't open (blocked by rule: their hidden
        // layout's binding pair is unstated); their answers are handed back as they hand them (request codes
        // 1000, 1001, 1002 of the form's own calls).
        Bank bank = new Bank().parse(new JSONObject().put("name", "Bank of Example"));
        // The Bank is parsed from JSON holding only a name; that same name is expected later on
        // the account view.
        shadowOf(screen).callOnActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("bank", bank));
        // Province and city travel back together as two extras on one result Intent, unlike the
        // bank, which has its own request code.
        Province province = new Province().parse(new JSONObject().put("province", new JSONObject().put("name", "Zhejiang")));
        City city = new City().parse(new JSONObject().put("name", "Ningbo"));
        shadowOf(screen).callOnActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("province", province).putExtra("city", city));
        // The certificate extra is a position in the identity names, so the names must be loaded;
        // before that, indexOf would yield -1.
        host.waitUntil(10000, () -> IdentityDataManager.INSTANCE.getIdentityNames().contains("Identity card"));
        shadowOf(screen).callOnActivityResult(1002, Activity.RESULT_OK,
                new Intent().putExtra("certificate", IdentityDataManager.INSTANCE.getIdentityNames().indexOf("Identity card")));
        // the region: the app's own country picker (/select/region)
        screen.findViewById(com.obvalia.wallet.R.id.tvRegion).performClick();
        // The picker is a separate activity opened by the tvRegion click, so it is awaited before
        // its list is used.
        CountryActivity countries = host.waitFor(CountryActivity.class, 10000);
        ListView list = countries.findViewById(com.obvalia.talk.baselogic.R.id.country_list);
        // performItemClick on an empty list would do nothing, so the test waits for the adapter to
        // have at least one row.
        host.waitUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Picks position 0, the first country row; the next wait expects that choice to write
        // "China" into tvRegion on the edit screen.
        list.performItemClick(null, 0, 0);
        host.waitUntil(10000, () -> "China".contentEquals(
                ((TextView) screen.findViewById(com.obvalia.wallet.R.id.tvRegion)).getText()));

        // Submit runs the server's contract check before saving, so the view screen is given up to
        // 20000 to appear.
        screen.findViewById(com.obvalia.wallet.R.id.btnSubmit).performClick();
        SettingsViewSalaryAccountActivity view = host.waitFor(SettingsViewSalaryAccountActivity.class, 20000);
        // lastPosted returns the body of the most recent request to this path; its name and
        // account must equal the typed holder and card number.
        JsonObject posted = server.lastPosted("/trade/withdraw/account/set");
        assertEquals("\u738b\u82b3", posted.get("name").getAsString());
        assertEquals("6228480402564890018", posted.get("account").getAsString());
        View root = view.getWindow().getDecorView();
        // The view loads the account after it opens, so the holder's name appearing shows the load
        // finished before the other texts are checked.
        host.waitUntil(20000, () -> StartHost.shownTexts(root).contains("\u738b\u82b3"));
        List<String> texts = StartHost.shownTexts(root);
        // texts.toString() is the failure message, so a failed check prints every text on the
        // screen.
        assertTrue(texts.toString(), texts.contains("Bank card"));
        assertTrue(texts.toString(), texts.contains("Bank of Example"));
        assertTrue(texts.toString(), texts.contains("6228480402564890018"));
    }
}
