/*
 * Callback through which PushRegistry hands over the client id held by PushUtils.
 */
package unnamed;

public interface ClientIdListener {

    void clientId(String clientId);
}
