package com.obtevia.loyalty2.collection.bravedex.impl.repository.service;

import java.util.Map;

import model.PaymentResult;
import result.Result;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Top-up payments through BraveDex; the body holds cardNumber and amount.
 */
public interface BraveDexPaymentService {

    /**
     * The path is relative to the Retrofit base URL; the token goes in a header named token.
     */
    @POST("payments/bravedex")
    Result<PaymentResult> pay(@Header("token") String token, @Body Map<String, Object> body);
}
