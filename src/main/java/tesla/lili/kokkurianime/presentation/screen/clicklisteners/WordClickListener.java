package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

/**
 * Called with the id of the tapped word, passed as a string.
 */
public interface WordClickListener {
    void onWordClicked(String id);
}
