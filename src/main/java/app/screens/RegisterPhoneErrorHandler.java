package app.screens;

import com.talvaren.R;

import loyalty.auth.PhoneChallengeFragment;

public class RegisterPhoneErrorHandler extends PhoneChallengeFragment {
    @Override
    public void onError(Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only this exact message gets the invalid-code artwork; the null check keeps equals from
        // being called on a null message.
        if (throwable.getMessage() != null && throwable.getMessage().equals("Wrong verification code entered.")) {
            o6.b_2 builder = new o6.b_2(requireActivity());
            builder.a.c = R.drawable.img_code_not_valid;
            builder.j(R.string.registerPhoneChallenge_wrongTac_title);
            builder.e(R.string.registerPhoneChallenge_wrongTac_desc);
            builder.i(getString(R.string.talvaren_tryAgain), null);
            builder.a.n = true;
            builder.d();
        } else {
            o6.b_2 builder = new o6.b_2(requireActivity());
            builder.a.g = throwable.getMessage();
            builder.i(getString(R.string.general_dismiss), null);
            builder.a.n = true;
            builder.d();
        }
    }
}
