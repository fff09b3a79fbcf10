/*
 * Captures LoginSuccessEvent as a type so EventBus can hand it to Gson's fromJson.
 */
package app.session;

import typetoken.TypeToken;

class SessionTypeToken extends TypeToken<LoginSuccessEvent> {
    public SessionTypeToken() {}
}
