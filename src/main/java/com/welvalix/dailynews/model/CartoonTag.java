/*
 * Builds the tag list from two parallel resource arrays, one of titles and one of ids, pairing
 * their entries by index.
 */
package com.welvalix.dailynews.model;

import android.content.Context;

import com.naing.screencracker.R;

import java.util.ArrayList;
import java.util.List;

public class CartoonTag {
    public long id;
    public String title;

    public CartoonTag(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public static List<CartoonTag> getTagList(Context context) {
        List<CartoonTag> tags = new ArrayList<>();
        String[] categories = context.getResources().getStringArray(R.array.image_categories);
        int[] categoryIds = context.getResources().getIntArray(R.array.image_category_ids);

        // The loop is bounded by the title array, so the id array needs at least as many entries
        // or an ArrayIndexOutOfBoundsException is thrown; any extra ids are ignored.
        for (int i = 0; i < categories.length; i++)
            tags.add(new CartoonTag(categoryIds[i], categories[i]));
        return tags;
    }
}
