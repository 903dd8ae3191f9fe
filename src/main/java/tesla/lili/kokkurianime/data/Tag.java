package tesla.lili.kokkurianime.data;

/**
 * One tag of the tags screen: checked means included, deleted means excluded.
 */
public class Tag {

    private int id;
    private String name;
    private boolean checked;
    private boolean deleted;

    public Tag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Reverse name order: TagsPresenter.sorted reverses the sorted list, so the tags end up A to Z.
     */
    public int compareTag(Tag o) {
        return o.name.compareTo(name);
    }
}
