/*
 * Runs the sign-in flow inside one container view (R.id.vFrame), swapping one fragment for the
 * next as each screen reports back through the listener interfaces this activity implements. The
 * provider picked on the first screen is stored in authMethod, and later callbacks such as
 * onToggle and onKeyValue branch on it, so a selection has to happen before lookup results arrive.
 * Almost every step is pushed onto the back stack as "default_stack_auth", so Back retraces the
 * flow. showMethodSelection empties that stack and puts the root screen back. A verified login
 * saves the session through EventBus, sets result 1 and closes the activity.
 */
package app.auth.gateway;

import app.component.RemoteConfig;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvaren.R;

import errors.AppException;



import base.BaseActivity;

import member.AuthProvider;
import member.ContactBundle;
import member.LoginResult;
import member.UserAccount.UserProfile;

import callbacks.CancelListener;
import callbacks.ItemLabelListener;
import callbacks.ItemListener;
import callbacks.KeyValueListener;
import callbacks.LoadListener;
import callbacks.NameResultListener;
import callbacks.PairListener;
import callbacks.RefreshListener;
import callbacks.RequestListener;
import callbacks.TextListener;
import callbacks.ToggleListener;

import loyalty.auth.AuthMethodSelectionFragment;
import loyalty.auth.ClientBindingVerificationFragment;
import loyalty.auth.CreateAccountFragment;
import loyalty.auth.LoginWithOtpFragment;
import loyalty.auth.PhoneAuthFragment;
import loyalty.auth.PhoneChallengeFragment;
import loyalty.auth.PhoneResetPasswordChallengeFragment;
import loyalty.auth.PhoneLookupFragment;
import loyalty.auth.ResendEmailVerificationFragment;
import loyalty.auth.ResetPasswordFragment;
import loyalty.auth.UserAuthenticateFragment;
import loyalty.auth.UsernameLookupFragment;
import loyalty.auth.XilnexClientBindingLookupFragment;


/**
 * Acts as the single receiver for all auth fragments. Each callback either builds the next
 * fragment with its arguments in a Bundle, or calls one of the show* helpers, which share the same
 * replace-and-push pattern.
 */
public class AuthGatewayActivity extends BaseActivity implements ItemListener, ToggleListener, TextListener, RequestListener,
			ItemLabelListener, PairListener, RefreshListener, KeyValueListener, NameResultListener, LoadListener, CancelListener {

	// ===========================================================
	// Fields
	// ===========================================================
	public AuthProvider authMethod;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loyalty_auth_activity_auth_gateway);

		setupActionBar();

		// The action bar may be absent if setupActionBar installed none, so the Up arrow is only
		// enabled when one exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Called on every onCreate, including when savedInstanceState is non-null, so the
		// selection screen is always installed as the starting point.
		this.showMethodSelection();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

			// The Up arrow goes through onBackPressed, so it pops one auth step, or leaves the
			// activity when the stack is empty, just like the system Back key.
			case android.R.id.home:
				this.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	// ===========================================================
	// Methods
	// ===========================================================
	public void showMethodSelection() {
		// clear the back stack before showing the method selection
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// POP_BACK_STACK_INCLUSIVE with a null name pops every entry. The guard skips the call
		// when there is nothing to pop.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentManager fragmentManager1 = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
		fragmentTransaction.setReorderingAllowed(true);
		// Replaced without addToBackStack, so this screen is the root: pressing Back on it leaves
		// the activity instead of revealing an older step.
		fragmentTransaction.replace(R.id.vFrame, new AuthMethodSelectionFragment(), "AuthMethodSelectionFragment");
		fragmentTransaction.commit();
	}

	public void showAuthResult(final Boolean result, final String username, final String customerId) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Fragment fragment = new UserAuthenticateFragment();
		// The stored authMethod is passed along so the result screen knows which provider produced
		// the outcome. result is FALSE when reached from onToggle and TRUE when reached from
		// onKeyValue.
		fragment.setArguments(UserAuthenticateFragment.newArguments(this.authMethod, result, username, customerId));

		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.setReorderingAllowed(true);
		trans.replace(R.id.vFrame, fragment, null);
		trans.addToBackStack("default_stack_auth");
		trans.commit();
	}

	public void showErrorScreen(final String identifier, final UserProfile userProfile) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Fragment fragment = new CreateAccountFragment();
		fragment.setArguments(CreateAccountFragment.createArguments(this.authMethod, identifier, userProfile));
		// Pops the top entry before pushing, so the account-creation screen takes the place of the
		// screen that failed. For example, the stack [Lookup, Result] becomes [Lookup,
		// CreateAccount], and Back then returns to Lookup.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		}
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.setReorderingAllowed(true);
		trans.replace(R.id.vFrame, fragment, null);
		trans.addToBackStack("default_stack_auth");
		trans.commit();
	}

	public void showCustomerIdScreen(final String challendge) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Fragment fragment = new PhoneChallengeFragment();
		Bundle bundle = new Bundle();
		// The identifier from the lookup travels under the key "cge.id".
		bundle.putString("cge.id", challendge);
		fragment.setArguments(bundle);
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.setReorderingAllowed(true);
		trans.replace(R.id.vFrame, fragment, null);
		trans.addToBackStack("default_stack_auth");
		trans.commit();
	}

	public void showPasswordReset(final String customerId, final String newPassword) {
		final Fragment fragment = new PhoneResetPasswordChallengeFragment();
		Bundle bundle = new Bundle();
		// onPair supplies its challendge value as newPassword, stored under "nw.pw". The
		// identifier goes under "cge.id", the same key showCustomerIdScreen uses.
		bundle.putString("cge.id", customerId);
		bundle.putString("nw.pw", newPassword);
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setReorderingAllowed(true);
		fragmentTransaction.replace(R.id.vFrame, fragment, null);
		fragmentTransaction.addToBackStack("default_stack_auth");
		fragmentTransaction.commit();
	}

	// ===========================================================
	// Listeners, methods for/from Interfaces
	// ===========================================================
	@Override
	public final void onItemSelected(final AuthProvider authProvider) {
		// Stored before branching, so that every later callback in this flow can read which
		// provider was chosen.
		this.authMethod = authProvider;
		switch (authProvider) {
			// Phone and OTP share the phone lookup screen. The two only diverge later, in
			// onToggle, when the identifier turns out to exist.
			case XILNEX_PHONE:
			case XILNEX_OTP: {
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setReorderingAllowed(true);
				fragmentTransaction.replace(R.id.vFrame, new PhoneLookupFragment(), null);
				fragmentTransaction.addToBackStack("default_stack_auth");
				fragmentTransaction.commit();
				break;
			}
			case XILNEX_EMAIL: {
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setReorderingAllowed(true);
				fragmentTransaction.replace(R.id.vFrame, new UsernameLookupFragment(), null);
				fragmentTransaction.addToBackStack("default_stack_auth");
				fragmentTransaction.commit();
				break;
			}
			case FACEBOOK: {
				Toast.makeText(this, "Facebook clicked", Toast.LENGTH_SHORT).show();
				break;
			}
			// Finishes without calling setResult, unlike the verified-login path in onResult,
			// which sets result 1.
			case GUEST:
				this.finish();
				break;
			// Any other provider value is ignored and the screen stays as it is.
			default:
				break;
		}
	}

	@Override
	public final void onToggle(final String identifier, final boolean exists) {
		// exists is the lookup outcome. For a known user, OTP goes to the OTP login screen and
		// every other provider goes to the result screen with FALSE. For an unknown user, the next
		// screen depends on the provider. If authMethod matches none of the checked values,
		// nothing happens.
		if (exists) {
			if (this.authMethod == AuthProvider.XILNEX_OTP) {
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				final Fragment fragment = new LoginWithOtpFragment();
				Bundle bundle = new Bundle();
				// The OTP screen reads the identifier under "usr.nm", whereas most other screens
				// here use "un".
				bundle.putString("usr.nm", identifier);
				fragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setReorderingAllowed(true);
				fragmentTransaction.replace(R.id.vFrame, fragment, null);
				fragmentTransaction.addToBackStack("default_stack_auth");
				fragmentTransaction.commit();
			} else {
				this.showAuthResult(Boolean.FALSE, identifier, null);
			}
		} else {
			if (this.authMethod == AuthProvider.XILNEX_PHONE
					|| this.authMethod == AuthProvider.XILNEX_OTP) {
				this.showCustomerIdScreen(identifier);
			} else if (authMethod == AuthProvider.XILNEX_EMAIL) {
				// When the remote config has no value for this key, the default is FALSE, and an
				// unknown e-mail user goes straight to account creation instead of the binding
				// lookup.
				if (RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-xilnexProfileBinding", Boolean.FALSE).booleanValue()) {
					FragmentManager fragmentManager = this.getSupportFragmentManager();
					final Fragment fragment = new XilnexClientBindingLookupFragment();
					Bundle bundle = new Bundle();
					bundle.putString("un", identifier);
					fragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setReorderingAllowed(true);
					fragmentTransaction.replace(R.id.vFrame, fragment, null);
					fragmentTransaction.addToBackStack("default_stack_auth");
					fragmentTransaction.commit();
				} else {
					this.showErrorScreen(identifier, null);
				}
			}
		}
	}

	@Override
	public final void onRequest(final String customerId, final String challendge, final String customerEmail, final ContactBundle bundle) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		final Fragment fragment = new ClientBindingVerificationFragment();
		Bundle b = new Bundle();
		// Three strings and a serializable ContactBundle go under the short keys "un", "li", "sn"
		// and "ul". ClientBindingVerificationFragment has to read these same keys.
		b.putString("un", customerId);
		b.putString("li", challendge);
		b.putString("sn", customerEmail);
		b.putSerializable("ul", bundle);
		fragment.setArguments(b);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setReorderingAllowed(true);
		fragmentTransaction.replace(R.id.vFrame, fragment, null);
		fragmentTransaction.addToBackStack("default_stack_auth");
		fragmentTransaction.commit();
	}

	@Override
	public final void onPair(final String identifier, final String challendge) {
		this.showPasswordReset(identifier, challendge);
	}

	@Override
	public final void onEntry(final String nric, final UserProfile userProfile) {
		// Like onText and onFailed, this leads to the account-creation screen. Only this path
		// passes a non-null UserProfile, which CreateAccountFragment.createArguments then
		// receives.
		this.showErrorScreen(nric, userProfile);
	}

	@Override
	public final void onText(final String text) {
		this.showErrorScreen(text, null);
	}

	@Override
	public final void onFailed(final String customer) {
		this.showErrorScreen(customer, null);
	}

	@Override
	public final void onItemLabel(final AuthProvider authProvider, final String label) {
		// The label is handed on under "un" in both branches. Phone opens PhoneAuthFragment and
		// e-mail opens ResetPasswordFragment.
		if (authProvider == AuthProvider.XILNEX_PHONE) {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			final Fragment fragment = new PhoneAuthFragment();
			Bundle bundle = new Bundle();
			bundle.putString("un", label);
			fragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setReorderingAllowed(true);
			fragmentTransaction.replace(R.id.vFrame, fragment, null);
			fragmentTransaction.addToBackStack("default_stack_auth");
			fragmentTransaction.commit();
		} else if (authProvider == AuthProvider.XILNEX_EMAIL) {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			final Fragment fragment = new ResetPasswordFragment();
			Bundle bundle = new Bundle();
			bundle.putString("un", label);
			fragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setReorderingAllowed(true);
			fragmentTransaction.replace(R.id.vFrame, fragment, null);
			fragmentTransaction.addToBackStack("default_stack_auth");
			fragmentTransaction.commit();
		} else {
			// Every other provider, OTP included, makes this callback throw AppException.
			throw new AppException("Unsupported action", null);
		}
	}

	@Override
	public void onRefresh() {
		final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.setTitle(R.string.loyalty_auth_resetPassword_successTitle);
		builder.setMessage(R.string.loyalty_auth_resetPassword_successDesc);
		// The dismiss listener is the only route back to method selection. It fires however the
		// dialog closes: from the Continue button (which has a null listener and simply
		// dismisses), from Back, or from a tap outside, which is allowed because the dialog is
		// cancelable.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public final void onDismiss(DialogInterface dialog) {
				showMethodSelection();
			}
		});
		builder.setPositiveButton(R.string.general_continue, null);
		builder.setCancelable(true);
		builder.show();
	}

	@Override
	public final void onKeyValue(final String custId, final String mobileNo) {
		// The null check comes before equals, so an unset authMethod falls through to method
		// selection. Only phone reaches the result screen, with TRUE; mobileNo fills its third,
		// customerId, slot.
		if (this.authMethod != null && this.authMethod.equals(AuthProvider.XILNEX_PHONE)) {
			this.showAuthResult(Boolean.TRUE, custId, mobileNo);
		} else {
			this.showMethodSelection();
		}
	}

	@Override
	public final void onName(final String nric) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		final Fragment fragment = new ResendEmailVerificationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("un", nric);
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setReorderingAllowed(true);
		fragmentTransaction.replace(R.id.vFrame, fragment, null);
		fragmentTransaction.addToBackStack("default_stack_auth");
		fragmentTransaction.commit();
	}

	@Override
	public final void onCancel() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// Steps back one screen. At the root the stack is empty, so nothing happens and the
		// activity stays open.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		}
	}

	@Override
	public final void onResult(final LoginResult result) {
		// Only a verified result completes login. The event is dispatched and the session saved
		// before setResult(1) and finish(), so both happen while the activity is still running.
		if (result.verified) {
			RemoteConfig.dispatchEvent("loyalty:auth:authentication:login-success", result.username);
			EventBus.getInstance().saveSession(new LoginSuccessEvent(result.username, result.accountId, result.status, result.accessToken, result.verified, result.lastLoginDate, result.expiresAt));
			this.setResult(1);
			this.finish();
		} else {
			// not verified yet: offer to resend the verification e-mail
			this.onName(result.username);
		}
	}
}
