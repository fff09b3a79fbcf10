/*
 * Hosts the sign-in flow's screens in the single container R.id.vFrame and swaps one fragment at a
 * time through the support FragmentManager. showMethodSelection removes the top back stack entry
 * and puts the start screen in place without adding a back stack entry. The result, customer id,
 * error and password reset screens are each pushed under the shared name "default_stack_auth", so
 * Back returns to the screen before them. A back stack listener registered in onCreate hides the
 * action bar while an AuthMethodSelectionFragment is visible and shows it otherwise, and onRefresh
 * ends a password reset with a dialog whose dismissal leads back to method selection.
 */
package com.talvaren.presentation.activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import loyalty.auth.AuthMethodSelectionFragment;
import loyalty.auth.CreateAccountFragment;
import loyalty.auth.UserAuthenticateFragment;

import com.talvaren.R;


import app.auth.gateway.AuthGatewayActivity;

import member.UserAccount;

import app.screens.AuthErrorHandler;
import app.screens.RegisterPhoneErrorHandler;
import app.screens.RegistrationSuccessFragment;
import app.screens.ResetPasswordErrorHandler;
import app.screens.VideoBackgroundFragment;


@SuppressLint("RestrictedApi")
public class MbAuthGatewayActivity extends AuthGatewayActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Runs after every back stack change, both pops from Back and pushes from the show methods
        // below; a commit made without addToBackStack leaves the back stack as it is and does not
        // trigger it.
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only the first AuthMethodSelectionFragment found decides the outcome; the return
                // skips the show branch even when that fragment is not visible, so the bar then
                // keeps whatever state it already had.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof AuthMethodSelectionFragment) {
                        View view;
                        // Visible: added, not hidden, view attached to a window and shown
                        boolean isVisible = fragment.isAdded() && !fragment.isHidden() && (view = fragment.getView()) != null
                                && view.getWindowToken() != null && view.getVisibility() == View.VISIBLE;
                        if (isVisible && getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayShowTitleEnabled(false);
                            getSupportActionBar().hide();
                        }
                        return;
                    }
                }

                // Reached only when no attached fragment is an AuthMethodSelectionFragment.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().show();
                }
            }
        };
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public final void showMethodSelection() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // popBackStack removes only the top entry and runs asynchronously, so any lower entries
        // stay on the stack.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // Replaced without addToBackStack, so Back cannot undo this swap; the listener above
        // matches fragments by type, not by this tag.
        transaction.replace(R.id.vFrame, new VideoBackgroundFragment(), "MbAuthMethodSelectionFragment");
        transaction.commit();

        // The replace above leaves the back stack unchanged, so the bar is hidden here directly
        // rather than through the listener.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().hide();
        }
    }

    @Override
    public final void showAuthResult(Boolean success, String title, String description) {
        Fragment fragment = new AuthErrorHandler();
        // authMethod is inherited state, passed to the next screen together with the outcome flag
        // and its texts.
        fragment.setArguments(UserAuthenticateFragment.newArguments(authMethod, success, title, description));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.vFrame, fragment, null);
        // Pushed so that Back returns to the screen underneath; the other show methods below use
        // the same entry name.
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void showCustomerIdScreen(String customerId) {
        Fragment fragment = new RegisterPhoneErrorHandler();
        Bundle bundle = new Bundle();
        // The same "cge.id" key is used by showPasswordReset, so receiving screens read the
        // customer id under one name.
        bundle.putString("cge.id", customerId);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.vFrame, fragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void showErrorScreen(String errorMsg, UserAccount.UserProfile profile) {
        Fragment fragment = new RegistrationSuccessFragment();
        fragment.setArguments(CreateAccountFragment.createArguments(authMethod, errorMsg, profile));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.vFrame, fragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void showPasswordReset(String customerId, String password) {
        Fragment fragment = new ResetPasswordErrorHandler();
        Bundle bundle = new Bundle();
        bundle.putString("cge.id", customerId);
        // The new password travels in the fragment arguments next to the customer id.
        bundle.putString("nw.pw", password);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.vFrame, fragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void onRefresh() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setIcon(R.drawable.img_password_successfully_set);
        alertDialogBuilder.setTitle(R.string.resetPassword_success_title);
        alertDialogBuilder.setMessage(R.string.resetPassword_success_desc);

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal covers every way out: the positive button, whose null listener only
                // closes the dialog, and cancelling, which setCancelable(true) allows.
                showMethodSelection();
            }
        };

        alertDialogBuilder.setOnDismissListener(dismissListener);

        String buttonText = getString(R.string.resetPassword_backToProfileButton);
        DialogInterface.OnClickListener clickListener = null;
        alertDialogBuilder.setPositiveButton(buttonText, clickListener);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

}
