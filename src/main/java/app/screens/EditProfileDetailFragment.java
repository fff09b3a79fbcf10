/*
 * Read-only profile screen. onCreateView binds the fields, wires the change-password,
 * date-of-birth and name taps to the host EventSource and, when a session exists, calls
 * presenter.sendReset with its token. The presenter gets this fragment as its EventListener:
 * onStart2 shows the loading bar, onError2 shows an alert whose retry repeats the same call, and
 * onEvent stores the profile and fills the fields. profile stays null from onAttach until onEvent
 * arrives.
 */
package app.screens;

import app.session.LoginSuccessEvent;
import base.BaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.disposable.Disposable;
import app.events.EventSource;
import member.CollectionUtils;
import member.UserAccount.UserProfile;
import app.presenter.PasswordResetPresenter;
import callbacks2.EventListener;

public class EditProfileDetailFragment extends BaseFragment implements EventListener {

    public static final int UNUSED_FLAG;

    public ScrollView scrollView;
    public ContentLoadingProgressBar loadingBar;
    public AlertView alertView;

    public PasswordResetPresenter presenter;

    public TextInputEditText nameInput;
    public TextInputEditText emailInput;
    public TextInputEditText mobileInput;
    public TextInputEditText dobInput;
    public AutoCompleteTextView genderInput;

    public TextInputLayout emailLayout;
    public TextInputLayout mobileLayout;
    public TextInputLayout dobLayout;
    public TextInputLayout genderLayout;

    /**
     * Label order matters: onEvent maps Male to index 0, Female to 1 and Not Specified to 2, and
     * the dropdown lists them in this order.
     */
    public final List<String> genders = Arrays.asList("Male", "Female", "Not Specified");
    /**
     * Day padded, month not: 5 March 1990 formats as 05/3/1990.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy", Locale.ENGLISH);
    /**
     * Set to the profile's birth date when one is shown.
     */
    public final java.util.Calendar calendar = Calendar.getInstance();

    public EventSource listener;
    public UserProfile profile;

    static {
        UNUSED_FLAG = 0;
    }

    /**
     * Hides both the form and any alert while the spinner shows.
     */
    @Override
    public final void onStart2(){
        scrollView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        alertView.hide();
    }

    @Override
    public final void onError2(Throwable t){
        scrollView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        // Retry reads the session again at click time and does nothing without one.
        alertView.showWithAction(t.getMessage(),getString(R.string.general_retry),new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int unusedFlag = UNUSED_FLAG;
                LoginSuccessEvent login = getSession();
                if(login!=null){
                    presenter.sendReset(login.getToken());
                }
            }
        });
    }

    /**
     * Stores the profile for the tap handlers, then fills the fields; a null value clears its
     * field instead of keeping old text.
     */
    @Override
    public final void onEvent(UserProfile newProfile){
        profile = newProfile;
        nameInput.setText(newProfile.userId);

        scrollView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        emailLayout.setEnabled(false);
        if(newProfile.firstName!=null){
            emailInput.setText(newProfile.firstName);
        }else{
            emailInput.setText(null);
        }

        mobileLayout.setEnabled(false);
        if(newProfile.nricNumber!=null){
            mobileInput.setText(newProfile.nricNumber);
        }else{
            mobileInput.setText(null);
        }

        // Disabled up front; the branch below decides the final state.
        dobLayout.setEnabled(false);
        // 01/1/1900 is treated as no birth date set, which keeps the field editable
        if(newProfile.dateOfBirth!=null && !dateFormat.format(newProfile.dateOfBirth).equals("01/1/1900")) {
            calendar.setTime(newProfile.dateOfBirth);
            dobInput.setText(dateFormat.format(newProfile.dateOfBirth));
            dobLayout.setEnabled(false);
        }else{
            dobInput.setText(null);
            dobLayout.setEnabled(true);
        }

        genderLayout.setEnabled(false);
        // Any gender other than the three listed, including null, shows Not Specified.
        if(newProfile.gender==UserProfile.Gender.NOT_SPECIFIED){
            genderInput.setText(genders.get(2));
        }else if(newProfile.gender==UserProfile.Gender.MALE){
            genderInput.setText(genders.get(0));
        }else if(newProfile.gender==UserProfile.Gender.FEMALE){
            genderInput.setText(genders.get(1));
        }else{
            genderInput.setText(genders.get(2));
        }
        // The adapter offers the same three labels as dropdown choices.
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, genders);
        genderInput.setAdapter(adapter);

        scrollView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * profile is reset on each attach, so taps before the next onEvent see null.
     */
    @Override
    public final void onAttach(Context context){
        super.onAttach(context);
        if(context instanceof EventSource){
            listener = (EventSource) context;
        }
        presenter = new PasswordResetPresenter(CollectionUtils.getAuthRepository(), this);
        profile = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_edit_profile_detail, container, false);

        this.loadingBar = v.findViewById(R.id.vProfileDetailLoading);
        this.scrollView = v.findViewById(R.id.vProfileDetailContainer);
        this.alertView = v.findViewById(R.id.vProfileDetailAlertView);
        TextInputLayout nameLayout = v.findViewById(R.id.vProfileDetailNameInputLayout);
        this.emailLayout = v.findViewById(R.id.vProfileDetailEmailInputLayout);
        this.mobileLayout = v.findViewById(R.id.vProfileDetailMobileNumberInputLayout);
        this.genderLayout = v.findViewById(R.id.vProfileDetailGenderInputLayout);
        this.dobLayout = v.findViewById(R.id.vProfileDetailDobInputLayout);

        this.nameInput = v.findViewById(R.id.vProfileDetailNameInput);
        this.emailInput = v.findViewById(R.id.vProfileDetailEmailInput);
        this.mobileInput = v.findViewById(R.id.vProfileDetailMobileNumberInput);
        this.genderInput = v.findViewById(R.id.vProfileDetailGenderInput);
        this.dobInput = v.findViewById(R.id.vProfileDetailDobInput);

        // Change password goes to the host's reset; nothing happens without an EventSource host.
        MaterialButton button = v.findViewById(R.id.vChangePassword);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.reset();
            }
        });

        // With no key listener the field cannot be typed into, so a tap only hands the current
        // profile to the host's addListener, even while it is still null.
        dobInput.setKeyListener(null);
        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile profileCopy = profile;
                if (listener != null) {
                    listener.addListener(profileCopy);
                }
            }
        });

        // Same for the name field, but its tap reaches removeListener only once a profile has
        // arrived.
        nameInput.setKeyListener(null);

        this.nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile profileCopy = profile;
                if (profileCopy != null) {
                    if (listener != null) {
                        listener.removeListener(profileCopy);
                    }
                }
            }
        });

        // Without a session nothing is requested and the screen stays as inflated.
        LoginSuccessEvent login = getSession();
        if(login!=null){
            presenter.sendReset(login.getToken());
        }
        return v;
    }

    /**
     * Disposes the presenter and drops the host so no later tap reaches it.
     */
    @Override
    public final void onDetach(){
        super.onDetach();
        if(presenter instanceof Disposable){
            presenter.dispose();
        }
        listener = null;
    }
}
