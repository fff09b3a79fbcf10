package payment;

import result.Result;



/**
 * Type of PaymentCollections.provider; getService returns a raw Result.
 */
public interface MembershipCollection {


    Result getService();


}
