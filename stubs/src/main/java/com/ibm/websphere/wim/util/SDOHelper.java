// Stand-in for the application server's member manager (VMM/WIM) SDO helper: makes the root, control and entity
// data objects its service is asked with. They are maps of properties with a type name behind commonj.sdo.DataObject,
// holding only the members the callers use: get/getString/getInt/getLong/getList/getDataObject (paths like
// "entities.0"), set/setString/setInt/setLong, createDataObject and getType().getName().
package com.ibm.websphere.wim.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

public class SDOHelper
{
	// properties that hold a list of data objects
	private static final Set<String> MANY = new HashSet<String>(Arrays.asList("contexts", "controls", "entities",
			"groups", "members"));

	public static DataObject createRootDataObject()
	{
		return newDataObject("Root");
	}

	public static DataObject createControlDataObject(DataObject root, String nsURI, String controlType)
	{
		return root.createDataObject("controls", nsURI, controlType);
	}

	public static DataObject createEntityDataObject(DataObject root, String nsURI, String entityType)
	{
		return root.createDataObject("entities", nsURI, entityType);
	}

	private static DataObject newDataObject(String typeName)
	{
		return (DataObject) Proxy.newProxyInstance(DataObject.class.getClassLoader(),
				new Class<?>[] { DataObject.class }, new Handler(typeName));
	}

	private static class Handler implements InvocationHandler
	{
		private final String typeName;
		private final Map<String, Object> props = new LinkedHashMap<String, Object>();

		Handler(String typeName)
		{
			this.typeName = typeName;
		}

		public Object invoke(Object self, Method m, Object[] a) throws Throwable
		{
			String name = m.getName();
			int n = a == null ? 0 : a.length;
			if (name.equals("toString") && n == 0)
				return typeName + props;
			if (name.equals("hashCode") && n == 0)
				return System.identityHashCode(self);
			if (name.equals("equals") && n == 1)
				return self == a[0];
			if (name.equals("getType") && n == 0)
				return type(typeName);
			if (n > 0 && !(a[0] instanceof String))
				throw new UnsupportedOperationException(m.toString());
			String key = n > 0 ? (String) a[0] : null;
			if (name.equals("createDataObject") && (n == 1 || n == 3))
			{
				DataObject child = newDataObject(n == 3 ? (String) a[2] : key);
				if (MANY.contains(key))
					list(key).add(child);
				else
					props.put(key, child);
				return child;
			}
			if (name.startsWith("set") && n == 2)
			{
				props.put(key, a[1]);
				return null;
			}
			if (name.equals("getList") && n == 1)
				return list(key);
			if (name.equals("getDataObject") && n == 1)
				return path(self, key);
			if (name.equals("isSet") && n == 1)
				return props.containsKey(key);
			Object value = props.get(key);
			if (name.equals("get") && n == 1)
				return value;
			if (value instanceof List)
				value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
			if (name.equals("getString") && n == 1)
				return value == null ? null : value.toString();
			if (name.equals("getInt") && n == 1)
				return value == null ? 0 : ((Number) value).intValue();
			if (name.equals("getLong") && n == 1)
				return value == null ? 0L : ((Number) value).longValue();
			throw new UnsupportedOperationException(m.toString());
		}

		@SuppressWarnings("unchecked")
		private List<Object> list(String key)
		{
			Object value = props.get(key);
			if (!(value instanceof List))
			{
				List<Object> list = new ArrayList<Object>();
				if (value != null)
					list.add(value);
				props.put(key, list);
				value = list;
			}
			return (List<Object>) value;
		}

		// "a.b" steps through properties, a number steps into the list before it ("entities.0")
		private static DataObject path(Object self, String path)
		{
			Object current = self;
			for (String step : path.split("\\."))
			{
				if (current instanceof List)
					current = ((List<?>) current).get(Integer.parseInt(step));
				else if (current != null)
					current = ((Handler) Proxy.getInvocationHandler(current)).props.get(step);
			}
			return (DataObject) current;
		}
	}

	private static Type type(final String typeName)
	{
		return (Type) Proxy.newProxyInstance(Type.class.getClassLoader(), new Class<?>[] { Type.class },
				new InvocationHandler() {
					public Object invoke(Object self, Method m, Object[] a)
					{
						if (m.getName().equals("getName") || m.getName().equals("toString"))
							return typeName;
						throw new UnsupportedOperationException(m.toString());
					}
				});
	}
}
