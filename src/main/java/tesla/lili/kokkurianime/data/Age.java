package tesla.lili.kokkurianime.data;

/**
 * One age rating (age_raiting row) with the checkbox state of the years screen.
 */
public class Age {

    private int id;
    private int age;
    private boolean checked = true;

    public Age(int id, int age) {
        this.id = id;
        this.age = age;
    }

    public int getId() {
        return id;
    }

    public int getAge() {
        return age;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
