/*
 * Does a member top-up through another payment provider: it posts the card number and amount with
 * the member's token and passes the reply through PaymentResult::paid.
 */
package com.obtevia.loyalty2.collection.ipay.impl;

import com.obtevia.loyalty2.collection.ipay.impl.repository.service.IPayPaymentService;

import java.util.Map;

import model.PaymentResult;
import payment.MembershipCollection;
import result.Result;

/**
 * Member credit top-up paid through IPay88.
 */
public final class IPayCollectionImpl implements MembershipCollection {

    public final IPayPaymentService service;

    public IPayCollectionImpl(IPayPaymentService service) {
        this.service = service;
    }

    @Override
    public Result<PaymentResult> getService(String token, String cardNumber, double amount) {
        // Map.of rejects null values, so a null cardNumber throws before the service is called;
        // flatMap means a failed service result skips PaymentResult::paid.
        return service.pay(token, Map.of("cardNumber", cardNumber, "amount", amount)).flatMap(PaymentResult::paid);
    }
}
