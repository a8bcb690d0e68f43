// Stand-in for DSBridge (wendu.dsbridge): a small working replacement, not the library itself.
package wendu.dsbridge;

/**
 * Carries a bridged method's answer back to the page. setProgressData may be called more than once;
 * complete() ends the call.
 */
public interface CompletionHandler<T> {
    void setProgressData(T data);

    void complete();
}
