package unnamed;

/**
 * Addresses and keys of the camera cloud API, as set up in OblatixApi: getUserName() is the area
 * domain used with an access token, getUserId() the API host used without one.
 */
public class ApiEnvironment {
    private static final ApiEnvironment instance = new ApiEnvironment();

    public static ApiEnvironment getInstance() {
        return instance;
    }

    private static OblatixApi api() {
        return OblatixApi.getInstance();
    }

    public String getUserName() {
        return api() != null ? api().getUserName() : null;
    }

    public String getUserId() {
        return api() != null ? api().getApiHost() : null;
    }

    public String getAppKey() {
        return api() != null ? api().getAppKey() : null;
    }

    public String getAppId() {
        return api() != null ? api().getAppId() : null;
    }
}
