/*
 * Error code and message pair carried by the device exceptions.
 */
package unnamed;

public class ErrorInfo {
    public int code;
    public String message;

    @Override
    public String toString() {
        return "error code is " + code + " " + message;
    }
}
