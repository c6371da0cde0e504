package unnamed;

import java.io.Serializable;

/**
 * 返回结果Bean
 *
 */
public class ApiResult implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized forms still match while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String action;

    private String errormsg;

    private Integer resultcode;

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the errormsg
     */
    public String getErrormsg() {
        return this.errormsg;
    }

    /**
     * @param errormsg
     *            the errormsg to set
     */
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * @return the resultcode
     */
    public Integer getResultcode() {
        return resultcode;
    }

    /**
     * @param resultcode
     *            the resultcode to set
     */
    public void setResultcode(Integer resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * errorMsg and resultCode are separate fields from errormsg and resultcode. Setting one pair
     * leaves the other unchanged.
     */
    private String errorMsg;

    private int resultCode;

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Boxes the int field, so this never returns null and gives 0 when unset.
     */
    public Integer getResultCode() {
        return resultCode;
    }

    /**
     * Unboxes into an int, so passing null throws NullPointerException.
     */
    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }
}
