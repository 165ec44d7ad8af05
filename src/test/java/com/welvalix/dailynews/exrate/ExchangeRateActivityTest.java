/*
 * Robolectric test of ExchangeRateActivity against the stub ApiServer. The spinner of the
 * SwipeRefreshLayout stopping marks each load as finished. After a tall layout the test reads
 * every row's text: bank sections come first, then the reference bank section, then a last-updated
 * footer. It then refreshes from the menu while counting "config" requests, and finally makes one
 * request fail to see the error message.
 */
package com.welvalix.dailynews.exrate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateActivityTest extends ApiTestCase {

    @Test
    public void showsEachBankThenTheReferenceBankAndReloads() {
        ExchangeRateActivity activity = Robolectric.buildActivity(ExchangeRateActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvExchangeRate);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srlRefresh);
        // The same wait follows each menu refresh, because rows are only complete once the spinner
        // stops.
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        TestSupport.layout(list, 20000);
        List<String> rows = TestSupport.texts(list);
        // The first seven texts are a bank heading, its date, the Buy and Sell headings and its
        // first rate.
        assertEquals(Arrays.asList("KBZ Bank", "16-01-2024", "Buy", "Sell", "USD", "2095", "2105"), rows.subList(0, 7));
        // The slice runs from the reference bank heading to the row before last, so the footer is
        // left out.
        assertEquals(Arrays.asList("Central Bank of Myanmar", "16-01-2024", "Reference", "USD", "2100", "EUR",
            "2295.4", "SGD", "1570.2", "THB", "59.1"), rows.subList(rows.indexOf("Central Bank of Myanmar"), rows.size() - 1));
        // the server's time is in seconds
        assertEquals("Last updated: " + new SimpleDateFormat("dd/MM/yyyy hh:mm a z").format(new Date(1705388400000L)),
            rows.get(rows.size() - 1));
        // a bank's rate shows its icon; a reference rate hides its buy column and icon
        View bankRate = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 is a bank rate row and position 16 a reference rate row. Only the bank row
        // shows an icon.
        View referenceRate = list.findViewHolderForAdapterPosition(16).itemView;
        assertEquals(View.VISIBLE, bankRate.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.GONE, referenceRate.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.GONE, referenceRate.findViewById(R.id.tvBuy).getVisibility());

        int requests = ApiServer.requests("config");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        // One menu refresh sends exactly one config request.
        assertEquals(requests + 1, ApiServer.requests("config"));
        // After the reload the list still holds 18 items, so a refresh replaces the rows instead
        // of adding to them.
        assertEquals(18, list.getAdapter().getItemCount());

        // failNext fails only the next config request, and the message view then shows the load
        // error.
        ApiServer.failNext("config");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewMessage).getVisibility());
        assertEquals(activity.getString(R.string.error_load_exchange_rate),
            ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
    }
}
