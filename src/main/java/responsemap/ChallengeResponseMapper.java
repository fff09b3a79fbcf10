package responsemap;

import account.SerialInfo;
import app.functional.Function;
import member.AuthToken;
import result.Result;

/**
 * Turns the serial of a sent code into the token the challenge screens read: the access token is
 * where the code went (the username), the refresh token is the serial to verify it against.
 */
public final class ChallengeResponseMapper implements Function {
    @Override
    public Object apply(Object source) {
        SerialInfo info = (SerialInfo) source;
        return Result.just(new AuthToken(info.getUsername(), info.getSerialNumber()));
    }
}
