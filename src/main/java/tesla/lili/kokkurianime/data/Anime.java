/*
 * Holds one anime entry built from raw fields, derives search keys and filter checks from it, and
 * turns its fields into styled text for display. Each of the four constructors fills the same core
 * fields, builds the poster path from id, collapses double spaces in the video string, and
 * lowercases and strips the names into normal keys. Two of them also parse ';'-separated author
 * and producer id strings. The compare methods give ascending orderings for sorting, the
 * in...Range methods and contain test the entry against filter choices, and the get...Text methods
 * build Spannable labels. Some of those labels need authors, producers or base to be set first
 * through their setters.
 */
package tesla.lili.kokkurianime.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.presentation.component.WordSpan;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;

public class Anime {
    private int id;
    private String name_japan;
    private String name;
    private String description;
    private String image;
    private int year;
    private String alter_name;
    /**
     * Starts at 0.0 in every constructor; compareCount calls methods on it, so a null passed to
     * setCount makes that comparison throw.
     */
    private Double count;
    private String video;
    /**
     * Stays null until setTags; equals and hashCode both include it.
     */
    private Spannable tags;
    /**
     * The normal keys start empty and stay empty when their source name is null or empty, so their
     * getters never return null.
     */
    private String normalName = "";
    private String normalJapan = "";
    private String normalAlter = "";
    private int seriesCount;
    private double raiting;
    /**
     * Set at construction to true only when status is 5; setStatus does not recompute it
     * afterwards.
     */
    private Boolean hidden;
    /**
     * A Boolean that contain and inStatusesRange unbox when a filter entry of 6 is tested, so it
     * must be non-null there.
     */
    private Boolean favorite;
    private List<String> screenshots;
    private int age;
    private int status;
    private int base_id;
    private String base;
    private int score;
    /**
     * Display names stay null until their setters run; getAuthorsText and getProducersText read
     * them.
     */
    private ArrayList<String> authors;
    private ArrayList<String> producers;
    /**
     * Filled only by the two constructors that take author and producer strings; otherwise null
     * until set.
     */
    private ArrayList<Integer> authors_id;
    private ArrayList<Integer> producers_id;

    /**
     * Keeps the alter name empty and fills no id lists; pl must be non-null because it is trimmed.
     */
    public Anime(int id, String name_japan, String name, String description, int year,
                 String pl, int age, int seriesCount, double raiting, boolean favorite,
                 int status) {
        this.id = id;
        this.name_japan = name_japan;
        this.name = name;
        this.description = description;
        // The poster path depends only on id, so a later setId leaves it unchanged.
        this.image = "http://media.example/static/posters/" + id + ".jpg";
        this.year = year;
        this.alter_name = "";
        this.count = 0.0;
        // A single pass replaces each non-overlapping pair of spaces with one space, so "a    b"
        // (four spaces) becomes "a  b" and three spaces also become two.
        this.video = pl.trim().replace("  ", " ");
        this.age = age;
        this.status = status;
        this.favorite = favorite;
        // Only a status of exactly 5 gives true here.
        this.hidden = status == 5;
        this.seriesCount = seriesCount;
        this.raiting = raiting;
        this.screenshots = new ArrayList<>();
        // Adds four screenshot paths, numbered 1 to 4, all derived from id.
        for (int i = 1; i < 5; i++)
            screenshots.add("http://media.example/static/screenshots/" + id + "-" + i + ".jpg");
        // Lowercases first, drops every run of characters outside Latin letters, Cyrillic letters
        // and digits, then folds ё and э into е. For example, "Ёжик: Тэма!" becomes "ежиктема", so
        // punctuation, spaces and those letter variants do not affect matching.
        if (name != null && name.length() > 0)
            normalName = name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        if (name_japan != null && name_japan.length() > 0)
            normalJapan = name_japan
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        // Here alter_name is the field just set to "", so this test fails and normalAlter stays
        // empty.
        if (alter_name != null && alter_name.length() > 0)
            normalAlter = alter_name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
    }

    /**
     * Keeps the given alter name but fills neither the screenshot list nor the id lists.
     */
    public Anime(int id, String name_japan, String name, String description, int year,
                 String alter_name, String pl, int age, int seriesCount, double raiting,
                 boolean favorite, int status) {
        this.id = id;
        this.name_japan = name_japan;
        this.name = name;
        this.description = description;
        this.image = "http://media.example/static/posters/" + id + ".jpg";
        this.year = year;
        this.alter_name = alter_name;
        this.count = 0.0;
        this.video = pl.trim().replace("  ", " ");
        this.age = age;
        this.status = status;
        this.favorite = favorite;
        this.hidden = status == 5;
        this.seriesCount = seriesCount;
        this.raiting = raiting;
        if (name != null && name.length() > 0)
            normalName = name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        if (name_japan != null && name_japan.length() > 0)
            normalJapan = name_japan
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        // Here alter_name is the constructor argument, so a non-empty alternative name yields a
        // normal key.
        if (alter_name != null && alter_name.length() > 0)
            normalAlter = alter_name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
    }

    /**
     * Form with base and id lists, keeping the alternative name as the form above does.
     */
    public Anime(int id, String name_japan, String name, String description, int year,
                 String alter_name, String pl, int age, int seriesCount, double raiting,
                 boolean favorite, int status, int base_id, String authors, String producers) {
        this.id = id;
        this.name_japan = name_japan;
        this.name = name;
        this.description = description;
        this.image = "http://media.example/static/posters/" + id + ".jpg";
        this.year = year;
        this.alter_name = alter_name;
        this.count = 0.0;
        this.video = pl.trim().replace("  ", " ");
        this.age = age;
        this.status = status;
        this.favorite = favorite;
        this.hidden = status == 5;
        this.seriesCount = seriesCount;
        this.raiting = raiting;
        // base_id is what inBasesRange and contain match against.
        this.base_id = base_id;
        this.authors_id = new ArrayList<>();
        // authors and producers must be non-null, ";"-separated integers. "12;40" gives [12, 40],
        // "0" (none) gives [], and trailing empty pieces are dropped by split. Any other piece, an
        // empty string included, throws NumberFormatException.
        String[] arr = authors.equals("0") ? new String[0] : authors.split(";");
        for (int i = 0; i < arr.length; i++)
            authors_id.add(Integer.parseInt(arr[i]));
        this.producers_id = new ArrayList<>();
        arr = producers.equals("0") ? new String[0] : producers.split(";");
        for (int i = 0; i < arr.length; i++)
            producers_id.add(Integer.parseInt(arr[i]));
        this.screenshots = new ArrayList<>();
        for (int i = 1; i < 5; i++)
            screenshots.add("http://media.example/static/screenshots/" + id + "-" + i + ".jpg");
        if (name != null && name.length() > 0)
            normalName = name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        if (name_japan != null && name_japan.length() > 0)
            normalJapan = name_japan
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        if (alter_name != null && alter_name.length() > 0)
            normalAlter = alter_name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
    }

    /**
     * Like the form above, but the alter name is empty and the id strings are split without
     * checking for "0".
     */
    public Anime(int id, String name_japan, String name, String description, int year,
                 String pl, int age, int seriesCount, double raiting, boolean favorite,
                 int status, int base_id, String authors, String producers) {
        this.id = id;
        this.name_japan = name_japan;
        this.name = name;
        this.description = description;
        this.image = "http://media.example/static/posters/" + id + ".jpg";
        this.year = year;
        this.alter_name = "";
        this.count = 0.0;
        this.video = pl.trim().replace("  ", " ");
        this.age = age;
        this.status = status;
        this.favorite = favorite;
        this.hidden = status == 5;
        this.seriesCount = seriesCount;
        this.raiting = raiting;
        this.base_id = base_id;
        this.authors_id = new ArrayList<>();
        // Each piece is parsed, so "0" yields [0], "12;40" yields [12, 40], and an empty string
        // throws NumberFormatException.
        String[] arr = authors.split(";");
        for (int i = 0; i < arr.length; i++)
            authors_id.add(Integer.parseInt(arr[i]));
        this.producers_id = new ArrayList<>();
        arr = producers.split(";");
        for (int i = 0; i < arr.length; i++)
            producers_id.add(Integer.parseInt(arr[i]));
        this.screenshots = new ArrayList<>();
        for (int i = 1; i < 5; i++)
            screenshots.add("http://media.example/static/screenshots/" + id + "-" + i + ".jpg");
        if (name != null && name.length() > 0)
            normalName = name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        if (name_japan != null && name_japan.length() > 0)
            normalJapan = name_japan
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
        if (alter_name != null && alter_name.length() > 0)
            normalAlter = alter_name
                    .toLowerCase()
                    .replaceAll("[^A-zА-ё0-9]+", "")
                    .replaceAll("ё", "е").replaceAll("э", "е");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_japan() {
        return name_japan;
    }

    public void setName_japan(String name_japan) {
        this.name_japan = name_japan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns "" in place of null, so callers can use the result directly.
     */
    public String getAlter_name() {
        return alter_name == null ? "" : alter_name;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setAlter_name(String alter_name) {
        this.alter_name = alter_name;
    }

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    /**
     * Orders ascending by count and breaks ties by raiting. Example: with both counts at 3.0 and
     * raitings 7.5 and 8.1, the first entry sorts before the second.
     */
    public int compareCount(Anime o) {
        if (this.count.equals(o.count))
            return Double.compare(this.raiting, o.raiting);
        else
            return this.count.compareTo(o.count);
    }

    /**
     * Orders ascending by year and breaks ties by raiting, in the same way as compareCount.
     */
    public int compareYear(Anime o) {
        if (this.year == o.year)
            return Double.compare(this.raiting, o.raiting);
        else
            return Integer.compare(this.year, o.year);
    }

    public int compareId(Anime o) {
        return Integer.compare(this.id, o.id);
    }

    public int compareRaiting(Anime o) {
        return Double.compare(this.raiting, o.raiting);
    }

    /**
     * name must be non-null here. String.compareTo compares UTF-16 code units, so the order is
     * case-sensitive.
     */
    public int compareName(Anime o) {
        return this.name.compareTo(o.name);
    }

    /**
     * name_japan must be non-null; the comparison is case-sensitive, as in compareName.
     */
    public int compareJapName(Anime o) {
        return this.name_japan.compareTo(o.name_japan);
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public Spannable getTags() {
        return tags;
    }

    public void setTags(Spannable tags) {
        this.tags = tags;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public double getRaiting() {
        return raiting;
    }

    public void setRaiting(double raiting) {
        this.raiting = raiting;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Compares id, year, seriesCount, raiting, the three names, description, image, count, video,
     * favorite, hidden and tags. Age, status, the base fields, the lists, score and the normal
     * keys take no part, so entries differing only in these are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Anime anime = (Anime) o;
        return id == anime.id &&
                year == anime.year &&
                seriesCount == anime.seriesCount &&
                Double.compare(anime.raiting, raiting) == 0 &&
                Objects.equals(name_japan, anime.name_japan) &&
                Objects.equals(name, anime.name) &&
                Objects.equals(description, anime.description) &&
                Objects.equals(image, anime.image) &&
                Objects.equals(alter_name, anime.alter_name) &&
                Objects.equals(count, anime.count) &&
                Objects.equals(video, anime.video) &&
                Objects.equals(favorite, anime.favorite) &&
                Objects.equals(hidden, anime.hidden) &&
                Objects.equals(tags, anime.tags);
    }

    /**
     * Hashes the same fields that equals compares, so equal entries give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects
                .hash(id, name_japan, name, description, image, year, alter_name, count, video,
                        favorite, hidden, tags, seriesCount, raiting);
    }

    public String getNormalName() {
        return normalName;
    }

    public String getNormalJapan() {
        return normalJapan;
    }

    public String getNormalAlter() {
        return normalAlter;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBase_id() {
        return base_id;
    }

    public void setBase_id(int base_id) {
        this.base_id = base_id;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public ArrayList<String> getAuthors() {
        return authors;
    }

    public void setAuthors(ArrayList<String> authors) {
        this.authors = authors;
    }

    public ArrayList<String> getProducers() {
        return producers;
    }

    public void setProducers(ArrayList<String> producers) {
        this.producers = producers;
    }

    public ArrayList<Integer> getAuthors_id() {
        return authors_id;
    }

    public void setAuthors_id(ArrayList<Integer> authors_id) {
        this.authors_id = authors_id;
    }

    public ArrayList<Integer> getProducers_id() {
        return producers_id;
    }

    public void setProducers_id(ArrayList<Integer> producers_id) {
        this.producers_id = producers_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * authors must be set and non-empty, or this throws. One author follows the heading one and a
     * space; several follow the heading many as given, so many must carry its own separator.
     */
    public Spannable getAuthorsText(String one, String many, WordClickListener wordClickListener) {
        SpannableStringBuilder sp;
        // Example with one "Author:" and authors ["Ann"]: the text is "Author: Ann", with only
        // "Ann" clickable and underlined.
        if (authors.size() == 1) {
            sp = new SpannableStringBuilder(one).append(" ").append(authors.get(0));
            // Each span range is computed right after the append, as the end minus the name's
            // length, so it covers exactly the name just added.
            sp.setSpan(new WordSpan(authors.get(0), wordClickListener), sp.length() - authors.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new UnderlineSpan(), sp.length() - authors.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // No space is inserted after many. Example: "Authors: " with ["Ann", "Bo", "Cy"]
            // starts as "Authors: Ann".
            sp = new SpannableStringBuilder(many).append(authors.get(0));
            sp.setSpan(new WordSpan(authors.get(0), wordClickListener), sp.length() - authors.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new UnderlineSpan(), sp.length() - authors.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int i = 1; i < authors.size(); i++) {
                // Separators alternate, ", " before odd indexes and ",\n" before even ones, so the
                // example above ends as "Authors: Ann, Bo,\nCy", breaking the line after every
                // second name.
                if (i % 2 == 0)
                    sp.append(",\n");
                else
                    sp.append(", ");
                sp.append(authors.get(i));
                // Every name gets its own WordSpan carrying that name and the shared listener,
                // plus an underline.
                sp.setSpan(new WordSpan(authors.get(i), wordClickListener), sp.length() - authors.get(i).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new UnderlineSpan(), sp.length() - authors.get(i).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Only the heading (one or many) is bold, matching the branch chosen above.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        if (authors.size() == 1)
            sp.setSpan(boldSpan, 0, one.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            sp.setSpan(boldSpan, 0, many.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Builds the producers label in the same way as getAuthorsText: producers must be set and
     * non-empty, and many must carry its own separator.
     */
    public Spannable getProducersText(String one, String many, WordClickListener wordClickListener) {
        SpannableStringBuilder sp;
        if (producers.size() == 1) {
            sp = new SpannableStringBuilder(one).append(" ").append(producers.get(0));
            sp.setSpan(new WordSpan(producers.get(0), wordClickListener), sp.length() - producers.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new UnderlineSpan(), sp.length() - producers.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp = new SpannableStringBuilder(many).append(producers.get(0));
            sp.setSpan(new WordSpan(producers.get(0), wordClickListener), sp.length() - producers.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new UnderlineSpan(), sp.length() - producers.get(0).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int i = 1; i < producers.size(); i++) {
                // Same alternation as for authors: after every second producer the separator is
                // ",\n".
                if (i % 2 == 0)
                    sp.append(",\n");
                else
                    sp.append(", ");
                sp.append(producers.get(i));
                sp.setSpan(new WordSpan(producers.get(i), wordClickListener), sp.length() - producers.get(i).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new UnderlineSpan(), sp.length() - producers.get(i).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Only the heading actually used, one or many, is made bold.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        if (producers.size() == 1)
            sp.setSpan(boldSpan, 0, one.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            sp.setSpan(boldSpan, 0, many.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Joins s and base with one space and makes only s bold; base comes from setBase.
     */
    public Spannable getBaseText(String s) {
        Spannable sp = new SpannableString(s + " " + base);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        sp.setSpan(boldSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<String> screenshots) {
        this.screenshots = screenshots;
    }

    /**
     * Passes only when age, base_id and status each match some entry of their lists; an empty list
     * fails its test. All three loops run before the result is combined.
     */
    public boolean contain(ArrayList<Integer> age, ArrayList<Integer> base, ArrayList<Integer> status) {
        boolean inAges = false, inBases = false, inStatuses = false;
        for (int i = 0; i < age.size(); i++)
            if (age.get(i) == this.age) {
                inAges = true;
                break;
            }
        for (int i = 0; i < base.size(); i++)
            if (base.get(i) == base_id) {
                inBases = true;
                break;
            }
        for (int i = 0; i < status.size(); i++)
            if (status.get(i) == this.status || (status.get(i) == 6 && favorite)) {
                inStatuses = true;
                break;
            }
        return inAges && inBases && inStatuses;
    }

    public Spannable getYearText(Context context) {
        // The formatted year string is bold over its whole length.
        Spannable sp = new SpannableString(context.getString(R.string.result_year, year));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        sp.setSpan(boldSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public Spannable getRaitingText(Context context) {
        Spannable sp = new SpannableString(context.getString(R.string.result_rate, raiting));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bolds the fixed character range 9 to 13 of the formatted text, so that text must be at
        // least 13 characters long or setSpan throws.
        sp.setSpan(boldSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public Spannable getSeriesText(Context context) {
        Spannable sp = new SpannableString(context.getString(R.string.result_series, seriesCount));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bolds from character 18 to the end, so the formatted text must be at least 18 characters
        // long.
        sp.setSpan(boldSpan, 18, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public Spannable getAgeText(Context context) {
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        Spannable sp = new SpannableString(context.getString(R.string.result_age, age));
        // Only ages above 14 are shown red and bold: 16 is styled, while 14 stays plain.
        if (age > 14) {
            sp.setSpan(redSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(boldSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * Both bounds are inclusive: year 2005 passes for the range 2000 to 2005.
     */
    private boolean inYearRange(int min_year, int max_year) {
        return year >= min_year && year <= max_year;
    }

    /**
     * Both bounds are inclusive, as for years.
     */
    private boolean inRaitingRange(double min_raiting, double max_raiting) {
        return raiting >= min_raiting && raiting <= max_raiting;
    }

    /**
     * Sorts counts into three buckets, exactly 1 for isOne, 2 to 99 for isSome and 100 or more for
     * isMany, and passes when the count's bucket is selected. When adjacent buckets are both
     * selected, the code uses open bounds, so counts below 1 can pass.
     */
    private boolean inSeriesCountRange(Series series) {
        if (series.isOne()) {
            // Example: with one and some selected but not many, a count of 12 passes, while 150
            // fails.
            if (series.isSome()) return series.isMany() || seriesCount < 100;
            else return !series.isMany() ? seriesCount == 1 : seriesCount == 1 || seriesCount >= 100;
        } else {
            // Example: with only many selected, 12 fails and 150 passes; with none of the three
            // selected, every count fails.
            if (series.isSome()) return series.isMany() ? seriesCount > 1 : seriesCount > 1 && seriesCount < 100;
            else return series.isMany() && seriesCount >= 100;
        }
    }

    /**
     * An empty ages list gives false, so at least one age must be selected.
     */
    private boolean inAgesRange(ArrayList<Integer> ages) {
        boolean contains = false;
        for (int i = 0; i < ages.size(); i++)
            if (ages.get(i) == age) {
                contains = true;
                break;
            }
        return contains;
    }

    /**
     * An empty list gives false; this matches only base_id, never base.
     */
    public boolean inBasesRange(ArrayList<Integer> bases) {
        boolean contains = false;
        for (int i = 0; i < bases.size(); i++)
            if (bases.get(i) == base_id) {
                contains = true;
                break;
            }
        return contains;
    }

    /**
     * Matches an equal status, or a 6 when the entry is a favorite, as in contain; an empty list
     * gives false.
     */
    public boolean inStatusesRange(ArrayList<Integer> statuses) {
        boolean contains = false;
        for (int i = 0; i < statuses.size(); i++)
            if (statuses.get(i) == status || (statuses.get(i) == 6 && favorite)) {
                contains = true;
                break;
            }
        return contains;
    }

    /**
     * Tests year, raiting, series count and age only; base and status are not checked.
     */
    public boolean inYRSARange(int min_year, int max_year, double min_raiting, double max_raiting,
                               Series series, ArrayList<Integer> ages) {
        return inYearRange(min_year, max_year) &&
                inRaitingRange(min_raiting, max_raiting) &&
                inSeriesCountRange(series) &&
                inAgesRange(ages);
    }

    /**
     * Tests all six filters in order, and && stops at the first that fails, so later list scans
     * are skipped once an earlier test fails.
     */
    public boolean inRange(int min_year, int max_year, double min_raiting, double max_raiting,
                           Series series, ArrayList<Integer> ages, ArrayList<Integer> bases,
                           ArrayList<Integer> statuses) {
        return inYearRange(min_year, max_year) &&
                inRaitingRange(min_raiting, max_raiting) &&
                inSeriesCountRange(series) &&
                inAgesRange(ages) &&
                inBasesRange(bases) &&
                inStatusesRange(statuses);
    }
}
