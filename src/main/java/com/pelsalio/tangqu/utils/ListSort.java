/*
 * Sorts a list in place by the value each element returns from a named public no-argument getter,
 * which is looked up by reflection on every comparison. A type code chooses whether the results
 * are compared as String, Integer, Long or Double. The sort string reverses the order only when it
 * equals "desc". Any reflection failure is printed and the pair counts as equal, so
 * Collections.sort, which is stable, keeps such elements in their existing relative order.
 */
package com.pelsalio.tangqu.utils;

import com.pelsalio.tangqu.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSort<E> {

    /**
     * 升序
     */
    public static final String SORT_METHOD_DEFAULT = "asc";

    /**
     * 降序
     */
    public static final String SORT_METHOD_DESC = "desc";

    /**
     * method is a getter name such as "getName". type must match what that getter returns, because
     * the Integer, Long and Double cases cast the result directly.
     */
    public void Sort(List<E> list, final String method,
                     final String sort, final int type) {
        Collections.sort(list, new Comparator<E>() {
            public int compare(E a, E b) {
                int ret = 0;
                try {
                    // getMethod finds only public methods, inherited ones included. Each element
                    // is looked up on its own class, so a list of mixed subclasses still resolves.
                    Method m1 = a.getClass().getMethod(method);
                    Method m2 = b.getClass().getMethod(method);
                    switch (type) {
                        case Constants.TYPE_String:
                            // Strings compare by character code, so getter results "10" and "9"
                            // sort as "10", "9" in ascending order.
                            String str1 = m1.invoke(a).toString();
                            String str2 = m2.invoke(b).toString();
                            if (sort != null
                                    && ListSort.SORT_METHOD_DESC.equals(sort)) {
                                ret = str2.compareTo(str1);
                            } else {
                                ret = str1.compareTo(str2);
                            }
                            break;
                        case Constants.TYPE_Int:
                            Integer int1 = (Integer) m1.invoke(a);
                            Integer int2 = (Integer) m2.invoke(b);
                            if (sort != null
                                    && ListSort.SORT_METHOD_DESC.equals(sort)) {
                                ret = int2.compareTo(int1);
                            } else {
                                ret = int1.compareTo(int2);
                            }
                            break;
                        case Constants.TYPE_Long:
                            Long long1 = (Long) m1.invoke(a);
                            Long long2 = (Long) m2.invoke(b);
                            if (sort != null
                                    && ListSort.SORT_METHOD_DESC.equals(sort)) {
                                ret = long2.compareTo(long1);
                            } else {
                                ret = long1.compareTo(long2);
                            }
                            break;
                        case Constants.TYPE_Double:
                            Double double1 = (Double) m1.invoke(a);
                            Double double2 = (Double) m2.invoke(b);
                            if (sort != null
                                    && ListSort.SORT_METHOD_DESC.equals(sort)) {
                                // Double.compareTo places NaN after every other value and -0.0
                                // before 0.0.
                                ret = double2.compareTo(double1);
                            } else {
                                ret = double1.compareTo(double2);
                            }
                            // A type code that matches no case leaves ret at 0, so every pair is
                            // equal and the list order does not change.
                            break;
                    }
                } catch (NoSuchMethodException ne) {
                    System.out.println(ne);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // ret is still 0 when a catch block ran, so an element whose getter fails compares
                // equal to everything.
                return ret;
            }
        });
    }
}
