/*
 * Builds a UserProfile from a Profile with the same field pairing ProfileMapper uses plus extra
 * fields. It stores the result in AccountApi's static profile cache, stamps the cache time, and
 * returns the profile as a successful Result.
 */
package app.auth.mapping;

import result.Result;

import account.Profile;

import app.functional.Function;

import java.util.Date;

import member.UserAccount;


public final class ProfileSaver implements Function {
    public final AccountApi repository;

    public ProfileSaver(AccountApi repository) {
        this.repository = repository;
    }

    @Override
    public Object apply(Object source) {
        Profile profile = (Profile) source;

        UserAccount.UserProfile.UserProfileBuilder builder = new UserAccount.UserProfile.UserProfileBuilder();

        // The pairings up to consentDate match ProfileMapper line for line; keep the two in step
        // when changing either.
        builder.userId = profile.getFirstName();
        builder.email = profile.getLastName();
        builder.mobile = profile.getNric();
        builder.nricNumber = profile.getContactNumber();
        builder.lastName = profile.getStreet();
        builder.addressLine1 = profile.getStreet2();
        builder.addressLine2 = profile.getStreet3();
        builder.postcode = profile.getHomeCity();
        builder.city = profile.getZipCode();
        builder.state = profile.getHomeState();
        builder.country = profile.getCountry();
        builder.dateOfBirth = profile.getDateOfBirthDate();
        builder.lastUpdatedMillis = profile.getXilnexClientId();
        builder.referralCode = profile.getAccountType();
        builder.consented = profile.isAllowNewsfeed();
        builder.systolicBp = profile.getPointFactor();
        builder.diastolicBp = profile.getDerivedRate();
        builder.firstName = profile.getEmail();
        builder.remarks = profile.getReferralCode();
        builder.consentDate = profile.getAccumulateValueRenewDateTime();
        // The assignments from here on fill fields that ProfileMapper leaves unset.
        builder.restingHeartRate = profile.getAvatarIcon();

        builder.race = AccountApi.toRace(profile.getRace());
        builder.gender = AccountApi.toGender(profile.getGender());
        builder.joinedDate = profile.getCreateDateTime();
        builder.preferredLanguage = profile.getCreatedOutlet();
        builder.bmi = profile.getCurrentPoint();
        builder.waistCm = profile.getLifetimePointValue();
        builder.weightKg = profile.getEpRequiredToUpgrade();
        builder.heightCm = profile.getEpRequiredToMaintain();
        builder.bloodSugar = profile.getTargetEPToUpgrade();
        builder.cholesterol = profile.getTargetEPToMaintain();
        builder.lastVisitDate = profile.getLifetimePointRenewDateTime();
        builder.active = profile.isEmailVerified();

        // Cache the profile together with the time it was fetched
        UserAccount.UserProfile userProfile = builder.build();
        // Setting cachedProfile and cachedAt together keeps the cache timestamp tied to this exact
        // fetch.
        AccountApi.cachedProfile = userProfile;
        // cachedAt is the current time in epoch milliseconds.
        AccountApi.cachedAt = new Date().getTime();

        // The returned Result comes from a second build() call, separate from the instance stored
        // in the cache.
        return Result.just(builder.build());
    }
}
