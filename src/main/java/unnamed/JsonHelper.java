/*
 * Turns an object graph into a JSON string with org.json's JSONStringer. toJson passes the root to
 * writeValue, which dispatches on the runtime class. Arrays, collections and maps recurse element
 * by element; booleans, numbers and strings are written directly; anything else is treated as a
 * bean. Beans are written from their declared fields that have a matching getter, with each value
 * converted to a string first. Errors are printed and not rethrown, so callers get no exception
 * when output fails.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonHelper {
	private static String TAG = "JSONHelper";

	public static String toJson(Object object) {
		JSONStringer jsonStr = new JSONStringer();
		writeValue(jsonStr, object);
		return jsonStr.toString();
	}

	/**
	 * isBean is tested first, but it is the negation of every other category, so each value still
	 * reaches exactly one branch.
	 */
	private static void writeValue(JSONStringer jsonStr, Object value) {
		if (JsonHelper.isNull(value)) {
			try {
				jsonStr.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Class cls = value.getClass();
			if (isBean(cls)) {
				writeBean(jsonStr, value);
			} else if (isArray(cls)) {
				writeArray(jsonStr, value);
			} else if (isCollection(cls)) {
				writeCollection(jsonStr, (Collection<?>) value);
			} else if (isMap(cls)) {
				writeMap(jsonStr, (Map<?, ?>) value);
			} else {
				try {
					jsonStr.value(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void writeArray(JSONStringer jsonStr, Object array) {
		try {
			jsonStr.array();
			for (int i = 0; i < Array.getLength(array); i++) {
				Object value = Array.get(array, i);
				writeValue(jsonStr, value);
			}
			jsonStr.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeCollection(JSONStringer jsonStr, Collection<?> c) {
		try {
			jsonStr.array();
			for (Object obj : c) {
				writeValue(jsonStr, obj);
			}
			jsonStr.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeMap(JSONStringer jsonStr, Map<?, ?> map) {
		try {
			jsonStr.object();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Keys are cast to String. A non-String key throws a ClassCastException, and the
				// outer catch then abandons the rest of the map.
				jsonStr.key((String) entry.getKey());
				writeValue(jsonStr, entry.getValue());
			}
			jsonStr.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only fields declared on the bean's own class are read; inherited ones are not. A field is
	 * written only when the class declares a method named get plus the capitalised field name, and
	 * getMethod then requires that method to be public with no parameters. Every value is turned
	 * into a string, so numbers and booleans come out quoted and nested objects come out as their
	 * toString. A boolean field with only an isX getter is skipped.
	 */
	private static void writeBean(JSONStringer jsonStr, Object bean) {
		try {
			jsonStr.object();
			Class justclz = bean.getClass();
			Method[] ms = justclz.getDeclaredMethods();
			Field[] fs = justclz.getDeclaredFields();
			for (Field f : fs) {
				try {
					String fieldType = f.getType().getSimpleName();
					String methodName = withPrefix(f.getName(), "get");
					if (hasMethod(ms, methodName)) {
						Method m = justclz.getMethod(methodName);
						Object result = m.invoke(bean);
						String value = null;
						// Date fields are formatted as yyyy-MM-dd HH:mm:ss in Locale.US. A null
						// Date throws here, before its key is written.
						if ("Date".equals(fieldType)) {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.US);
							value = formatter.format((Date) result);
						} else {
							value = (result != null) ? String.valueOf(result)
									: null;
						}

						jsonStr.key(f.getName());
						writeValue(jsonStr, value);
					}
				} catch (Exception e) {
					// A failure on one field skips only that field; the object is still closed
					// normally.
					continue;
				}
			}
			jsonStr.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param name
	 *            name
	 * @param prefix
	 *            prefix
	 * @return null (if name null || "" == name)
	 */
	public static String withPrefix(String name, final String prefix) {
		// Capitalises only the first character, e.g. "name" with "get" gives "getName". A null or
		// empty name returns null.
		if (null == name || "".equals(name)) {
			return null;
		}
		name = prefix + name.substring(0, 1).toUpperCase() + name.substring(1);
		return name;
	}

	/**
	 * Matches by name alone and ignores parameter lists, so any overload counts.
	 */
	public static boolean hasMethod(Method[] methods, String methodName) {
		boolean b = false;
		for (Method method : methods) {
			if (methodName.equals(method.getName())) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Counts both Java null and JSONObject.NULL as null; the first branch can only return true.
	 */
	private static boolean isNull(Object value) {
		if (JSONObject.NULL.equals(value)) {
			return JSONObject.NULL.equals(value);
		}
		return null == value;
	}

	private static boolean isSimpleType(Class<?> cls) {
		return (isBoolean(cls) || isNumber(cls) || isString(cls));
	}

	public static boolean isBoolean(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return (boolean.class.isAssignableFrom(cls) || Boolean.class
					.isAssignableFrom(cls));
		}
	}

	/**
	 * The Number check covers every boxed numeric type and other subclasses such as BigDecimal.
	 * char is treated as a string, not a number.
	 */
	public static boolean isNumber(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return (byte.class.isAssignableFrom(cls)
					|| short.class.isAssignableFrom(cls)
					|| int.class.isAssignableFrom(cls)
					|| long.class.isAssignableFrom(cls)
					|| float.class.isAssignableFrom(cls)
					|| double.class.isAssignableFrom(cls) || Number.class
						.isAssignableFrom(cls));
		}
	}

	public static boolean isString(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return (String.class.isAssignableFrom(cls)
					|| char.class.isAssignableFrom(cls) || Character.class
						.isAssignableFrom(cls));
		}
	}

	/**
	 * A null class is not a bean, while any class outside the simple, array, collection and map
	 * groups is.
	 */
	private static boolean isBean(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return !(isSimpleType(cls) || isArray(cls) || isCollection(cls) || isMap(cls));
		}
	}

	public static boolean isArray(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return cls.isArray();
		}
	}

	public static boolean isCollection(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return Collection.class.isAssignableFrom(cls);
		}
	}

	public static boolean isMap(Class<?> cls) {
		if (null == cls) {
			return false;
		} else {
			return Map.class.isAssignableFrom(cls);
		}
	}
}
