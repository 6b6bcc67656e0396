/*
 * Static checks that treat a null collection as empty and compare integer lists where null is
 * allowed.
 */
package im.doit.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/**
	 * Element-wise equality; two nulls are equal.
	 */
	public static boolean isEqual(List<Integer> list1, List<Integer> list2) {
		if (list1 == null || list2 == null) {
			return list1 == list2;
		}
		// List.equals requires the same size and the same elements in order, so [1,2] differs from
		// [2,1].
		return list1.equals(list2);
	}
}
