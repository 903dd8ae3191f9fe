package tesla.lili.kokkurianime.presentation.screen.clicklisteners;

/**
 * Called with the tapped word.
 */
public interface WordClickListener {
    void onWordClicked(String word);
}
