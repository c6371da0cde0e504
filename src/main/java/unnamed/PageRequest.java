/*
 * Request model that adds a page size to the BaseRequest fields; the new field has no @FieldName.
 */
package unnamed;

public class PageRequest extends BaseRequest {
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
