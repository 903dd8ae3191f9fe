package tesla.lili.kokkurianime.data;

/**
 * One studio (studious row). The logo is looked up by the studio id.
 */
public class Studio {

    private int id;
    private String name;
    private boolean hasImage;

    public Studio(int id, String name, boolean hasImage) {
        this.id = id;
        this.name = name;
        this.hasImage = hasImage;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public String getImage() {
        return "http://images.example/static/studious/" + id + ".jpg";
    }
}
