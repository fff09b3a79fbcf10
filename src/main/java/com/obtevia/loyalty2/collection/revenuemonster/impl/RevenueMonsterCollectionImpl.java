/*
 * Pays a member's credit top-up through the Revenue Monster endpoint: getService posts the card
 * number and amount with the member's token, then flatMaps the reply through PaymentResult::paid.
 */
package com.obtevia.loyalty2.collection.revenuemonster.impl;

import com.obtevia.loyalty2.collection.revenuemonster.impl.repository.service.RevenueMonsterPaymentService;

import java.util.Map;

import model.PaymentResult;
import payment.MembershipCollection;
import result.Result;

/**
 * Member credit top-up paid through Revenue Monster.
 */
public final class RevenueMonsterCollectionImpl implements MembershipCollection {

    public final RevenueMonsterPaymentService service;

    public RevenueMonsterCollectionImpl(RevenueMonsterPaymentService service) {
        this.service = service;
    }

    @Override
    public Result<PaymentResult> getService(String token, String cardNumber, double amount) {
        // Map.of throws NullPointerException on a null cardNumber, before any request is made.
        return service.pay(token, Map.of("cardNumber", cardNumber, "amount", amount)).flatMap(PaymentResult::paid);
    }
}
