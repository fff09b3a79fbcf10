/*
 * Hosts the edit-profile screens in one fragment container, starting with the profile detail
 * screen. It swaps in the date-of-birth, name or change-password screen when the matching callback
 * fires. Each swap is the same replace-and-add-to-back-stack transaction, and the date-of-birth
 * and name screens get the profile serialized to JSON under ARG_USER_PROFILE_JSON. Back and the up
 * arrow pop one screen at a time and finish on the root screen. start, stop and onAction all
 * finish with RESULT_OK, which HomeActivity takes as a signal to reload the profile.
 */
package com.talvaren.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.talvaren.R;

import app.screens.EditDobFragment;
import app.screens.EditNameFragment;
import app.screens.EditProfileDetailFragment;
import loyalty.auth.EditProfileChangePasswordFragment;

import base.BaseActivity;
import app.events.EventSource;
import callbacks.ActionListener;
import member.UserAccount;

public class EditProfileActivity extends BaseActivity implements EventSource, ActionListener {

    /**
     * Opens the date-of-birth screen for the given profile. Gson turns the profile into a plain
     * string argument, so the target fragment has to read the same key.
     */
    @Override
    public final void addListener(UserAccount.UserProfile profile) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reordering lets the manager collapse redundant operations within the transaction. Adding
        // the transaction to the back stack is what lets onBackPressed return to the previous
        // screen.
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack("default_stack_edit_profile");

        Gson gson = new Gson();
        String json = gson.toJson(profile);

        Fragment fragmentToNavigate = new EditDobFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_USER_PROFILE_JSON", json);

        fragmentToNavigate.setArguments(bundle);
        fragmentTransaction.replace(R.id.vEditProfileFragmentLayout, fragmentToNavigate, null);
        fragmentTransaction.commit();
    }

    /**
     * Same transaction as addListener, but it opens the name editor.
     */
    @Override
    public final void removeListener(UserAccount.UserProfile profile) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack("default_stack_edit_profile");

        Gson gson = new Gson();
        String json = gson.toJson(profile);

        Fragment fragmentToNavigate = new EditNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_USER_PROFILE_JSON", json);

        fragmentToNavigate.setArguments(bundle);
        fragmentTransaction.replace(R.id.vEditProfileFragmentLayout, fragmentToNavigate, null);
        fragmentTransaction.commit();
    }

    /**
     * start, stop and onAction behave alike: each returns RESULT_OK with an empty intent, which
     * makes HomeActivity reload the profile for request 10001.
     */
    @Override
    public final void start() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public final void stop() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public final void onAction() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public final void onBackPressed() {
        // The root detail screen is itself on the back stack, so a count of 1 means only it
        // remains; popping it would leave the container empty, so the activity finishes instead.
        // Example: detail then name gives a count of 2; back pops to 1, and back again finishes.
        int fragmentSize = getSupportFragmentManager().getBackStackEntryCount();

        if (fragmentSize > 1) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
        } else {
            // Finishing here sets no result, so HomeActivity receives RESULT_CANCELED and does not
            // reload the profile.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // The title is blanked, and the up arrow is routed to onBackPressed in
        // onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }

        // On recreation the fragment manager restores the existing screens and back stack, so
        // adding the detail screen again would stack a duplicate.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack("default_stack_edit_profile");
        fragmentTransaction.replace(R.id.vEditProfileFragmentLayout, new EditProfileDetailFragment(), null);
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow behaves exactly like back, including finishing without a result on the root
        // screen.
        if (itemId==android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the change-password screen; unlike the date-of-birth and name screens, it gets no
     * profile argument.
     */
    @Override
    public final void reset() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.addToBackStack("default_stack_edit_profile");
        fragmentTransaction.replace(R.id.vEditProfileFragmentLayout, new EditProfileChangePasswordFragment(), null);
        fragmentTransaction.commit();
    }
}
