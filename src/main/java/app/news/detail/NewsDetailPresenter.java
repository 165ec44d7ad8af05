/*
 * Actions the detail screen requests: load an item by id, and store or delete a favourite.
 */
package app.news.detail;

import com.welvalix.bookshelf.base.BasePresenter;
import com.welvalix.dailynews.model.News;

public interface NewsDetailPresenter extends BasePresenter {

    void loadNewsById(long id);

    void addFavourite(News news);

    void removeFavourite(News news);
}
