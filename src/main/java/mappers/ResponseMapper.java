package mappers;

import account.SessionResponse;
import app.functional.Function;
import member.Token;
import result.Result;

/**
 * The session key of a SessionKey answer; an answer without one gives an empty token.
 */
public final class ResponseMapper implements Function {

    @Override
    public Object apply(Object source) {
        String sessionKey = ((SessionResponse) source).getSessionKey();
        // A null session key becomes the empty string, so the Token is never built with null.
        return Result.just(new Token(sessionKey != null ? sessionKey : ""));
    }
}
