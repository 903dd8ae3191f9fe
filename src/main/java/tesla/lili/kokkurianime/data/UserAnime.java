/*
 * An immutable value holder: its four fields are set once in the constructors and are only read
 * back through the getters.
 */
package tesla.lili.kokkurianime.data;

/**
 * One user_anime row: the user's status, favourite flag (0/1) and score of an anime.
 */
public class UserAnime {

    private int id;
    private int status;
    private int isFavorite;
    private int score;

    /**
     * Delegates with a score of 0 for callers that have no score to pass.
     */
    public UserAnime(int id, int status, int isFavorite) {
        this(id, status, isFavorite, 0);
    }

    public UserAnime(int id, int status, int isFavorite, int score) {
        this.id = id;
        this.status = status;
        this.isFavorite = isFavorite;
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getScore() {
        return score;
    }
}
