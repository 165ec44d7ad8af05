/*
 * Robolectric test of PetrolPriceActivity against the stub ApiServer. It waits for the
 * SwipeRefreshLayout to stop, then checks three branch rows, each with an icon and a nested list
 * of regions with their fuel prices. It refreshes from the menu while counting "petrol" requests,
 * and ends with one failed request that shows the error message.
 */
package com.welvalix.dailynews.petrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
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

import java.util.Arrays;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PetrolPriceActivityTest extends ApiTestCase {

    @Test
    public void showsTheBranchesWithTheirRegionsAndReloads() {
        PetrolPriceActivity activity = Robolectric.buildActivity(PetrolPriceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvPetrolPrice);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srlRefresh);
        // The spinner stopping marks the load as finished, and the same wait follows each refresh.
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // The loop index is copied so the lambda can capture it.
            int position = i;
            // Waits until each row's icon holds a drawable, so image loading is done before any
            // row is read.
            TestSupport.waitFor(() -> ((ImageView) TestSupport.row(list, position).findViewById(R.id.ivIcon)).getDrawable() != null);
        }
        // The first branch's nested region list holds 3 regions.
        assertEquals(3, ((RecyclerView) TestSupport.row(list, 0).findViewById(R.id.rvRegions)).getAdapter().getItemCount());
        // Bago has no fuels and is left out
        assertEquals(Arrays.asList("Yangon", "92 Ron", "2,455", "95 Ron", "2,555", "Diesel", "2,305",
            "Mawlamyine", "92 Ron", "2,490", "Diesel", "2,340"), TestSupport.texts(TestSupport.row(list, 1)));
        // The third branch has one region. Prices show with a thousands comma, as in 2,440.
        assertEquals(Arrays.asList("Yangon", "92 Ron", "2,440", "Diesel", "2,290"), TestSupport.texts(TestSupport.row(list, 2)));

        int requests = ApiServer.requests("petrol");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        // One menu refresh sends exactly one petrol request, and on success the message view stays
        // hidden.
        assertEquals(requests + 1, ApiServer.requests("petrol"));
        assertEquals(View.GONE, activity.findViewById(R.id.viewMessage).getVisibility());

        // failNext fails only the next petrol request, so this refresh shows the error text in the
        // message view.
        ApiServer.failNext("petrol");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewMessage).getVisibility());
        assertEquals("Unable to get petrol price list", ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
    }
}
