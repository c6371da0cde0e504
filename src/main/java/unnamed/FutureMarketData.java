/*
 * Shop entry of the smart-home page: type is kept as a string code and param_list holds code/value
 * pairs. Only param_value has a getter, so param_code can't be read through this class.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 智能家居页的“商城”入口：type 决定跳转方式（1 网页，2 商铺，3 商品），参数在 param_list 中
 */
public class FutureMarketData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private List<FutureMarketParam> param_list;

	public String getType() {
		return type;
	}

	public List<FutureMarketParam> getParam_list() {
		return param_list;
	}

	public static class FutureMarketParam implements Serializable {

		private static final long serialVersionUID = 1L;

		private String param_code;
		private String param_value;

		public String getParam_value() {
			return param_value;
		}
	}
}
