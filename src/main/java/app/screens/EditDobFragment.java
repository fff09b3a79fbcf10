/*
 * Screen for changing the date of birth: onCreate parses the profile JSON from the arguments,
 * onCreateView wires a date picker that fills a shared Calendar and the text field, and the
 * confirm button sends a profile rebuilt with the picked date through LoginPresenter. The
 * presenter gets this fragment as its ResultListener, so onComplete, onSuccess and onError switch
 * between the form and the loading bar. After a successful save, dismissing the dialog calls stop
 * on the host when it is an EventSource.
 */
package app.screens;

import app.session.LoginSuccessEvent;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.CommonUtils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.talvaren.R;

import java.util.Calendar;
import java.util.Objects;

import app.disposable.Disposable;
import app.events.EventSource;
import member.CollectionUtils;
import member.UserAccount.UserProfile;
import member.UserAccount.UserProfile.UserProfileBuilder;
import app.presenter.LoginPresenter;
import callbacks2.ResultListener;

public class EditDobFragment extends BaseFragment implements ResultListener{

    public static final int UNUSED_FLAG;

    public TextInputLayout inputLayout;
    public TextInputEditText dobInput;
    public Button confirmButton;
    public ContentLoadingProgressBar loadingBar;
    public ConstraintLayout container;
    /**
     * Holds the chosen birth date; it starts at the current date and time, and the confirm button
     * sends this value, not the typed text.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Host activity when it implements EventSource, else null; cleared on detach.
     */
    public EventSource listener;
    public LoginPresenter presenter;
    /**
     * Original profile whose userId and gender are carried into the update.
     */
    public UserProfile profile;

    static {
        UNUSED_FLAG = 0;
    }

    /**
     * Restores the form, then shows a success dialog whose dismissal notifies the host through
     * stop.
     */
    @Override
    public final void onSuccess() {
        container.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        String message = getString(R.string.editProfile_editDob_dialog_successDesc);
        builder.setMessage(message);
        DialogInterface.OnDismissListener on = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.stop();
            }
        };
        builder.setOnDismissListener(on);
        builder.setPositiveButton(getString(R.string.editProfile_editDob_dialog_successButton), null);
        builder.show();
    }

    /**
     * Hides the form behind the loading bar.
     */
    @Override
    public final void onComplete() {
        container.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the form and shows the error message as the dialog title.
     */
    @Override
    public final void onError(Throwable t) {
        container.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(t.getMessage());
        builder.setPositiveButton(getString(R.string.general_dismiss), null);
        builder.show();
    }

    /**
     * The presenter is created on every attach, with this fragment as its callback target.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof EventSource)
            listener = (EventSource) context;

        presenter = new LoginPresenter(CollectionUtils.getAuthRepository(), this);
    }

    /**
     * Arguments must carry a profile JSON under ARG_USER_PROFILE_JSON; a missing key gives null
     * from getString, Gson then returns null, and both paths throw, so the fragment cannot start
     * without a profile.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null)
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull user profile json");
        else {
            String name = "ARG_USER_PROFILE_JSON";
            String value = arguments.getString(name);
            profile = new Gson().fromJson(value, UserProfile.class);
            if (profile == null)
                throw new IllegalArgumentException("fragment should be instantiated with valid nonnull user profile json");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile_change_dob, container, false);

        this.inputLayout = v.findViewById(R.id.vProfileChangeDobInputLayout);
        this.dobInput = v.findViewById(R.id.vProfileChangeDobInput);
        this.confirmButton = v.findViewById(R.id.vProfileChangeDobConfirm);
        this.loadingBar = v.findViewById(R.id.vProfileChangeDobLoading);
        this.container = v.findViewById(R.id.vProfileChangeDobContainer);

        // Does nothing without a session; otherwise it hides the keyboard and validates before
        // saving.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unusedFlag = UNUSED_FLAG;
                LoginSuccessEvent login = getSession();
                if (login != null) {
                    CommonUtils.hideKeyboard(requireActivity());
                    Editable text = dobInput.getText();
                    // Throws NullPointerException if the field has no Editable.
                    Objects.requireNonNull(text);

                    if (text.toString().trim().isEmpty())
                        inputLayout.setError(getString(R.string.required_with_asterisk));
                    else {
                        inputLayout.setError((CharSequence) null);
                        // Only userId, gender and the picked date are set on the new profile here.
                        UserProfileBuilder profileBuilder = new UserProfileBuilder();
                        profileBuilder.userId = profile.userId;
                        profileBuilder.gender = profile.gender;
                        profileBuilder.dateOfBirth = calendar.getTime();
                        UserProfile updated = profileBuilder.build();
                        presenter.login(login.getToken(), updated);
                    }
                }

            }
        });

        // earliest selectable birth date: 1 January 1900
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1900);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Inside this listener, calendar names the local 1900 Calendar above, which shadows the
        // field, so the field is reached through EditDobFragment.this.
        this.dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date currently held in the field calendar.
                DatePickerDialog picker = new DatePickerDialog(EditDobFragment.this.getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // month is zero-based: choosing 5 March 1990 gives month 2, stored
                                // as is and shown as 5/3/1990.
                                EditDobFragment.this.calendar.set(Calendar.YEAR, year);
                                EditDobFragment.this.calendar.set(Calendar.MONTH, month);
                                EditDobFragment.this.calendar.set(Calendar.DATE, dayOfMonth);
                                EditDobFragment.this.dobInput.setText(String.format("%s/%s/%s", dayOfMonth, month + 1, year));
                            }
                        }, EditDobFragment.this.calendar.get(Calendar.YEAR), EditDobFragment.this.calendar.get(Calendar.MONTH), EditDobFragment.this.calendar.get(Calendar.DATE));


                // Cancel only closes the picker, leaving calendar and the text unchanged.
                picker.setButton(DialogInterface.BUTTON_NEGATIVE, EditDobFragment.this.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.dismiss();
                    }
                });
                // Selectable range runs from 1 January 1900 to now, so future dates cannot be
                // picked.
                picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                picker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                picker.show();
            }
        });

        return v;
    }

    /**
     * Clearing listener makes a later success-dialog dismissal skip the host.
     */
    @Override
    public final void onDetach() {
        super.onDetach();

        if (presenter instanceof Disposable)
            presenter.dispose();

        listener = null;
    }
}
