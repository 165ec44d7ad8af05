/*
 * Supplies author pages to the paging presenter. Every fetch asks the repository for authors under
 * the fixed index and the current query. search swaps the query and then refreshes, so the list
 * reloads with the new filter.
 */
package com.welvalix.bookshelf.author;

import com.welvalix.bookshelf.base.InfinityScrollView;
import com.welvalix.bookshelf.base.PagedPresenter;
import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.bookshelf.model.RAuthor;

import io.reactivex.Flowable;

import java.util.List;

public class AuthorPageSource extends PagedPresenter<RAuthor> {

    private int authorIndex;
    private String query;

    public AuthorPageSource(RemoteDataSource repository,
                            InfinityScrollView view,
                            int index,
                            String text) {
        super(repository, view);
        authorIndex = index;
        query = text;
    }

    @Override
    protected Flowable<List<RAuthor>> fetchPage(Integer page) {
        return repository.fetchAuthors(authorIndex, query, page);
    }

    @Override
    public void search(String text) {
        query = text;
        onRefresh();
    }
}
