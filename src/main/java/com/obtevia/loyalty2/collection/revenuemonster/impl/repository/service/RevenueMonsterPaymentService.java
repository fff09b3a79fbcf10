package com.obtevia.loyalty2.collection.revenuemonster.impl.repository.service;

import java.util.Map;

import model.PaymentResult;
import result.Result;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Top-up payments through Revenue Monster; the body holds cardNumber and amount.
 */
public interface RevenueMonsterPaymentService {

    /**
     * The token is sent in a header named "token"; the map becomes the request body.
     */
    @POST("payments/revenuemonster")
    Result<PaymentResult> pay(@Header("token") String token, @Body Map<String, Object> body);
}
