/*
 * Declares Retrofit GET endpoints that return public messages as a list by tag or by placement, or
 * a single message by id.
 */
package app.publicmessages;

import result.Result;


import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PublicMessageApi {

    /**
     * tagNames is sent as one query value, which Retrofit URL-encodes.
     */
    @GET("publicMessages/simplified")
    Result<List<PublicMessage>> getMessagesByTags(@Query("tagNames") String tagNames);

    @GET("publicMessages/primary")
    Result<List<PublicMessage>> getPrimaryMessages();
    
    @GET("publicMessages/secondary")
    Result<List<PublicMessage>> getSecondaryMessages();
    
    @GET("publicMessages/tertiary")
    Result<List<PublicMessage>> getTertiaryMessages();
    
    @GET("publicMessages/popup")
    Result<List<PublicMessage>> getPopupMessages();
    
	/**
	 * With encoded = false, Retrofit percent-encodes the id, so a slash or space in it stays
	 * inside the one path segment.
	 */
	@GET("publicMessages/simplified/{id}")
    Result<PublicMessage> getMessageById(@Path(value = "id", encoded = false) String id);
}
