/*
 * Copies values between plain objects and JSON or form name/value pairs by reflection over
 * annotated fields. fillFromJson writes each ConfigField-annotated field from the JSON key given
 * by the annotation's name. It recurses into field types that carry ConfigField themselves.
 * toFormFields reads FieldName-annotated fields into FormField pairs and expands iterables into
 * indexed names. Both get their field lists from a static cache keyed by class name, which is
 * built once per class by walking the class and its superclasses.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnnotationJsonMapper {
	public static final String TAG = AnnotationJsonMapper.class.getSimpleName();
	/**
	 * One name/value pair; a Date value is stored as a String in year-to-millisecond pattern,
	 * other values are kept as given.
	 */
	public static class FormField {
		String name;
		Object value;
		
		public FormField(String name, Object value) {
			this.name = name;
			if (value instanceof Date) {
				Date dValue = (Date) value;
				this.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(dValue);
			} else {
				this.value = value;
			}
		}
	}
	
	/**
	 * Keyed by fully qualified class name; entries are added on first use and never removed.
	 */
	private static Map<String, FieldCache> fieldCache = new HashMap<String, FieldCache>();
	
	public static class FieldCache {
		public List<Field> fields;
	}
	
	/**
	 * The first call for a class collects its fields and stores them; later calls return the same
	 * list.
	 */
	public static FieldCache getFieldCache(Class<?> cls) {
		FieldCache cache = fieldCache.get(cls.getName());
		
		if (cache == null) {
			cache = new FieldCache();
			cache.fields = collectFields(cls);
			fieldCache.put(cls.getName(), cache);
		}
		return cache;
	}
	
	public static void fillFromJson(JSONObject json, Object obj) {
		FieldCache fields = getFieldCache(obj.getClass());
		for (Field field : fields.fields) {
			ConfigField anno = field.getAnnotation(ConfigField.class);
			if (anno == null || TextUtils.isEmpty(anno.name())) {
				continue;
			}
			String name = anno.name();
			
			// A missing key or a JSON null leaves the field's current value untouched.
			if (!json.has(name) || json.isNull(name)) {
				continue;
			}
			
			// Needed so private fields can be written.
			field.setAccessible(true);
			try {
				if (field.getType() == String.class) {
					field.set(obj, json.optString(name));
				} else if (field.getType() == int.class || field.getType() == Integer.class) {
					// optInt coerces numeric strings and returns 0 for values it cannot convert.
					field.set(obj, json.optInt(name));
				} else if (field.getType() == long.class || field.getType() == Long.class) {
					field.set(obj, json.optLong(name));
				} else if (field.getType() == double.class || field.getType() == Double.class) {
                    field.set(obj, json.optDouble(name));
                } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
					field.set(obj, json.optBoolean(name));
				} else if (field.getType() == short.class || field.getType() == Short.class) {
                    // Narrowing cast keeps the low 16 bits, e.g. 70000 becomes 4464.
                    field.set(obj, (short)json.optInt(name));
                } else {
					// A field whose type is itself annotated with ConfigField gets a fresh
					// instance from its no-argument constructor, filled from the nested object.
					ConfigField cfAnno = field.getType().getAnnotation(ConfigField.class);
					if (cfAnno != null) {
						Object value = field.getType().newInstance();
						JSONObject childJson = json.optJSONObject(name);
						fillFromJson(childJson, value);
						field.set(obj, value);
					} else {
						LogUtil.trace(TAG, field.getName()+" "+field.toString());
						// Other types receive the raw JSON value; a type mismatch makes set throw,
						// which the catch below logs.
						field.set(obj, json.opt(name));
					}
				}
			} catch (Exception e) {
				LogUtil.logException(TAG, e.getMessage(), e);
			}
			
		}
	}

	public static List<FormField> toFormFields(Object obj) {
		List<FormField> fields = new ArrayList<FormField>(); 
		FieldCache cache = getFieldCache(obj.getClass());
		for (Field field : cache.fields) {
			FieldName anno = field.getAnnotation(FieldName.class);
			if (anno == null || TextUtils.isEmpty(anno.name())) {
				continue;
			}
			String name = anno.name();
			field.setAccessible(true);
			try {
				Object value = field.get(obj);
				// Null values produce no pair.
				if (value != null) {
					// Each element gets an indexed name, e.g. ["a","b"] under "ids" gives
					// "ids[0]"="a" and "ids[1]"="b"; an empty iterable adds nothing.
					if (value instanceof Iterable) {
						Iterable values = (Iterable) value;
						int i = 0;
						for (Object o : values) {
							
							fields.add(new FormField(name + "[" + i + "]", o));
							i++;
						}
					} else {
						fields.add(new FormField(name, value));
					}
				}
			} catch (Exception e) {
				LogUtil.logException(TAG, e.getMessage(), e);
			}
		}
		return fields;
	}
	
	/**
	 * Lists the class's own declared fields before those of each superclass, stopping once
	 * getSuperclass returns null.
	 */
	private static final List<Field> collectFields(Class<?> cls) {
		List<Field> ret = new ArrayList<Field>();
		Field[] fs = cls.getDeclaredFields();
		for (Field f : fs) {
			ret.add(f);
		}
		
		Class parent = cls.getSuperclass();
		if (parent != null) {
			ret.addAll(collectFields(parent));
		}
		return ret;
	}
}
