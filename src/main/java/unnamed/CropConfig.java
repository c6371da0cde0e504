/*
 * Holds the crop settings read by PhotoPicker: aspect ratio, output size in pixels, and flags for
 * whether to crop, whether the ratio is free, whether the output size is fixed and whether the
 * crop returns data. The no-argument constructor starts with a 1:1 ratio and a 200 by 200 output,
 * while cropEnabled and returnData start false.
 */
package unnamed;

public class CropConfig {

    private int aspectX, aspectY, outputX, outputY;
    private boolean cropEnabled,freeAspect,fixedOutputSize,returnData;
    private int maxSize = 200;

    public CropConfig() {
        this.aspectX = 1;
        this.aspectY = 1;
        this.outputX = 200;
        this.outputY = 200;
        this.freeAspect = false;
        this.fixedOutputSize = true;
    }
    
	public boolean getFixedOutputSize() {
		return fixedOutputSize;
	}

    public void setFixedOutputSize(boolean fixedOutputSize) {
        this.fixedOutputSize = fixedOutputSize;
    }
    
    public boolean getFreeAspect() {
    	return freeAspect;
    }
    
    public void setFreeAspect(boolean freeAspect) {
    	this.freeAspect = freeAspect;
    }

    public boolean getCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public boolean getReturnData() {
        return returnData;
    }

    public void setReturnData(boolean returnData) {
        this.returnData = returnData;
    }

    public int getAspectX() {
        return aspectX;
    }

    /**
     * Zero is ignored here and in the other three int setters, so these values never become zero:
     * setAspectX(0) keeps the previous value, while negative numbers are accepted.
     */
    public void setAspectX(int aspectX) {
    	if(aspectX == 0)
    		return;
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
    	if(aspectY == 0)
    		return;
        this.aspectY = aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
    	if(outputX == 0)
    		return;
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
    	if(outputY == 0)
    		return;
        this.outputY = outputY;
    }

}
