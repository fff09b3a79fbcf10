package callbacks2;

/**
 * @see callbacks2.LoadCallback
 *
 * */
public interface ExtendedLoadCallback extends LoadCallback {
}
