/*
 * Holds the current search-history query for a screen and turns each query into a history lookup
 * through the repository, exposing the matches as one LiveData that stays the same object across
 * queries. Inserts and deletes pass straight to the repository.
 */
package com.fenbevan.etvnetandroidapp.db.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;
import com.fenbevan.etvnetandroidapp.db.repositories.SearchHistoryRepository;

import java.util.List;

public class SearchHistoryViewModel extends AndroidViewModel {

    private final MutableLiveData<String> query = new MutableLiveData<>();
    private final LiveData<List<SearchHistory>> searchResults;
    private SearchHistoryRepository repository;

    public SearchHistoryViewModel(Application application) {
        super(application);

        // Each new query is turned into a fresh history lookup.
        searchResults = Transformations.switchMap(query, term -> {
            // Runs only when a query arrives, by which time the constructor has already assigned
            // repository below.
            return repository.searchWords(term);
        });

        repository = new SearchHistoryRepository(application);
    }

    public void search(String term) {
        // setValue must be called on the main thread, and switchMap then drops the previous lookup
        // and follows the new one.
        query.setValue(term);
    }

    public LiveData<List<SearchHistory>> getSearchResults() {
        return searchResults;
    }

    public void insertSearchTerm(SearchHistory searchHistory) {
        repository.insertSearchTerm(searchHistory);
    }

    public void deleteAllSearchTerms() {
        repository.deleteAllWordsByUser();
    }

}
