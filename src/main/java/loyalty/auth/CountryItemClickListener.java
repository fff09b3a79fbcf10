/*
 * Applies a country picked from the dropdown: the clicked item is read from the adapter and handed
 * to PhoneLookupFragment.setSelectedCountry together with the stored text field.
 */
package loyalty.auth;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import member.PhoneNumber;

public final class CountryItemClickListener implements AdapterView.OnItemClickListener {
    public final PhoneLookupFragment fragment;
    public final AutoCompleteTextView view;
    public final ArrayAdapter adapter;

    public CountryItemClickListener(final PhoneLookupFragment fragment,
                                    final AutoCompleteTextView view,
                                    final ArrayAdapter adapter) {
        this.fragment = fragment;
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
                                  final View view, final int position, final long id) {
        // Uses the stored AutoCompleteTextView, not the clicked row view passed in, and expects
        // every adapter item to be a PhoneNumber, otherwise the cast throws.
        this.fragment.setSelectedCountry(this.view, (PhoneNumber) adapter.getItem(position));
    }
}
