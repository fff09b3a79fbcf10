/*
 * Models a member account as a profile plus server settings. UserProfile carries identity, address
 * and health fields, and it can be written to and rebuilt from an Android Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order and encoding. Race
 * and Gender turn free text into constants, falling back to NOT_SPECIFIED. UserProfileBuilder
 * supplies defaults so that the non-null checks in the full constructor pass.
 */
package member;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class UserAccount {
    public final UserProfile profile;
    public final ServerConfig config;
    /**
     * Keeps both references as given; null is accepted for either.
     */
    public UserAccount(UserProfile profile, ServerConfig config) {
        LoginPlatform platform = LoginPlatform.XILNEX;
        this.profile = profile;
        this.config = config;
    }

    /**
     * Parcelable member record with public mutable fields; only the Parcel constructor and
     * writeToParcel define its wire format.
     */
    public static final class UserProfile implements Parcelable {
        /**
         * Android looks up this static CREATOR to rebuild profiles from a Parcel and to allocate
         * arrays of them.
         */
        public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
            @Override
            public UserProfile createFromParcel(Parcel in) {
                return new UserProfile(in);
            }
            @Override
            public UserProfile[] newArray(int size) {
                return new UserProfile[size];
            }
        };

        /**
         * Height and weight are boxed so they can be null. They are the only numbers written with
         * writeValue, which also records a null.
         */
        public Double weightKg;
        public Double heightCm;
        /**
         * Primitive measures default to 0.0 when unset, so a zero here cannot be told apart from a
         * missing reading.
         */
        public double waistCm;
        public double cholesterol;
        public double restingHeartRate;
        public double bmi;
        public long lastUpdatedMillis;
        public Date dateOfBirth;
        public Date joinedDate;
        public int dependants;
        public double systolicBp;
        public double diastolicBp;
        public String userId;
        public String email;
        public String mobile;
        public String nricNumber;
        public String firstName;
        public String lastName;
        public String addressLine1;
        public String addressLine2;
        public String postcode;
        public String city;
        public String state;
        public String country;
        public String referralCode;
        public String remarks;
        public String preferredLanguage;
        public Date consentDate;
        public Date lastVisitDate;
        public Race race;
        public Gender gender;
        public boolean consented;
        public double bloodSugar;

        public boolean active;

        public UserProfile() {
        }

        /**
         * Reads in the exact order writeToParcel writes, which differs from the field declaration
         * order. Adding, removing or moving a field in one method without the other shifts every
         * later read onto the wrong value.
         */
        public UserProfile(Parcel in) {
            userId = in.readString();
            email = in.readString();
            mobile = in.readString();
            nricNumber = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            addressLine1 = in.readString();
            addressLine2 = in.readString();
            postcode = in.readString();
            city = in.readString();
            state = in.readString();
            country = in.readString();
            // -1 marks a null enum; any other value indexes values(), so reordering Race or Gender
            // changes what a given ordinal decodes to.
            int raceOrdinal = in.readInt();
            race = raceOrdinal == -1 ? null : Race.values()[raceOrdinal];
            int genderOrdinal = in.readInt();
            gender = genderOrdinal == -1 ? null : Gender.values()[genderOrdinal];
            // Dates travel as epoch milliseconds with -1 for null, the same sentinel writeToParcel
            // uses.
            long tmpDateOfBirth = in.readLong();
            dateOfBirth = tmpDateOfBirth == -1 ? null : new Date(tmpDateOfBirth);
            // Must be read with readValue to match writeValue; the class loader argument lets
            // Parcel resolve the boxed type.
            heightCm=(Double)in.readValue(Double.class.getClassLoader());
            weightKg=(Double)in.readValue(Double.class.getClassLoader());
            long tmpJoinedDate = in.readLong();
            joinedDate = tmpJoinedDate == -1 ? null : new Date(tmpJoinedDate);

            dependants=in.readInt();
            systolicBp=in.readDouble();
            diastolicBp=in.readDouble();
            restingHeartRate=in.readDouble();
            bloodSugar=in.readDouble();
            cholesterol=in.readDouble();
            bmi=in.readDouble();
            waistCm=in.readDouble();
            lastUpdatedMillis = in.readLong();
            referralCode=in.readString();
            remarks=in.readString();
            // Booleans are stored as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            consented=in.readByte()!=0;
            long tmpConsentDate = in.readLong();
            consentDate = tmpConsentDate == -1 ? null : new Date(tmpConsentDate);
            preferredLanguage=in.readString();
            long tmpLastVisitDate = in.readLong();
            lastVisitDate = tmpLastVisitDate == -1 ? null : new Date(tmpLastVisitDate);
            active=in.readByte()!=0;
        }

        /**
         * Race, gender and referral code must be non-null, or Objects.requireNonNull throws
         * NullPointerException; every other reference may be null. The builder substitutes
         * defaults for these three.
         */
        public UserProfile(String userId, String email, String mobile, String nricNumber, String firstName, String lastName, String addressLine1, String addressLine2, String postcode, String city, String state, String country, Race race, Gender gender, Date dateOfBirth, long lastUpdatedMillis, String referralCode, String remarks, boolean consented, Double heightCm, Double weightKg, Date joinedDate, int dependants, double systolicBp, double diastolicBp, double restingHeartRate, double bloodSugar, double cholesterol, double bmi, double waistCm, Date consentDate, String preferredLanguage, Date lastVisitDate, boolean active) {
            this.userId = userId;
            this.email = email;
            this.mobile = mobile;
            this.nricNumber = nricNumber;
            this.firstName = firstName;
            this.lastName = lastName;
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;
            this.postcode = postcode;
            this.city = city;
            this.state = state;
            this.country = country;
            this.race = Objects.requireNonNull(race);
            this.gender = Objects.requireNonNull(gender);
            this.dateOfBirth = dateOfBirth;
            this.lastUpdatedMillis = lastUpdatedMillis;
            this.referralCode = Objects.requireNonNull(referralCode);
            this.remarks = remarks;
            this.consented = consented;
            this.heightCm = heightCm;
            this.weightKg = weightKg;
            this.joinedDate = joinedDate;
            this.dependants=dependants;
            this.systolicBp=systolicBp;
            this.diastolicBp=diastolicBp;
            this.restingHeartRate=restingHeartRate;
            this.bloodSugar=bloodSugar;
            this.cholesterol=cholesterol;
            this.bmi=bmi;
            this.waistCm=waistCm;
            this.consentDate=consentDate;
            this.preferredLanguage=preferredLanguage;
            this.lastVisitDate=lastVisitDate;
            this.active=active;
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(email);
            dest.writeString(mobile);
            dest.writeString(nricNumber);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(addressLine1);
            dest.writeString(addressLine2);
            dest.writeString(postcode);
            dest.writeString(city);
            dest.writeString(state);
            dest.writeString(country);
            // A null enum is written as -1; for example, gender MALE writes 1 and a null gender
            // writes -1.
            dest.writeInt(race == null ? -1 : race.ordinal());
            dest.writeInt(gender == null ? -1 : gender.ordinal());
            dest.writeLong(dateOfBirth != null ? dateOfBirth.getTime() : -1);
            dest.writeValue(heightCm);
            dest.writeValue(weightKg);
            dest.writeLong(joinedDate != null ? joinedDate.getTime() : -1);
            dest.writeInt(dependants);
            dest.writeDouble(systolicBp);
            dest.writeDouble(diastolicBp);
            dest.writeDouble(restingHeartRate);
            dest.writeDouble(bloodSugar);
            dest.writeDouble(cholesterol);
            dest.writeDouble(bmi);
            dest.writeDouble(waistCm);
            dest.writeLong(lastUpdatedMillis);
            dest.writeString(referralCode);
            dest.writeString(remarks);
            dest.writeByte(consented ? (byte) 1 : (byte) 0);
            dest.writeLong(consentDate != null ? consentDate.getTime() : -1);
            dest.writeString(preferredLanguage);
            dest.writeLong(lastVisitDate != null ? lastVisitDate.getTime() : -1);
            dest.writeByte(active ? (byte) 1 : (byte) 0);
        }

        public enum Race {
            NOT_SPECIFIED,
            MALAY,
            CHINESE,
            INDIAN,
            OTHERS;
            /**
             * Matches the constant names without regard to case. For example, "chinese" gives
             * CHINESE, while null, "NOT_SPECIFIED" or unknown text such as "Other" gives
             * NOT_SPECIFIED.
             */
            public static Race stringToRace(String race) {
                if (race == null) {
                    return NOT_SPECIFIED;
                }
                switch (race.toUpperCase()) {
                    case "MALAY":
                        return MALAY;
                    case "CHINESE":
                        return CHINESE;
                    case "INDIAN":
                        return INDIAN;
                    case "OTHERS":
                        return OTHERS;
                    case "NOT_SPECIFIED":
                    default:
                        return NOT_SPECIFIED;
                }
            }
        }

        /**
         * Each constant carries a display label used for matching and for listing.
         */
        public enum Gender {
            NOT_SPECIFIED("Not Specified"),
            MALE("Male"),
            FEMALE("Female");
            /**
             * The label is not final: setDisplayName changes it on the shared enum constant. The
             * new text is then seen everywhere that constant is used, including by
             * getGenderFromDisplayName.
             */
            private String displayName;
            Gender(String displayName) {
                this.displayName = displayName;
            }
            /**
             * Searches only the given list, comparing labels without regard to case. For example,
             * "female" against [MALE, FEMALE] returns FEMALE. Null input, no match, or a gender
             * missing from the list gives NOT_SPECIFIED.
             */
            public static Gender getGenderFromDisplayName(String displayName, List<Gender> genderList) {
                if (displayName == null) {
                    return NOT_SPECIFIED;
                }
                for (Gender gender : genderList) {
                    if (displayName.equalsIgnoreCase(gender.getDisplayName())) {
                        return gender;
                    }
                }
                return NOT_SPECIFIED;
            }
            /**
             * Returns a new list of labels in input order; an empty input yields an empty list.
             */
            public static List<String> getStringListFromGenderList(List<Gender> genderList) {
                List<String> stringList = new ArrayList<>();
                for (Gender gender : genderList) {
                    stringList.add(gender.getDisplayName());
                }
                return stringList;
            }
            public String getDisplayName() {
                return displayName;
            }
            /**
             * Returns the same constant so that calls can be chained.
             */
            public Gender setDisplayName(String displayName) {
                this.displayName = displayName;
                return this;
            }
        }

        /**
         * Mutable staging object whose build() turns unset values into the defaults the full
         * constructor requires.
         */
        public static final class UserProfileBuilder {
            public String userId;
            public String email;
            public String mobile;
            public String nricNumber;
            public String firstName;
            public String lastName;
            public String addressLine1;
            public String addressLine2;
            public String postcode;
            public String city;
            public String state;
            public String country;
            public Race race;
            public Gender gender;
            public Date dateOfBirth;
            public long lastUpdatedMillis;
            public String referralCode;
            public String remarks;
            public boolean consented;
            /**
             * Height and weight are primitive here, so build() always passes non-null boxed
             * values, 0.0 when unset.
             */
            public double heightCm;
            public double weightKg;
            public Date joinedDate;
            public int dependants;
            public double systolicBp;
            public double diastolicBp;
            public double restingHeartRate;
            public double bloodSugar;
            public double cholesterol;
            public double bmi;
            public double waistCm;
            public String preferredLanguage;
            public Date consentDate;
            public Date lastVisitDate;
            public boolean active;

            /**
             * A null race or gender becomes NOT_SPECIFIED, and a referral code that is null, empty
             * or only whitespace becomes "NEW". For example, referralCode "  " builds a profile
             * with "NEW", while " AB1 " is kept as given, untrimmed.
             */
            public UserProfile build() {
                return new UserProfile(userId, email, mobile, nricNumber, firstName, lastName, addressLine1, addressLine2, postcode, city, state, country, race != null ? race : Race.NOT_SPECIFIED, gender != null ? gender : Gender.NOT_SPECIFIED, dateOfBirth, lastUpdatedMillis, referralCode != null && !referralCode.trim().isEmpty() ? referralCode : "NEW", remarks, consented, Double.valueOf(heightCm), Double.valueOf(weightKg), joinedDate, dependants, systolicBp, diastolicBp, restingHeartRate, bloodSugar, cholesterol, bmi, waistCm, consentDate, preferredLanguage, lastVisitDate, active);
            }
        }
    }
}
