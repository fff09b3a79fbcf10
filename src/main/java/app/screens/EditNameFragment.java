/*
 * Screen for changing the name: onCreate parses the profile JSON from the arguments, onCreateView
 * prefills the field from userId and hands the confirm button to NameSubmitListener, which
 * validates and saves through LoginPresenter. With this fragment as the presenter's
 * ResultListener, onComplete shows the loading bar while onSuccess and onError restore the form;
 * dismissing the success dialog calls start on the host when it is an EventSource.
 */
package app.screens;

import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.talvaren.R;

import app.disposable.Disposable;
import app.events.EventSource;
import member.CollectionUtils;
import member.UserAccount.UserProfile;
import app.presenter.LoginPresenter;
import callbacks2.ResultListener;

public class EditNameFragment extends BaseFragment implements ResultListener {

    public static final int UNUSED_FLAG;

    public TextInputLayout inputLayout;
    public TextInputEditText nameInput;
    public Button confirmButton;
    public ContentLoadingProgressBar loadingBar;
    public ConstraintLayout container;

    /**
     * Host activity when it implements EventSource; null otherwise and after detach.
     */
    public EventSource listener;
    public LoginPresenter presenter;
    /**
     * Profile parsed in onCreate; only its userId is read here, to prefill the input.
     */
    public UserProfile profile;

    static {
        UNUSED_FLAG = 0;
    }

    /**
     * Puts the form back and shows a success dialog; the host's start runs when it is dismissed.
     */
    @Override
    public final void onSuccess() {
        container.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        String message = getString(R.string.editProfile_editName_dialog_successDesc);
        builder.setMessage(message);
        DialogInterface.OnDismissListener on = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.start();
            }
        };
        builder.setOnDismissListener(on);
        builder.setPositiveButton(getString(R.string.editProfile_editName_dialog_successButton), null);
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
     * NameSubmitListener reads this presenter through its owner field, so it must exist before the
     * button is clicked.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof EventSource)
            listener = (EventSource) context;

        presenter = new LoginPresenter(CollectionUtils.getAuthRepository(), this);
    }

    /**
     * A missing bundle, missing key or null JSON all end in IllegalArgumentException, since Gson
     * returns null for null input.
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
        View v = inflater.inflate(R.layout.fragment_edit_profile_change_name, container, false);

        this.inputLayout = v.findViewById(R.id.vProfileChangeNameInputLayout);
        this.nameInput = v.findViewById(R.id.vProfileChangeNameInput);
        this.confirmButton = v.findViewById(R.id.vProfileChangeNameConfirm);
        this.loadingBar = v.findViewById(R.id.vProfileChangeNameLoading);
        this.container = v.findViewById(R.id.vProfileChangeNameContainer);

        // Prefilled from userId, the same field NameSubmitListener writes the new name into.
        this.nameInput.setText(profile.userId);
        this.confirmButton.setOnClickListener(new NameSubmitListener(this));
        return v;
    }

    /**
     * Clearing listener keeps a late success-dialog dismissal from reaching the detached host.
     */
    @Override
    public final void onDetach() {
        super.onDetach();

        if (presenter instanceof Disposable)
            presenter.dispose();

        listener = null;
    }
}
