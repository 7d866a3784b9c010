package com.lannelix.android.common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(int[] array) {
		return ArrayUtils.isEmpty(array);
	}

	public static boolean isEmpty(Object[] array) {
		return ArrayUtils.isEmpty(array);
	}

	/**
	 * A copy without the length elements from index on.
	 */
	public static int[] remove(int[] array, int index, int length) {
		int[] result = new int[array.length - length];
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + length, result, index, array.length - index - length);
		return result;
	}

	/**
	 * Same as remove(int[], ...); clz gives the element type of the new array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] remove(T[] array, int index, int length, Class<T> clz) {
		T[] result = (T[]) Array.newInstance(clz, array.length - length);
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + length, result, index, array.length - index - length);
		return result;
	}

	public static int[] toIntArray(Collection<Integer> list) {
		int[] result = new int[list.size()];
		int i = 0;
		for (Integer value : list) {
			result[i++] = value;
		}
		return result;
	}

	/**
	 * Null gives an empty array.
	 */
	public static Integer[] toBoxed(int[] array) {
		if (array == null) {
			return new Integer[0];
		}
		Integer[] result = new Integer[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}
		return result;
	}

	/**
	 * The text of toString: "3, 5" with separator "," gives 3 and 5; blank parts are skipped.
	 */
	public static int[] splitToInt(String text, String separator) {
		List<Integer> values = new ArrayList<Integer>();
		if (text != null) {
			for (String part : text.split(separator)) {
				if (part.trim().length() > 0) {
					values.add(Integer.parseInt(part.trim()));
				}
			}
		}
		return toIntArray(values);
	}

	/**
	 * "[3, 5]"; null is written as an empty list, "[]".
	 */
	public static String toString(int[] array) {
		return array == null ? "[]" : Arrays.toString(array);
	}
}
