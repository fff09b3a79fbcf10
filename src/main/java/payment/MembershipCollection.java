package payment;

import model.PaymentResult;
import result.Result;



/**
 * Type of PaymentCollections.provider; getService requests a top-up payment of the amount onto the
 * card.
 */
public interface MembershipCollection {


    Result<PaymentResult> getService(String token, String cardNumber, double amount);


}
