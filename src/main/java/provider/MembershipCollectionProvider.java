package provider;

/**
 * Hands a shared object (the app-control cache, the notification database, the payment
 * collection) to the component that uses it; kind tells which one it holds.
 */
public final class MembershipCollectionProvider {
    /**
     * Held as Object; kind is the only indication of its type.
     */
    public final Object value;
    public final int kind;

    public MembershipCollectionProvider(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
