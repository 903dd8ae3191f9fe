/*
 * Comparator subtype that every sorting class in this package implements.
 */
package tesla.lili.kokkurianime.presentation.screen.sorting;

import java.util.Comparator;

public interface Sorting<T> extends Comparator<T> {
    int compare(T a, T b);
}
