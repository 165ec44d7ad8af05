/*
 * Describes the menu tiles, each holding a string resource for the title, an icon name string and
 * a color resource. getHorizontalMenu builds a new list of seven entries on each call, in a fixed
 * order, so list positions map to the same tiles every time.
 */
package com.welvalix.bookshelf.model;

import com.naing.screencracker.R;

import java.util.ArrayList;
import java.util.List;

public class NewsMenu {

    public int titleResId;
    /**
     * Holds a name string rather than a resource id, unlike the two int fields.
     */
    public String icon;
    public int colorResId;

    public NewsMenu(int titleResId, String icon, int colorResId) {
        this.titleResId = titleResId;
        this.icon = icon;
        this.colorResId = colorResId;
    }

    public static List<NewsMenu> getHorizontalMenu() {
        List<NewsMenu> menuList = new ArrayList<>();
        // The insertion order sets the display order of the tiles.
        menuList.add(new NewsMenu(R.string.title_daily_news, "menu_news", R.color.menu_news));
        menuList.add(new NewsMenu(R.string.menu_images, "menu_images", R.color.menu_images));
        menuList.add(new NewsMenu(R.string.title_lottery_menu, "menu_lottery", R.color.menu_lottery));
        menuList.add(new NewsMenu(R.string.menu_exchange_rate, "menu_rate", R.color.menu_rate));
        menuList.add(new NewsMenu(R.string.title_petrol_price_menu, "menu_petrol", R.color.menu_petrol));
        menuList.add(new NewsMenu(R.string.menu_car_licence, "menu_ccar", R.color.menu_car));
        menuList.add(new NewsMenu(R.string.menu_favourite_news, "menu_favourite", R.color.menu_favourite));
        return menuList;
    }
}
