package com.obtevia.loyalty2.collection.ipay.impl.repository.service;

import java.util.Map;

import model.PaymentResult;
import result.Result;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Top-up payments through IPay88; the body holds cardNumber and amount.
 */
public interface IPayPaymentService {

    /**
     * The token is sent in a header named "token"; the map becomes the request body.
     */
    @POST("payments/ipay88")
    Result<PaymentResult> pay(@Header("token") String token, @Body Map<String, Object> body);
}
