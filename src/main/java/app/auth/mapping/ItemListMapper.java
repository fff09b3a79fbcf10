/*
 * Has two roles. As a Function, it converts a list of Country entries into PhoneNumber entries
 * carrying each country's name, country code and calling code. As a Consumer, it receives a
 * LoginResult and clears AccountApi's static cached profile.
 */
package app.auth.mapping;

import account.Country;

import app.functional.Consumer;

import app.functional.Function;

import java.util.ArrayList;

import java.util.List;

import member.LoginResult;

import member.PhoneNumber;

public final class ItemListMapper implements Consumer, Function {
    public final AccountApi repository;

    public ItemListMapper(AccountApi repository) {
        this.repository = repository;
    }

    @Override
    public Object apply(Object t) {
        List<Country> inputList = (List<Country>) t;

        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
        // A null input list yields an empty list rather than null.
        if (inputList != null) {
            for (Country country : inputList) {
                // Null countries produce no entry, so for an input of [A, null, B] the output
                // holds two PhoneNumbers in input order.
                PhoneNumber phoneNumber = country == null ? null : new PhoneNumber(country.getName(), country.getCountryCode(), country.getCallingCode());
                if (phoneNumber != null) {
                    phoneNumbers.add(phoneNumber);
                }
            }
        }

        return phoneNumbers;
    }

    @Override
    public void accept(Object source) {
        LoginResult loginResult = (LoginResult) source;

        // The login result is cast but never read; the only effect of accept is dropping the
        // cached profile.
        AccountApi.cachedProfile = null;
    }
}
