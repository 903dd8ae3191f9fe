/*
 * A plain holder for one status choice: its id, its label and a mutable checked flag, which is set
 * by the constructor rather than starting as true.
 */
package tesla.lili.kokkurianime.data;

/**
 * One list status (0-5, 6 for favourites) with its label and checkbox state.
 */
public class Status {

    private int id;
    private String text;
    private boolean checked;

    public Status(int id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Orders by ascending id, so status 2 sorts before status 5.
     */
    public int compareId(Status o) {
        return Integer.compare(id, o.id);
    }
}
