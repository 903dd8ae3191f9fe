/*
 * Integer codes grouped by kind: sort orders, screen kinds and anime watch statuses. Codes are
 * distinct within a group, but the groups share values (1 is SORT_RAIT_UP, SCREEN_AUTHOR and
 * STATUS_WILL_WATCH), so a code only has meaning alongside its group.
 */
package tesla.lili.kokkurianime.presentation.utils;

public class Constants {

    //SORT KIND
    public static final int SORT_RAIT_DOWN = 0;
    /**
     * Sort codes 0 to 7 come in adjacent pairs, one key in two directions; SORT_ID and SORT_COUNT
     * have no paired code.
     */
    public static final int SORT_RAIT_UP = 1;
    public static final int SORT_NAME_RUS_AYA = 2;
    public static final int SORT_NAME_RUS_YAA = 3;
    public static final int SORT_NAME_JAP_AZ = 4;
    public static final int SORT_NAME_JAP_ZA = 5;
    public static final int SORT_YEAR_DOWN = 6;
    public static final int SORT_YEAR_UP = 7;
    public static final int SORT_ID = 8;
    /**
     * Sorts by the number of matched tags.
     */
    public static final int SORT_COUNT = 9;

    //SCREEN KIND
    public static final int SCREEN_AUTHOR = 1;
    /**
     * Screen codes start at 1, so 0 is not a screen kind.
     */
    public static final int SCREEN_TAG = 2;
    public static final int SCREEN_TAGS_SEARCH = 3;
    public static final int SCREEN_CHOOSE = 4;
    public static final int SCREEN_SEASONS = 5;
    public static final int SCREEN_ALL_SEASONS = 6;

    //ANIME STATUSES
    public static final int STATUS_NOT_SELECTED = 0;
    /**
     * Status codes run from 0 to 5, with 0 meaning no status is chosen.
     */
    public static final int STATUS_WILL_WATCH = 1;
    public static final int STATUS_NOW_WATCH = 2;
    public static final int STATUS_WATCHED = 3;
    public static final int STATUS_DROPPED = 4;
    public static final int STATUS_WILL_NOT_WATCH = 5;

}
