/*
 * Stand-in for the TAS client SDK's key/value bean (com.btb.meap.mas.tas.bean.TasBean), which is not
 * served anywhere. Holds one part of a message (header or body); values are read back in the type
 * the caller asks for.
 */
package com.btb.meap.mas.tas.bean;

import com.btb.meap.mas.tas.client.TasCodec;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class TasBean {
	private static final Gson GSON = new Gson();

	private final Map<String, Object> params = new LinkedHashMap<>();

	public void setValue(String key, Object value) {
		params.put(key, value);
	}

	public Object getValue(String key) {
		return params.get(key);
	}

	/**
	 * Numbers come back in the asked number type and other values are converted through JSON, since
	 * a received bean holds what the JSON frame carried (Integer/Long/Double, String, Boolean,
	 * TasBean, List).
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key, Class<T> type) {
		Object value = params.get(key);
		if (value == null) {
			return null;
		}
		Class<?> boxed = box(type);
		if (boxed.isInstance(value)) {
			return (T) value;
		}
		if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
			Number n = (Number) value;
			if (boxed == Short.class) return (T) Short.valueOf(n.shortValue());
			if (boxed == Integer.class) return (T) Integer.valueOf(n.intValue());
			if (boxed == Long.class) return (T) Long.valueOf(n.longValue());
			if (boxed == Double.class) return (T) Double.valueOf(n.doubleValue());
			if (boxed == Float.class) return (T) Float.valueOf(n.floatValue());
			if (boxed == Byte.class) return (T) Byte.valueOf(n.byteValue());
		}
		if (boxed == String.class) {
			return (T) String.valueOf(value);
		}
		return (T) GSON.fromJson(TasCodec.toJson(value), boxed);
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == short.class) return Short.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
