package tesla.lili.kokkurianime.data;

/**
 * One source material (base row) with the checkbox state of the age screen.
 */
public class Base {

    private int id;
    private String text;
    private boolean checked = true;

    public Base(int id, String text) {
        this.id = id;
        this.text = text;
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

    public int compareText(Base o) {
        return text.compareTo(o.text);
    }
}
