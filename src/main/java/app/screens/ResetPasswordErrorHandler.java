package app.screens;

import com.talvaren.R;

import loyalty.auth.PhoneResetPasswordChallengeFragment;

public class ResetPasswordErrorHandler extends PhoneResetPasswordChallengeFragment {
    @Override
    public void onResetFailed(Throwable e) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only this exact message gets the reset-specific invalid-code dialog; any other message
        // is shown as it is.
        if (e.getMessage() != null && e.getMessage().equals("Wrong verification code entered.")) {
            o6.b_2 builder = new o6.b_2(requireActivity());
            builder.a.c = R.drawable.img_code_not_valid;
            builder.j(R.string.resetPassword_wrongTac_title);
            builder.e(R.string.resetPassword_wrongTac_desc);
            builder.i(getString(R.string.talvaren_tryAgain), null);
            builder.a.n = true;
            builder.d();
        } else {
            o6.b_2 builder = new o6.b_2(requireActivity());
            builder.a.g = e.getMessage();
            builder.i(getString(R.string.general_dismiss), null);
            builder.a.n = true;
            builder.d();
        }
    }
}
