/*
 * Parses a response by returning whatever checkResponse from BaseResultParser gives for it.
 */
package unnamed;

public class BooleanParser extends BaseResultParser {

    @Override
    public Object parse(String response) {
        return checkResponse(response);
    }
}
