/*
 * Holds one anime's tag ids along with its age, status, base id and favorite flag, and tests them
 * against filter lists. countTags measures how many chosen tags the anime has, and contain checks
 * the age, base id and status filters together. count and counts are only stored here for callers
 * to read back.
 */
package tesla.lili.kokkurianime.data;

import java.util.ArrayList;
import java.util.List;

public class AnimeTags {

    private int animeId;
    private List<Integer> tags;
    private int age;
    private int status;
    private int base_id;
    private Double count;
    private List<Integer> counts;
    private Anime anime;
    private Boolean favorite;

    /**
     * Starts with no tags and a count of 0.0. counts, anime and favorite stay null until they are
     * set.
     */
    public AnimeTags(int animeId) {
        this.animeId = animeId;
        tags = new ArrayList<>();
        count = 0.0;
    }

    public int getAnimeId() {
        return animeId;
    }

    public void setAnimeId(int animeId) {
        this.animeId = animeId;
    }

    public List<Integer> getTags() {
        return tags;
    }

    /**
     * Does not check for duplicates, so the same tag can be added twice.
     */
    public void addTag(int tag) {
        tags.add(tag);
    }

    /**
     * Removes only the first matching entry and then stops, so a tag added twice is still present
     * once afterwards. Passing the int index i makes this a removal by position, not by value.
     */
    public void removeTag(int tag) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i) == tag) {
                tags.remove(i);
                break;
            }
        }
    }

    /**
     * Counts how many of the given ids this anime has. For tags [1,2,3] and tagsIds [2,3,5] the
     * result is 2, and an empty list gives 0.
     */
    public int countTags(ArrayList<Integer> tagsIds) {
        // A repeated id in tagsIds is counted each time, so tags [2] with tagsIds [2,2] gives 2.
        int sum = 0;
        for (int i = 0; i < tagsIds.size(); i++) {
            if (tags.contains(tagsIds.get(i))) {
                sum++;
            }
        }
        return sum;
    }

    public Anime getAnime() {
        return anime;
    }

    public void setAnime(Anime anime) {
        this.anime = anime;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public Double getCount() {
        return count;
    }

    public List<Integer> getCounts() {
        return counts;
    }

    public void setCounts(List<Integer> counts) {
        this.counts = counts;
    }

    /**
     * Copies only animeId and the tags, into a fresh list, so later tag changes on either object
     * don't affect the other. Age, status, base id, counts, anime and favorite are left unset, and
     * count is back to 0.0.
     */
    public AnimeTags clone() {
        AnimeTags animeTags = new AnimeTags(animeId);
        for (Integer tag : tags) {
            animeTags.addTag(tag);
        }
        return animeTags;
    }

    /**
     * Returns true only if age is in ages, base_id is in base_ids and status is in statuses. An
     * empty list for any of the three makes the result false. Example: age 12, base_id 3 and
     * status 2 against ages [12], base_ids [1,3] and statuses [6] gives false unless favorite is
     * TRUE.
     */
    public boolean contain(ArrayList<Integer> ages, ArrayList<Integer> base_ids, ArrayList<Integer> statuses) {
        boolean in_ages = false, in_ids = false, in_statuses = false;

        for (int i = 0; i < ages.size(); i++) {
            if (ages.get(i) == age) {
                in_ages = true;
                break;
            }
        }
        for (int i = 0; i < base_ids.size(); i++) {
            if (base_ids.get(i) == base_id) {
                in_ids = true;
                break;
            }
        }
        // status 6 matches favorites; a favorite flag never set counts as not favorite
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i) == status || (statuses.get(i) == 6 && Boolean.TRUE.equals(favorite))) {
                in_statuses = true;
                break;
            }
        }

        return in_ages && in_ids && in_statuses;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBase_id() {
        return base_id;
    }

    public void setBase_id(int base_id) {
        this.base_id = base_id;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }
}
