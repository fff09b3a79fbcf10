package app.publicmessages;

import ae.p_2;

import java.util.List;

import mg.f_2;
import mg.s_2;
import mg.t_2;

public interface PublicMessageApi {

    /**
     * tagNames is sent as a single query parameter, so several tags must be joined into one string
     * by the caller.
     */
    @f_2("publicMessages/simplified")
    p_2<List<PublicMessage>> getMessagesByTags(@t_2("tagNames") String tagNames);

    @f_2("publicMessages/primary")
    p_2<List<PublicMessage>> getPrimaryMessages();
    
    @f_2("publicMessages/secondary")
    p_2<List<PublicMessage>> getSecondaryMessages();
    
    @f_2("publicMessages/tertiary")
    p_2<List<PublicMessage>> getTertiaryMessages();
    
    @f_2("publicMessages/popup")
    p_2<List<PublicMessage>> getPopupMessages();
    
	/**
	 * Since encoded is false, the id is URL-encoded before it goes into the path, so reserved
	 * characters stay inside this one path segment.
	 */
	@f_2("publicMessages/simplified/{id}")
    p_2<PublicMessage> getMessageById(@s_2(value = "id", encoded = false) String id);
}
