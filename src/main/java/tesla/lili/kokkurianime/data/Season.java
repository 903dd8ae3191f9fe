/*
 * Holds one anime season's catalog data and derives display and search forms from it. The
 * constructors build the image address, tidy the video text, turn the episode length in minutes
 * into an hours-and-minutes label, and fold the three titles into lowercase search keys. These
 * derived fields are not recomputed when the source setters run later. The compare methods give
 * orderings with tie-breaks, while getStudiousText, getNormalVideo and getSeries format studios,
 * video text and episode progress for display.
 */
package tesla.lili.kokkurianime.data;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.List;

import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.component.WordSpan;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class Season {
    private int id;
    private String name_japan;
    private String name;
    private String description;
    private double raiting;
    private String image;
    private int year;
    private String type;
    private String alter_name;
    private int seriesCount;
    private boolean isFranchise = false;
    private int seriesTime;
    private String video;
    private int status;
    /**
     * Both constructors set this to 0; only setUserStatus changes it.
     */
    private int userStatus;
    private String studioId;
    private int userSeries;
    /**
     * The three normalized titles default to "", so a null or empty source title leaves its key
     * empty rather than null.
     */
    private String normalName = "";
    private String normalJapan = "";
    private String normalAlter = "";
    /**
     * studiousId and studious stay null until set; getStudiousText needs studious set first.
     */
    private List<String> studiousId;
    private List<Studio> studious;
    /**
     * Filled once by the constructor from seriesTime; setSeriesTime does not rebuild it.
     */
    private String normalTime = "";
    /**
     * Overwritten on every getNormalVideo call, so a value given to setNormalVideo lasts only
     * until the next get.
     */
    private String normalVideo = "";
    private String anonsDate;
    private int seriesDone;


    public Season(int id, String name_japan, String name, String description, double raiting, String alter_name, String image, int year, String type, int seriesCount, int seriesTime, String studioId, String video, int status, String anonsDate, boolean isFranchise, int seriesDone) {
        this.id = id;
        this.name_japan = name_japan;
        this.name = name;
        this.description = description;
        this.raiting = raiting;
        // Stores a full address rather than the bare image name: a fixed base address is put
        // before the name and ".jpg" after it.
        this.image = "http://images.example/static/" + image + ".jpg";
        this.year = year;
        this.type = type;
        this.alter_name = alter_name;
        this.seriesCount = seriesCount;
        this.seriesTime = seriesTime;
        this.studioId = studioId;
        // Calls trim on video, so a null video fails here. Each non-overlapping pair of spaces
        // becomes one space.
        this.video = (video.trim()).replace("  ", " ");
        this.status = status;
        this.userStatus = 0;
        this.anonsDate = anonsDate;
        this.isFranchise = isFranchise;
        this.seriesDone = seriesDone;
        // Splits the minutes into hours and remainder. Example: 95 gives "1 ч 35 мин", 120 gives
        // "1 ч" is wrong, it gives "2 ч", 45 gives "45 мин", and 0 leaves normalTime empty.
        int hours = seriesTime / 60;
        int minutes = seriesTime % 60;
        if (hours > 0) {
            normalTime += hours + " ч";
            if (minutes > 0)
                normalTime += " " + minutes + " мин";
        } else if (minutes > 0)
            normalTime += minutes + " мин";
        // Lowercases the title, drops every run of characters outside the A-z, А-ё and 0-9 ranges,
        // then folds ё and э into е. Example: "Kokkuri-san!" becomes "kokkurisan".
        if (name != null && name.length() > 0)
            normalName = name.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        if (name_japan != null && name_japan.length() > 0)
            normalJapan = name_japan.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        if (alter_name != null && alter_name.length() > 0)
            normalAlter = alter_name.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
    }

    /**
     * Same as the other constructor, except that it takes no alternate name (it stays "") and
     * isFranchise stays false.
     */
    public Season(int id, String name_japan, String name, String description, double raiting, String image, int year, String type, int seriesCount, int seriesTime, String studioId, String video, int status, String anonsDate, int seriesDone) {
        this.id = id;
        this.name_japan = name_japan;
        this.name = name;
        this.description = description;
        this.raiting = raiting;
        this.image = "http://images.example/static/" + image + ".jpg";
        this.year = year;
        this.type = type;
        // With alter_name fixed to "", the normalAlter branch at the end never runs and
        // normalAlter stays "".
        this.alter_name = "";
        this.seriesCount = seriesCount;
        this.seriesTime = seriesTime;
        this.studioId = studioId;
        this.video = (video.trim()).replace("  ", " ");
        this.status = status;
        this.userStatus = 0;
        this.anonsDate = anonsDate;
        this.seriesDone = seriesDone;
        int hours = seriesTime / 60;
        int minutes = seriesTime % 60;
        if (hours > 0) {
            normalTime += hours + " ч";
            if (minutes > 0)
                normalTime += " " + minutes + " мин";
        } else if (minutes > 0)
            normalTime += minutes + " мин";
        if (name != null && name.length() > 0)
            normalName = name.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        if (name_japan != null && name_japan.length() > 0)
            normalJapan = name_japan.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
        if (alter_name != null && alter_name.length() > 0)
            normalAlter = alter_name.toLowerCase().replaceAll("[^A-zА-ё0-9]+", "").replaceAll("ё", "е").replaceAll("э", "е");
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

    public String getAlter_name() {
        return alter_name;
    }

    public void setAlter_name(String alter_name) {
        this.alter_name = alter_name;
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

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public int getSeriesTime() {
        return seriesTime;
    }

    public void setSeriesTime(int seriesTime) {
        this.seriesTime = seriesTime;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNormalName() {
        return normalName;
    }

    public void setNormalName(String normalName) {
        this.normalName = normalName;
    }

    public String getNormalJapan() {
        return normalJapan;
    }

    public void setNormalJapan(String normalJapan) {
        this.normalJapan = normalJapan;
    }

    public String getNormalAlter() {
        return normalAlter;
    }

    public void setNormalAlter(String normalAlter) {
        this.normalAlter = normalAlter;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNormalTime() {
        return normalTime;
    }

    public void setNormalTime(String normalTime) {
        this.normalTime = normalTime;
    }

    public boolean isFranchise() {
        return isFranchise;
    }

    public void setFranchise(boolean franchise) {
        isFranchise = franchise;
    }

    public String getAnonsDate() {
        return anonsDate;
    }

    public void setAnonsDate(String anonsDate) {
        this.anonsDate = anonsDate;
    }

    /**
     * Sorts by year ascending, and breaks ties by id ascending.
     */
    public int compareYear(Season other) {
        if (year == other.year) return compareId(other);
        return Integer.compare(year, other.year);
    }

    /**
     * Sorts by status ascending. Within one status the call is reversed (other.compareYear(this)),
     * so newer years come first, and ties on year go to the higher id.
     */
    public int compareStatus(Season other) {
        if (status == other.status) return other.compareYear(this);
        return Integer.compare(status, other.status);
    }

    /**
     * Plain String order, so it is case-sensitive and has no tie-break; a null name fails.
     */
    public int compareName(Season other) {
        return name.compareTo(other.name);
    }

    /**
     * Sorts by rating ascending; equal ratings fall back to year and then id ascending.
     */
    public int compareRaiting(Season other) {
        if (raiting == other.raiting) return compareYear(other);
        return Double.compare(raiting, other.raiting);
    }

    public int compareJapName(Season other) {
        return name_japan.compareTo(other.name_japan);
    }

    public int compareId(Season other) {
        return Integer.compare(id, other.id);
    }

    public int compareType(Season other) {
        return type.compareTo(other.type);
    }

    public int getUserSeries() {
        return userSeries;
    }

    public void setUserSeries(int userSeries) {
        this.userSeries = userSeries;
    }

    public List<String> getStudiousId() {
        return studiousId;
    }

    public void setStudiousId(List<String> studiousId) {
        this.studiousId = studiousId;
    }

    public List<Studio> getStudious() {
        return studious;
    }

    public void setStudious(List<Studio> studious) {
        this.studious = studious;
    }

    /**
     * Builds "one" + " " + name for a single studio, or "many" + names joined by ",\n" otherwise;
     * no space is added after "many". Each name gets a clickable WordSpan tied to clickListener,
     * plus an underline, and the label is made bold. studious must be set and hold at least one
     * studio, since get(0) is read in both branches.
     */
    public Spannable getStudiousText(String one, String many, WordClickListener clickListener) {
        SpannableStringBuilder ssb;
        if (studious.size() == 1) {
            ssb = new SpannableStringBuilder(one).append(" ").append(studious.get(0).getName());
            // The span starts at length minus the name length, which marks exactly the name just
            // appended.
            ssb.setSpan(new WordSpan(studious.get(0).getName(), clickListener), ssb.length() - studious.get(0).getName().length(), ssb.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new UnderlineSpan(), ssb.length() - studious.get(0).getName().length(), ssb.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb = new SpannableStringBuilder(many).append(studious.get(0).getName());
            ssb.setSpan(new WordSpan(studious.get(0).getName(), clickListener), ssb.length() - studious.get(0).getName().length(), ssb.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new UnderlineSpan(), ssb.length() - studious.get(0).getName().length(), ssb.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // Starts at 1 because the first studio was already appended right after the label.
            for (int i = 1; i < studious.size(); i++) {
                ssb.append(",\n");
                ssb.append(studious.get(i).getName());
                ssb.setSpan(new WordSpan(studious.get(i).getName(), clickListener), ssb.length() - studious.get(i).getName().length(), ssb.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new UnderlineSpan(), ssb.length() - studious.get(i).getName().length(), ssb.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Bolds only the label prefix, whose length is one.length() or many.length() depending on
        // the branch taken above.
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        if (studious.size() == 1) {
            ssb.setSpan(boldStyle, 0, one.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(boldStyle, 0, many.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public String getNormalVideo() {
        // Rebuilt from video each time, so changes to the replacement table show up on the next
        // call.
        normalVideo = video.trim().replace("  ", " ");
        // Replacements run one after another in key-set order, and each one works on the text left
        // by the previous ones, so overlapping keys depend on that order.
        for (String key : App.Companion.getReplacements().keySet()) {
            String value = App.Companion.getReplacements().get(key);
            normalVideo = normalVideo.replace(key, value);
        }
        return normalVideo;
    }

    public Double getRaiting() {
        return raiting;
    }

    public void setRaiting(double raiting) {
        this.raiting = raiting;
    }

    public void setNormalVideo(String normalVideo) {
        this.normalVideo = normalVideo;
    }

    public int getSeriesDone() {
        return seriesDone;
    }

    public void setSeriesDone(int seriesDone) {
        this.seriesDone = seriesDone;
    }

    /**
     * Formats episode progress. Example: 12 of 24 gives "12/24", and 12 of 12 gives "12".
     */
    public String getSeries() {
        if (seriesDone == seriesCount) {
            // When done equals the count, a count of 0 or 10000 shows nothing at all.
            if (seriesCount == 0 || seriesCount == 10000)
                return "";
            return seriesCount + "";
        }

        // A count of 10000 is shown as "?", so 5 done gives "5/?".
        if (seriesCount == 10000)
            return seriesDone + "/?";
        return seriesDone + "/" + seriesCount;
    }
}
