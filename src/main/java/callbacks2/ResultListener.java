package callbacks2;

public interface ResultListener {

    void onStart();

    void onComplete();

    void onError(final Throwable t);
}
