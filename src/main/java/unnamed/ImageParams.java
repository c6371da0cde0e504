/*
 * Serializable bundle of image settings, four strings and four ints, set and read through plain
 * getters and setters. Unset ints stay 0 and unset strings stay null, so a reader cannot tell a 0
 * from a missing value.
 */
package unnamed;

import java.io.Serializable;

public class ImageParams implements Serializable {

	/**
	 * Java serialization compares this id, so keeping it fixed lets stored instances load after
	 * compatible edits; changing it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 6850647126014487945L;
	private String     device;
	private String     callback;
	private String     cut;
	private int        scalex;
	private int         scaley;
	private int	       pixelx;
	private int        pixely; 
	private String     compress;
	
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public String getCut() {
		return cut;
	}
	public void setCut(String cut) {
		this.cut = cut;
	}
	public int getScalex() {
		return scalex;
	}
	public void setScalex(int scalex) {
		this.scalex = scalex;
	}
	public int getScaley() {
		return scaley;
	}
	public void setScaley(int scaley) {
		this.scaley = scaley;
	}
	public int getPixelx() {
		return pixelx;
	}
	public void setPixelx(int pixelx) {
		this.pixelx = pixelx;
	}
	public int getPixely() {
		return pixely;
	}
	public void setPixely(int pixely) {
		this.pixely = pixely;
	}
	public String getCompress() {
		return compress;
	}
	public void setCompress(String compress) {
		this.compress = compress;
	}
	
	
}
