/*
 * Does a member top-up through one payment provider: it sends the card number and amount to the
 * provider's payment service with the member's token, then turns the reply into a result through
 * PaymentResult::paid.
 */
package com.obtevia.loyalty2.collection.bravedex.impl;

import com.obtevia.loyalty2.collection.bravedex.impl.repository.service.BraveDexPaymentService;

import java.util.Map;

import model.PaymentResult;
import payment.MembershipCollection;
import result.Result;

/**
 * Member credit top-up paid through BraveDex.
 */
public final class BraveDexCollectionImpl implements MembershipCollection {

    public final BraveDexPaymentService service;

    public BraveDexCollectionImpl(BraveDexPaymentService service) {
        this.service = service;
    }

    @Override
    public Result<PaymentResult> getService(String token, String cardNumber, double amount) {
        // Map.of rejects null values, so a null cardNumber throws NullPointerException before any
        // call is made; amount is boxed to a Double.
        return service.pay(token, Map.of("cardNumber", cardNumber, "amount", amount)).flatMap(PaymentResult::paid);
    }
}
