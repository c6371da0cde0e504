package unnamed;

/**
 * Upload parameters of FileUploadOperation: the same file fields as RequestParams.
 */
public class UploadParams extends RequestParams {
}
