/*
 * Drives the app's picking wizard end to end under Robolectric. Each test opens the menu, walks
 * through the years, age and types screens, and then goes into the quiz, the tag search or a
 * random pick, checking what each screen shows against the sample catalogue. Screens are reached
 * by clicking views and then taking the next started activity from the application's queue, so
 * steps must follow the order in which the app launches them. Helpers read list rows in adapter
 * order, type bounds with the Done action and drag slider thumbs. Other helpers query the user
 * tables of the app's SQLite file read-only, polling with waitFor until background writes land.
 */
package tesla.lili.kokkurianime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.github.guilhe.views.SeekBarRangedView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.component.WordSpan;
import tesla.lili.kokkurianime.presentation.dialog.ReplyDialog;
import tesla.lili.kokkurianime.presentation.dialog.ZoomImageDialog;
import tesla.lili.kokkurianime.presentation.screen.about.view.AboutActivity;
import tesla.lili.kokkurianime.presentation.screen.age.view.AgeActivity;
import tesla.lili.kokkurianime.presentation.screen.author.view.AuthorActivity;
import tesla.lili.kokkurianime.presentation.screen.choose.view.ChooseActivity;
import tesla.lili.kokkurianime.presentation.screen.found.view.FoundActivity;
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity;
import tesla.lili.kokkurianime.presentation.screen.result.view.ResultActivity;
import tesla.lili.kokkurianime.presentation.screen.seasons.view.SeasonsActivity;
import tesla.lili.kokkurianime.presentation.screen.tags.view.TagsActivity;
import tesla.lili.kokkurianime.presentation.screen.types.view.TypesActivity;
import tesla.lili.kokkurianime.presentation.screen.years.view.YearsActivity;

/**
 * The picking wizard from the menu: years, age, types, then the quiz, the tags or a random pick,
 * on the asset's sample catalogue (6 anime, 2008-2020, ratings 6.8-9.0). The screen is tall so
 * that every row of a list is laid out.
 */
@Config(qualifiers = "h2000dp")
public class WizardTest extends AppTest {

    // ---- Years ----

    @Test
    public void yearsSpansTheCatalogueAndNeedsAnAge() {
        YearsActivity years = years();
        // fields returns the four bound fields in the order year start, year end, rating start,
        // rating end. Left untouched, they show the lowest and highest values found in the
        // catalogue.
        assertEquals(Arrays.asList("2008", "2020", "6.8", "9.0"), fields(years));
        SeekBarRangedView bar = years.findViewById(R.id.years);
        SeekBarRangedView rating = years.findViewById(R.id.raiting);
        // The rating slider works in hundredths, so 6.8 and 9.0 sit at 680 and 900, while the year
        // slider holds the years themselves.
        assertEquals(Arrays.asList(2008f, 2020f, 680f, 900f), Arrays.asList(bar.getSelectedMinValue(),
                bar.getSelectedMaxValue(), rating.getSelectedMinValue(), rating.getSelectedMaxValue()));
        // All five age rows start out ticked.
        assertEquals(Arrays.asList("0+", "6+", "12+", "16+", "18+"), checked(years, R.id.rv_ages));
        // The left thumb dragged until its field reads 2015.
        drag(bar, years.findViewById(R.id.yearStart), "2015");
        // performClick toggles a box, so only ticked rows are clicked, and no age is left
        // selected.
        for (View age : rows(years, R.id.rv_ages)) if (((CheckBox) age).isChecked()) age.performClick();
        click(years, R.id.next);
        // With no age chosen, Next only shows a toast; the assertNull below checks that nothing
        // was started.
        assertEquals(years.getString(R.string.choose_age), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With the start dragged to 2015, ticking two ages makes Next go through to the age
        // screen.
        row(years, R.id.rv_ages, "0+").performClick();
        row(years, R.id.rv_ages, "12+").performClick();
        click(years, R.id.next);
        // Of the 0+ and 12+ anime only Лунный кот (2015, Манга) is left.
        assertEquals(Arrays.asList("Манга"), labels(next(AgeActivity.class), R.id.rv_base));
    }

    @Test
    public void typedBoundsAreClampedAndTheEditedOneWins() {
        YearsActivity years = years();
        // Each typed value lies outside the catalogue and is clamped: 1985 becomes 2008, 2030
        // becomes 2020, 5 becomes 6.8 and 9.5 becomes 9.0.
        type(years, R.id.yearStart, "1985");
        type(years, R.id.yearEnd, "2030");
        type(years, R.id.raitStart, "5");
        type(years, R.id.raitEnd, "9.5");
        assertEquals(Arrays.asList("2008", "2020", "6.8", "9.0"), fields(years));
        // The ends are lowered first so that the starts typed next lie beyond them.
        type(years, R.id.yearEnd, "2012");
        type(years, R.id.raitEnd, "8");
        // A start typed past the end moves the end; an end typed before the start moves the start.
        type(years, R.id.yearStart, "2015");
        type(years, R.id.raitStart, "8.5");
        // A start of 2015 past an end of 2012 lifts the end to 2015, and 8.5 past 8 lifts the
        // rating end to 8.5.
        assertEquals(Arrays.asList("2015", "2015", "8.5", "8.5"), fields(years));
        type(years, R.id.yearEnd, "2010");
        type(years, R.id.raitEnd, "7.5");
        // Ends of 2010 and 7.5 below those starts pull each start down to match.
        assertEquals(Arrays.asList("2010", "2010", "7.5", "7.5"), fields(years));
        SeekBarRangedView bar = years.findViewById(R.id.years);
        // The slider follows the typed value, so its left thumb ends at 2010 as well.
        assertEquals(2010f, bar.getSelectedMinValue(), 0);
    }

    /** A bound that is no number no longer crashes: Done keeps the old one, Next asks for numbers. */
    @Test
    public void unreadableBoundsAreKeptOrAskedFor() {
        YearsActivity years = years();
        // A lone dot is not a number, so after Done all four fields still show their previous
        // values.
        type(years, R.id.raitStart, ".");
        assertEquals(Arrays.asList("2008", "2020", "6.8", "9.0"), fields(years));
        ((EditText) years.findViewById(R.id.yearEnd)).setText("");
        // The end field was emptied by setText without Done, so only Next meets the unreadable
        // bound, and it answers with a toast.
        click(years, R.id.next);
        assertEquals(years.getString(R.string.enter_bounds), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sizeChoicesPickFilmsOrSerials() {
        YearsActivity years = years();
        // rbOne hides the serials group, and the age screen then offers only the base of the films
        // left.
        click(years, R.id.rbOne);
        assertEquals(View.GONE, years.findViewById(R.id.serials).getVisibility());
        click(years, R.id.next);
        AgeActivity age = next(AgeActivity.class);
        // The only film is Тихая река (Оригинал).
        assertEquals(Arrays.asList("Оригинал"), labels(age, R.id.rv_base));
        // Going back to the menu and picking again opens a new years screen, which must be waited
        // for again.
        click(age, R.id.back_to_menu);
        click(next(MainActivity.class), R.id.menu_pick);
        years = yearsScreen();
        // rbSerial with the some choice keeps only the long serials, so a single base is offered.
        click(years, R.id.rbSerial);
        click(years, R.id.some);
        click(years, R.id.next);
        // The only serial of 100 episodes or more is Осенний ветер (Манга).
        assertEquals(Arrays.asList("Манга"), labels(next(AgeActivity.class), R.id.rv_base));
    }

    // ---- Age ----

    @Test
    public void ageOffersTheBasesAndStatusesOfTheAnimeLeft() {
        // These user marks are written before the wizard starts, so the status list already counts
        // them. Status 2 appears as the "Смотрю" row and the favourite as "Избранное".
        App.Companion.getDatabaseAccess().setAnimeStatus(3, 2);
        App.Companion.getDatabaseAccess().setAnimeFavorite(6, true);
        YearsActivity years = years();
        click(years, R.id.next);
        AgeActivity age = next(AgeActivity.class);
        // All four bases start ticked, while among the statuses only "Не выбрано" is ticked.
        assertEquals(Arrays.asList("Другое", "Манга", "Оригинал", "Ранобэ"), checked(age, R.id.rv_base));
        assertEquals(Arrays.asList("Не выбрано", "Смотрю", "Избранное"), labels(age, R.id.rv_statuses));
        assertEquals(Arrays.asList("Не выбрано"), checked(age, R.id.rv_statuses));
        // Clicking every base row unticks them all, so Next shows the choose_base toast.
        for (View base : rows(age, R.id.rv_base)) base.performClick();
        click(age, R.id.next);
        assertEquals(age.getString(R.string.choose_base), ShadowToast.getTextOfLatestToast());
        row(age, R.id.rv_base, "Манга").performClick();
        // With a base chosen but its only status unticked, Next shows the statuses toast and
        // starts nothing.
        row(age, R.id.rv_statuses, "Не выбрано").performClick();
        click(age, R.id.next);
        assertEquals(age.getString(R.string.choose_statuses), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Ticking the status again lets Next open the types screen.
        row(age, R.id.rv_statuses, "Не выбрано").performClick();
        click(age, R.id.next);
        TypesActivity types = next(TypesActivity.class);
        // Лунный кот and Осенний ветер are the Манга anime: their tags are offered.
        click(types, R.id.tags);
        assertEquals(Arrays.asList("Комедия", "Меха", "Приключения", "Фэнтези"),
                labels(next(TagsActivity.class), R.id.rvTags));
    }

    @Test
    public void emptySetsFallThroughToAnEmptyResult() {
        // Types: the one Оригинал anime is in the "watching" list, and only unlisted ones are
        // asked for.
        App.Companion.getDatabaseAccess().setAnimeStatus(3, 2);
        YearsActivity years = years();
        // Keeping only the 0+ age leaves the few anime whose bases are unticked next.
        onlyAges(years, "0+");
        click(years, R.id.next);
        AgeActivity age = next(AgeActivity.class);
        // Unticking Другое leaves only the anime that the status filter then removes.
        row(age, R.id.rv_base, "Другое").performClick();
        click(age, R.id.next);
        // No clicks follow this point: the types screen, the quiz and the result each start the
        // next screen by themselves once the set is empty.
        next(TypesActivity.class);
        next(ChooseActivity.class);
        ResultActivity result = next(ResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.empty).getVisibility());
        // Age: a range with no anime, typed after Restart, once a pass has filled the set.
        click(result, R.id.back_to_menu);
        click(next(MainActivity.class), R.id.menu_pick);
        // A full pass through the quiz fills the wizard's sets before Restart is tried.
        result = quiz(types(yearsScreen()));
        click(result, R.id.restart);
        years = yearsScreen();
        // A range of a single year with no anime in it empties the set at the age step, so the
        // quiz is skipped and the result opens.
        type(years, R.id.yearStart, "2009");
        type(years, R.id.yearEnd, "2009");
        click(years, R.id.next);
        next(AgeActivity.class);
        next(ChooseActivity.class);
        result = next(ResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.empty).getVisibility());
    }

    // ---- Types and random pick ----

    @Test
    public void typesOpensTheQuizTheTagsOrARandomAnime() {
        TypesActivity types = types(years());
        // With nothing filtered out, the quiz opens on its first question.
        click(types, R.id.test);
        assertEquals("Хочется посмеяться?", question(next(ChooseActivity.class)));
        // All 8 catalogue tags are offered because the filters leave every anime in the set.
        click(types, R.id.tags);
        assertEquals(8, labels(next(TagsActivity.class), R.id.rvTags).size());
        // The random button opens the About screen of one anime.
        click(types, R.id.random);
        next(AboutActivity.class);
    }

    @Test
    public void randomPickOpensAnAnimeOfTheFilteredSet() {
        YearsActivity years = years();
        // The 0+ age alone leaves two anime, so each of the three draws must be one of them.
        onlyAges(years, "0+");
        TypesActivity types = types(years);
        for (int i = 0; i < 3; i++) {
            click(types, R.id.random);
            // texts collects the strings shown under the activity's content view.
            List<String> about = texts(next(AboutActivity.class).findViewById(android.R.id.content));
            assertTrue(about.toString(), about.contains("Тихая река") || about.contains("Бумажный фонарь"));
        }
    }

    // ---- Quiz ----

    @Test
    public void quizAnswersLeadToTheResult() {
        ChooseActivity choose = choose(types(years()));
        assertEquals("Хочется посмеяться?", question(choose));
        // Two Yes answers end the quiz, and the result opens on its own after the second one.
        click(choose, R.id.yes);
        assertEquals("Нравятся волшебные миры?", question(choose));
        click(choose, R.id.yes);
        assertEquals(Arrays.asList("Лунный кот", "Бумажный фонарь"), cards(next(ResultActivity.class)));
    }

    @Test
    public void quizAnswersNarrowTheSetAndBackUndoesThem() {
        ChooseActivity choose = choose(types(years()));
        click(choose, R.id.yes);
        // The back button undoes the last answer and shows the previous question again.
        click(choose, R.id.back);
        assertEquals("Хочется посмеяться?", question(choose));
        // "Don't know" keeps the comedies, so after "No" to drama the quiz still has a question.
        click(choose, R.id.unknown);
        assertEquals("Готовы к грустной истории?", question(choose));
        click(choose, R.id.no);
        assertEquals("Хочется приключений?", question(choose));
        // Two system Back presses undo the No and then the "Don't know".
        choose.onBackPressed();
        choose.onBackPressed();
        assertEquals("Хочется посмеяться?", question(choose));
        // "No" drops them: no comedy and no drama leaves one anime.
        click(choose, R.id.no);
        click(choose, R.id.no);
        assertEquals(Arrays.asList("Осенний ветер"), cards(next(ResultActivity.class)));
        // Once the result is open, the quiz is still alive. Two Back presses undo the two answers,
        // and the third, with nothing left to undo, finishes the activity.
        for (int i = 0; i < 2; i++) choose.onBackPressed();
        assertFalse(choose.isFinishing());
        choose.onBackPressed();
        assertTrue(choose.isFinishing());
    }

    // ---- Tags ----

    @Test
    public void tagsIncludedAndExcludedLeadToFound() {
        TagsActivity tags = tags(types(years()));
        assertEquals(Arrays.asList("Драма", "Комедия", "Меха", "Мистика", "Повседневность", "Приключения",
                "Романтика", "Фэнтези"), labels(tags, R.id.rvTags));
        // Next with no tag chosen shows the add_tags toast and starts nothing.
        click(tags, R.id.next);
        assertEquals(tags.getString(R.string.add_tags), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // In a tag row, the tag view includes the tag and the close view excludes it.
        row(tags, R.id.rvTags, "Меха").findViewById(R.id.tag).performClick();
        row(tags, R.id.rvTags, "Драма").findViewById(R.id.close).performClick();
        click(tags, R.id.next);
        // Стальной журавль is a mecha too, but a drama.
        assertEquals(Arrays.asList("Совпадают все теги: 1", "Осенний ветер"), found(next(FoundActivity.class)));
    }

    @Test
    public void chooseAllSkipsExcludedTagsAndExcludedTagsWin() {
        TagsActivity tags = tags(types(years()));
        // The three tags are excluded before choose-all runs, so choose-all must leave them alone.
        for (String tag : new String[]{"Комедия", "Драма", "Меха"}) {
            row(tags, R.id.rvTags, tag).findViewById(R.id.close).performClick();
        }
        // cbChooseAll ticks every tag that is not excluded; the excluded rows stay unticked.
        click(tags, R.id.cbChooseAll);
        assertEquals(Arrays.asList("Мистика", "Повседневность", "Приключения", "Романтика", "Фэнтези"),
                checked(tags, R.id.rvTags));
        click(tags, R.id.next);
        // Every anime carries one of the excluded tags.
        FoundActivity found = next(FoundActivity.class);
        // With every anime excluded, the list is empty and the not_recomendation view is shown.
        assertEquals(new ArrayList<>(), found(found));
        assertEquals(View.VISIBLE, found.findViewById(R.id.not_recomendation).getVisibility());
    }

    // ---- Found ----

    @Test
    public void foundListsFullThenPartialMatchesWithRowActions() {
        FoundActivity found = comedyAndFantasy();
        // Full matches come first and partial matches second, each under a header that counts its
        // rows.
        assertEquals(Arrays.asList("Совпадают все теги: 2", "Лунный кот", "Бумажный фонарь",
                "Совпадают не все теги: 2", "Тихая река", "Осенний ветер"), found(found));
        View moonCat = row(found, R.id.rv_anime, "Лунный кот");
        // The star writes favorite 1 into anime 1's user row off the main thread, so waitFor polls
        // the database until the row matches.
        moonCat.findViewById(R.id.favorite).performClick();
        waitFor(() -> Arrays.asList(1, 0, 0).equals(userAnime(1)));
        // Ticking cb_watch sets the anime's status to 2 and gives season 1 the same status 2,
        // while the favourite stays.
        moonCat.findViewById(R.id.cb_watch).performClick();
        waitFor(() -> Arrays.asList(1, 2, 0).equals(userAnime(1)) && Integer.valueOf(2).equals(userSeason(1)));
        // The image opens a ZoomImageDialog fragment, and settle lets the fragment commit before
        // the check.
        moonCat.findViewById(R.id.image).performClick();
        settle();
        assertTrue(found.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ZoomImageDialog));
        // play opens the seasons screen, and the row body llayout opens About.
        moonCat.findViewById(R.id.play).performClick();
        next(SeasonsActivity.class);
        moonCat.findViewById(R.id.llayout).performClick();
        assertTrue(texts(next(AboutActivity.class).findViewById(android.R.id.content)).contains("Лунный кот"));
        // Back on the list, the star is taken off before the list is laid out again (it crashed).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(found);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(found);
        moonCat.findViewById(R.id.favorite).performClick();
        waitFor(() -> Arrays.asList(0, 2, 0).equals(userAnime(1)));
    }

    @Test
    public void foundSortsBothGroupsInTenOrders() {
        FoundActivity found = comedyAndFantasy();
        // Row i holds the expected names after the i-th radio button, in the same order as the
        // sorting_types array. The first two names of each row are the full matches and the last
        // two the partial ones, since each group is sorted on its own.
        String[][] orders = {
                {"Лунный кот", "Бумажный фонарь", "Тихая река", "Осенний ветер"}, // rating down
                {"Бумажный фонарь", "Лунный кот", "Осенний ветер", "Тихая река"}, // rating up
                {"Бумажный фонарь", "Лунный кот", "Осенний ветер", "Тихая река"}, // name А-Я
                {"Лунный кот", "Бумажный фонарь", "Тихая река", "Осенний ветер"}, // name Я-А
                {"Бумажный фонарь", "Лунный кот", "Осенний ветер", "Тихая река"}, // Japanese A-Z
                {"Лунный кот", "Бумажный фонарь", "Тихая река", "Осенний ветер"}, // Japanese Z-A
                {"Лунный кот", "Бумажный фонарь", "Осенний ветер", "Тихая река"}, // newest
                {"Бумажный фонарь", "Лунный кот", "Тихая река", "Осенний ветер"}, // oldest
                {"Бумажный фонарь", "Лунный кот", "Осенний ветер", "Тихая река"}, // recently added
                {"Лунный кот", "Бумажный фонарь", "Тихая река", "Осенний ветер"}, // tag matches
        };
        String[] sorts = found.getResources().getStringArray(R.array.sorting_types);
        // Each pass opens a fresh sort dialog, picks button i and settles, then reads the list.
        for (int i = 0; i < 10; i++) {
            click(found, R.id.sort);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RadioGroup) dialog.findViewById(R.id.radio_group)).getChildAt(i).performClick();
            settle();
            List<String> rows = found(found);
            // Header rows are dropped so only the four anime names are compared.
            rows.removeIf(text -> text.startsWith("Совпадают"));
            assertEquals(sorts[i], Arrays.asList(orders[i]), rows);
            // The label reads the sorting string, a space and the chosen sort's name, such as the
            // sorting prefix followed by sorts[0] for the first choice.
            assertEquals(found.getString(R.string.sorting) + " " + sorts[i],
                    ((TextView) found.findViewById(R.id.tv_sort)).getText().toString());
        }
    }

    // ---- Result ----

    @Test
    public void resultCardsShowTheAnimeAndKeepTheMarks() {
        // Answering Yes throughout puts anime 1 on the first card.
        ResultActivity result = quiz(types(years()));
        View card = card(result, 0);
        List<String> shown = texts(card);
        // The tag line joins tags with a comma and two spaces, exactly as the card shows it.
        for (String text : new String[]{"Tsuki no Neko", "Лунный кот", "Комедия,  Приключения,  Фэнтези",
                "Автор: Сора Итиносэ", "Режиссёр: Рэн Кагаяма", "Первоисточник: Манга"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        RecyclerView screenshots = card.findViewById(R.id.recycler_screenshots);
        // The card's own screenshot list holds four images.
        assertEquals(4, screenshots.getAdapter().getItemCount());
        card.findViewById(R.id.favorite).performClick();
        waitFor(() -> Arrays.asList(1, 0, 0).equals(userAnime(1)));
        // lists opens the status dialog; llWatch stores status 2 and gives season 1 status 2 as
        // well.
        card.findViewById(R.id.lists).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llWatch).performClick();
        waitFor(() -> Arrays.asList(1, 2, 0).equals(userAnime(1)) && Integer.valueOf(2).equals(userSeason(1)));
        // The card is looked up again by position before its status text is read.
        card = card(result, 0);
        assertTrue(texts(card).contains(result.getString(R.string.status_watch)));
        card.findViewById(R.id.score).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_score)).setRating(4);
        waitFor(() -> Arrays.asList(1, 2, 8).equals(userAnime(1)));
        // Clearing the favourite keeps the status and the score: the row goes from [1, 2, 8] to
        // [0, 2, 8].
        card(result, 0).findViewById(R.id.favorite).performClick();
        waitFor(() -> Arrays.asList(0, 2, 8).equals(userAnime(1)));
        // The error report goes to the backend, which is offline here.
        card(result, 0).findViewById(R.id.tvSendReply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(reply instanceof ReplyDialog);
        ((EditText) reply.findViewById(R.id.message)).setText("Опечатка в названии");
        reply.findViewById(R.id.send).performClick();
        waitFor(() -> texts(result.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Ошибка!")));
        // Back to the menu empties the year and age sets held on App, so the next pick filters
        // from scratch.
        click(result, R.id.back_to_menu);
        next(MainActivity.class);
        assertTrue(App.Companion.getYearAnime().isEmpty() && App.Companion.getAgeAnime().isEmpty());
    }

    @Test
    public void resultWordsOpenTheAuthorOrTagLists() {
        ResultActivity result = quiz(types(years()));
        View card = card(result, 0);
        // word taps the span covering a name. The author screen then gets that person's id and
        // screen 1 for an author, screen 2 for a producer.
        word(card, R.id.authors, "Сора Итиносэ");
        assertAuthor(next(AuthorActivity.class), 1, 1);
        word(card, R.id.producers, "Рэн Кагаяма");
        assertAuthor(next(AuthorActivity.class), 2, 1);
        word(card, R.id.tags, "Фэнтези");
        // A tag word opens the same author screen with tag id 7 and screen 2.
        assertAuthor(next(AuthorActivity.class), 7, 2);
    }

    @Test
    public void resultStatusLeavesAMarkedMainSeasonAlone() {
        // Season 8 is marked 3 before the quiz, so it is stored before the result reads it.
        App.Companion.getDatabaseAccess().setSeasonStatus(8, 3);
        ResultActivity result = quiz(types(years()));
        // The second card is Бумажный фонарь, whose main season 8 is already "watched".
        card(result, 1).findViewById(R.id.lists).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llDropped).performClick();
        // Dropped is stored as status 4 on anime 6. The waitFor only watches the anime row, so
        // settle then lets any season write finish before the season is checked.
        waitFor(() -> Arrays.asList(0, 4, 0).equals(userAnime(6)));
        settle();
        // The main season keeps the 3 it already had instead of taking the new status.
        assertEquals(Integer.valueOf(3), userSeason(8));
    }

    @Test
    public void restartReopensYearsWithTheSameFilters() {
        YearsActivity years = years();
        type(years, R.id.yearStart, "2010");
        type(years, R.id.yearEnd, "2018");
        // Unticking 18+ removes the anime of that age from the set.
        row(years, R.id.rv_ages, "18+").performClick();
        // Any length, but no serial of fewer than 100 episodes: the film Тихая река is left.
        click(years, R.id.some);
        ResultActivity result = quiz(types(years));
        assertEquals(Arrays.asList("Тихая река"), cards(result));
        click(result, R.id.restart);
        // Restart finishes the result and opens a new years screen.
        assertTrue(result.isFinishing());
        years = yearsScreen();
        // The new screen keeps the typed years. The rating bounds are still the catalogue's, and
        // 18+ stays unticked.
        assertEquals(Arrays.asList("2010", "2018", "6.8", "9.0"), fields(years));
        assertEquals(Arrays.asList("0+", "6+", "12+", "16+"), checked(years, R.id.rv_ages));
        click(years, R.id.next);
        assertEquals(Arrays.asList("Оригинал"), labels(next(AgeActivity.class), R.id.rv_base));
    }

    // ---- Helpers ----

    /** Menu, then the first step of the wizard. */
    private static YearsActivity years() {
        // startApp gives the menu activity, whose pick button opens the years screen.
        click(startApp(), R.id.menu_pick);
        return yearsScreen();
    }

    /** The years screen the app opened, once it shows the catalogue's bounds. */
    private static YearsActivity yearsScreen() {
        YearsActivity years = next(YearsActivity.class);
        // The bound fields fill only after the catalogue bounds are loaded; reading them earlier
        // would return empty strings.
        waitFor(() -> ((EditText) years.findViewById(R.id.yearStart)).length() > 0);
        return years;
    }

    /** Next on years and on age with what they show. */
    private static TypesActivity types(YearsActivity years) {
        // Both Next clicks keep every default, so the whole catalogue passes through.
        click(years, R.id.next);
        AgeActivity age = next(AgeActivity.class);
        click(age, R.id.next);
        return next(TypesActivity.class);
    }

    private static ChooseActivity choose(TypesActivity types) {
        click(types, R.id.test);
        return next(ChooseActivity.class);
    }

    /** The quiz answered Yes until the result opens. */
    private static ResultActivity quiz(TypesActivity types) {
        ChooseActivity choose = choose(types);
        // peek leaves the started activity in the queue, so the next() below can still take it.
        // The loop answers Yes until some screen has been started.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            click(choose, R.id.yes);
        }
        return next(ResultActivity.class);
    }

    private static TagsActivity tags(TypesActivity types) {
        click(types, R.id.tags);
        return next(TagsActivity.class);
    }

    /** Found for the tags Комедия and Фэнтези. */
    private static FoundActivity comedyAndFantasy() {
        TagsActivity tags = tags(types(years()));
        // Tapping the tag view includes a tag, whereas the close view would exclude it.
        row(tags, R.id.rvTags, "Комедия").findViewById(R.id.tag).performClick();
        row(tags, R.id.rvTags, "Фэнтези").findViewById(R.id.tag).performClick();
        click(tags, R.id.next);
        return next(FoundActivity.class);
    }

    private static void onlyAges(YearsActivity years, String age) {
        for (View row : rows(years, R.id.rv_ages)) {
            CheckBox box = (CheckBox) row;
            // A box is clicked only when its state differs from the wanted one. Since all rows
            // start ticked, for "0+" the four other rows are clicked and only 0+ stays ticked.
            if (box.isChecked() != box.getText().toString().equals(age)) box.performClick();
        }
    }

    private static void type(Activity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        // setText alone applies nothing. The Done editor action runs the field's own handling,
        // which clamps or moves the bounds, and settle lets the views update.
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    private static List<String> fields(YearsActivity years) {
        List<String> out = new ArrayList<>();
        // The order matters: every assertion on fields lists year start, year end, rating start
        // and rating end.
        for (int id : new int[]{R.id.yearStart, R.id.yearEnd, R.id.raitStart, R.id.raitEnd}) {
            out.add(((EditText) years.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Drags a thumb from its end of the bar until the field reads value. */
    private static void drag(SeekBarRangedView bar, EditText field, String value) {
        // Start fields move the left thumb, so the drag begins at x 0; end fields begin at the
        // bar's right edge.
        boolean left = field.getId() == R.id.yearStart || field.getId() == R.id.raitStart;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float x = left ? 0 : bar.getWidth();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // x moves one pixel per step toward the other side. The assertion ends the drag with a
        // failure once x leaves the bar without the field showing the value.
        while (!field.getText().toString().equals(value)) {
            x += left ? 1 : -1;
            assertTrue(x >= 0 && x <= bar.getWidth());
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The rows of a list, in adapter order. */
    private static List<View> rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // settle comes before reading the children so the list is laid out.
        settle();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) out.add(view.getChildAt(i));
        // Children are sorted by adapter position because their child order need not match the
        // adapter. The count check then proves every item has a laid-out row, which is why the
        // test screen is tall.
        out.sort(Comparator.comparingInt(view::getChildAdapterPosition));
        assertEquals(view.getAdapter().getItemCount(), out.size());
        return out;
    }

    private static View row(Activity activity, int list, String text) {
        // Takes the first row whose texts include the string and fails with that string when no
        // row has it.
        for (View row : rows(activity, list)) if (texts(row).contains(text)) return row;
        throw new AssertionError(text);
    }

    /** The first text of each row. */
    private static List<String> labels(Activity activity, int list) {
        List<String> out = new ArrayList<>();
        // texts(row).get(0) is taken as the row's label, so every row must hold at least one text.
        for (View row : rows(activity, list)) out.add(texts(row).get(0));
        return out;
    }

    /** The labels of the rows whose box is ticked. */
    private static List<String> checked(Activity activity, int list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(activity, list)) {
            // Age rows are themselves check boxes, while tag rows hold their box under the tag id.
            CheckBox box = row instanceof CheckBox ? (CheckBox) row : row.findViewById(R.id.tag);
            if (box.isChecked()) out.add(box.getText().toString());
        }
        return out;
    }

    private static String question(ChooseActivity choose) {
        return ((TextView) choose.findViewById(R.id.question)).getText().toString();
    }

    /** Found's headers and anime names, in list order. */
    private static List<String> found(FoundActivity found) {
        List<String> out = new ArrayList<>();
        for (View row : rows(found, R.id.rv_anime)) {
            TextView caption = row.findViewById(R.id.caption);
            // Header rows carry a caption, and anime rows show their name in text_rus_name
            // instead.
            if (caption == null) caption = row.findViewById(R.id.text_rus_name);
            out.add(caption.getText().toString());
        }
        return out;
    }

    /** The result card at a position, scrolled to. */
    private static View card(ResultActivity result, int position) {
        RecyclerView cards = result.findViewById(R.id.recycler_result);
        // Scrolling first makes the holder exist, because findViewHolderForAdapterPosition returns
        // null for positions that are not laid out.
        cards.scrollToPosition(position);
        settle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Russian names on the result cards. */
    private static List<String> cards(ResultActivity result) {
        List<String> out = new ArrayList<>();
        // The count comes from the adapter, and each card is scrolled to in turn, so cards off
        // screen are read too.
        int count = ((RecyclerView) result.findViewById(R.id.recycler_result)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            out.add(((TextView) card(result, i).findViewById(R.id.rus_name)).getText().toString());
        }
        return out;
    }

    /** Taps a word of a card's text as the link movement does. */
    private static void word(View card, int id, String word) {
        TextView text = card.findViewById(id);
        Spanned spanned = (Spanned) text.getText();
        // Looks for the WordSpan whose covered text equals the word and calls its onClick
        // directly, as a tap through the link movement would. It fails when no span matches.
        for (WordSpan span : spanned.getSpans(0, spanned.length(), WordSpan.class)) {
            if (word.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                span.onClick(text);
                settle();
                return;
            }
        }
        throw new AssertionError(word);
    }

    private static void assertAuthor(AuthorActivity author, int id, int screen) {
        // Both extras default to 0, so a missing extra fails as 0.
        assertEquals(id, author.getIntent().getIntExtra(AuthorActivity.AUTHOR_ID_EXTRA, 0));
        assertEquals(screen, author.getIntent().getIntExtra(AuthorActivity.SCREEN_ID_EXTRA, 0));
    }

    private static SQLiteDatabase userDb() {
        // The app's database file is opened read-only on each call, so the test can never write to
        // it.
        return SQLiteDatabase.openDatabase(App.Companion.getInstance().getDatabasePath("kokkuriDB.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
    }

    /** favorite, status and score of an anime's user row, or null without one. */
    private static List<Integer> userAnime(int animeId) {
        // try-with-resources closes the cursor and the database. The id is bound as a query
        // argument, and the method returns null when the anime has no user row yet.
        try (SQLiteDatabase db = userDb(); Cursor c = db.rawQuery(
                "SELECT favorite, status, score FROM user_anime WHERE anime_id = ?",
                new String[]{"" + animeId})) {
            return c.moveToFirst() ? Arrays.asList(c.getInt(0), c.getInt(1), c.getInt(2)) : null;
        }
    }

    private static Integer userSeason(int seasonId) {
        try (SQLiteDatabase db = userDb(); Cursor c = db.rawQuery(
                "SELECT status FROM user_seasons WHERE season_id = ?", new String[]{"" + seasonId})) {
            // Returns the season's status, or null when the season has no user row.
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }
}
