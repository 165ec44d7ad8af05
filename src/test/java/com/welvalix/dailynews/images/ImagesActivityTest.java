/*
 * Robolectric test of ImagesActivity. It checks that the tag list shows CartoonTag.getTagList in
 * order, and that the cartoon list shows the chosen tag's cartoons. The cartoons helper walks
 * every adapter position and records each as heading:image-count. It also waits for each image to
 * finish loading, so the next row's layout does not race the loader.
 */
package com.welvalix.dailynews.images;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.naing.screencracker.R;
import com.welvalix.ApiTestCase;
import com.welvalix.TestSupport;
import com.welvalix.dailynews.model.CartoonTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest extends ApiTestCase {

    /** Each shown cartoon: its heading and the number of its images; waits until every image is loaded. */
    private static String cartoons(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The row is scrolled in and laid out first, because findViewHolderForAdapterPosition
            // only finds positions that are laid out.
            list.scrollToPosition(i);
            TestSupport.layout(list, 4000);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ViewGroup images = row.findViewById(R.id.imageContainer);
            shown.append(((TextView) row.findViewById(R.id.tvTitle)).getText()).append(':').append(images.getChildCount()).append(' ');
            for (int j = 0; j < images.getChildCount(); j++) {
                ImageView image = (ImageView) images.getChildAt(j);
                // An image counts as loaded once it has a drawable that was not created from
                // R.drawable.placeholder.
                TestSupport.waitFor(() -> image.getDrawable() != null
                    && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
            }
        }
        // trim drops the space after the last entry.
        return shown.toString().trim();
    }

    @Test
    public void tagsOfTheTagListAndTheCartoonsOfTheChosenTagWithTheirImages() {
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class).setup().get();
        RecyclerView tags = activity.findViewById(R.id.rvTags);
        RecyclerView list = activity.findViewById(R.id.rvCartoons);
        TestSupport.layout(tags, 4000);
        List<CartoonTag> tagList = CartoonTag.getTagList(activity);
        // Three tag rows are expected, and the loop compares each row with the tag list's title at
        // the same index.
        assertEquals(3, tags.getChildCount());
        for (int i = 0; i < tagList.size(); i++) {
            assertEquals(tagList.get(i).title, ((TextView) tags.getChildAt(i)).getText().toString());
        }

        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The first tag's cartoons show on start. Traffic:3 means that cartoon's row holds three
        // images.
        assertEquals("Tea shop talk:1 Rainy day:2 Traffic:3", cartoons(list));

        // Tapping the third tag loads that tag's cartoons into the same list.
        tags.getChildAt(2).performClick();
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Monday:1 Exam day:2 Power cut:3", cartoons(list));
    }
}
