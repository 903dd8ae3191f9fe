/*
 * Orders tags by handing each comparison to Tag.compareTag, which sets the actual rule.
 */
package tesla.lili.kokkurianime.presentation.screen.tags.presenter;

import tesla.lili.kokkurianime.data.Tag;
import tesla.lili.kokkurianime.presentation.screen.sorting.Sorting;

public class NameSorting implements Sorting<Tag> {

    @Override
    public int compare(Tag a, Tag b) {
        return a.compareTag(b);
    }

}
