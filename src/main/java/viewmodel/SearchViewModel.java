package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The deals search query, shared by the deals screen and its catalogue pages.
 */
public class SearchViewModel extends ViewModel {
    /**
     * Holds no value until a screen sets a query.
     */
    public final MutableLiveData<String> query = new MutableLiveData<>();
}
