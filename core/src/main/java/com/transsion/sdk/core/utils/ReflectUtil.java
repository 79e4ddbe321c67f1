/*
 * Looks up and caches a class's public no-argument constructor, keyed by class name.
 */
package com.transsion.sdk.core.utils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取类构造方法
 */
public abstract class ReflectUtil {

	private static final Logger log = LoggerFactory.getLogger(ReflectUtil.class);

	private static final Map<String, Constructor> CONSTRUCTOR_CACHE = new ConcurrentHashMap<>();

	/**
	 * 方法描述：获取类构造方法
	 * 
	 * @param clazz 需要获取构造方法的类
	 */
	public static <T> Constructor<T> getConstructor(Class<T> clazz) {

		// If no such constructor exists, the error is logged and null is returned. A null from
		// computeIfAbsent stores no entry, so later calls repeat the lookup and log again.
		return (Constructor<T>) CONSTRUCTOR_CACHE.computeIfAbsent(clazz.getName(), t -> {
			try {
				return clazz.getConstructor();
			} catch (NoSuchMethodException | SecurityException e) {
				log.error("Failed to get constructor", e);
			}
			return null;
		});
	}
}
