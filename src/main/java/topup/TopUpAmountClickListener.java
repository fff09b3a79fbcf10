/*
 * Click listener for one preset amount button: it copies the button's tag, the formatted amount
 * the fragment set there, into the fragment's amount field and hides the keyboard.
 */
package topup;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import util.CommonUtils;

public final class TopUpAmountClickListener implements View.OnClickListener {
    public final TopUpCreditFragment fragment;
    public final MaterialButton amountButton;

    public TopUpAmountClickListener(TopUpCreditFragment fragment, MaterialButton amountButton) {
        this.fragment = fragment;
        this.amountButton = amountButton;
    }

    @Override
    public void onClick(View v) {
        TextView amountChipInput = fragment.amountChipInput;
        if(amountChipInput != null){
            amountChipInput.setText(String.valueOf(amountButton.getTag()));
        }
        // The keyboard is hidden even when the amount field is absent.
        CommonUtils.hideKeyboard(fragment.requireActivity());
    }
}
