package tesla.lili.kokkurianime.data;

/**
 * One user_seasons row: the user's status and watched episode count of a season.
 */
public class UserSeason {

    private int id;
    private int status;
    private int series;

    public UserSeason(int id, int status, int series) {
        this.id = id;
        this.status = status;
        this.series = series;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getSeries() {
        return series;
    }
}
