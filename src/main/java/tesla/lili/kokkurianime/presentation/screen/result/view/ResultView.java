/*
 * Screen operations the result presenter can call: list anime, open an author or tag, return to
 * the menu, show a message.
 */
package tesla.lili.kokkurianime.presentation.screen.result.view;

import java.util.List;

import tesla.lili.kokkurianime.data.Anime;

public interface ResultView {
    void showResult(List<Anime> anime);
    void showAuthor(int authorId);
    void showTag(int tagId);

    void goToMenu();
    void showMessage(String message);
}
