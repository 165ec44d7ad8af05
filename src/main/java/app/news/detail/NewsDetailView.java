/*
 * Callbacks the presenter uses to show loading, favourite state, the page body or an error.
 */
package app.news.detail;

import com.welvalix.dailynews.model.News;
import com.welvalix.dailynews.model.RNewsDetail;

public interface NewsDetailView {

    void showLoading();

    void showNews(News news);

    void showDetail(RNewsDetail detail);

    void showError();
}
