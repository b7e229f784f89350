/*
 * Reads and writes the search history of the user whose key was read at construction. Lookups come
 * back as LiveData from the DAO. Inserts and deletes are handed to static nested AsyncTask classes
 * so the database work runs off the calling thread, and those tasks hold only the DAO and user
 * name, not the repository.
 */
package com.fenbevan.etvnetandroidapp.db.repositories;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.fenbevan.etvnetandroidapp.db.EtvDatabase;
import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDao;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.List;

public class SearchHistoryRepository {

    private SearchHistoryDao searchHistoryDao;

    /**
     * Fixed at construction, so this instance never sees a later change of signed-in user.
     */
    private String userName;

    public SearchHistoryRepository(Application application) {
        EtvDatabase database = EtvDatabase.getInstance(application);
        searchHistoryDao = database.searchHistoryDao();
        userName = AppUtils.getUserKey();
    }

    public LiveData<List<SearchHistory>> searchWords(String term) {
        // The term is wrapped in %, the SQL LIKE wildcard, so "cat" becomes "%cat%" and can match
        // anywhere in a stored word.
        return searchHistoryDao.observeHistory("%" + term + "%", userName);
    }

    public void insertSearchTerm(SearchHistory searchTerm) {
        // Returns at once, and the insert happens later on the AsyncTask's background thread.
        new InsertAsyncTask(searchHistoryDao).execute(searchTerm);
    }

    public void deleteAllWordsByUser() {
        new DeleteAllWordsByUserAsyncTask(searchHistoryDao, userName).execute();
    }

    private static class InsertAsyncTask extends AsyncTask<SearchHistory, Void, Void> {

        private SearchHistoryDao dao;

        InsertAsyncTask(SearchHistoryDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final SearchHistory... params) {
            // Only the first argument is written, which fits the single item that insertSearchTerm
            // passes.
            dao.insert(params[0]);
            return null;
        }
    }

    private static class DeleteAllWordsByUserAsyncTask extends AsyncTask<Void, Void, Void> {

        private SearchHistoryDao dao;
        private String userName;

        DeleteAllWordsByUserAsyncTask(SearchHistoryDao dao, String userName) {
            this.dao = dao;
            this.userName = userName;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            dao.deleteByUsername(userName);
            return null;
        }
    }
}
