/*
 * Keeps a local SQLite copy of the catalog (anime, seasons, tags, authors, studios, replacements,
 * franchise and season links) together with the user's own marks on anime and seasons. The save
 * methods take lists of server responses and write each item in one transaction through private or
 * public row helpers that insert or update by id, then return the last item's timestamp. The read
 * methods build model objects, maps or spannable text, and some of them are wrapped in RxJava
 * Observables that run the query on subscription. The user-mark setters delete a user_anime or
 * user_seasons row when a change would leave all of its marks at zero. The row helpers never call
 * open() themselves; they write through the database field that the calling save method opened.
 */
package tesla.lili.kokkurianime.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tesla.lili.kokkurianime.data.Age;
import tesla.lili.kokkurianime.data.Anime;
import tesla.lili.kokkurianime.data.AnimeTags;
import tesla.lili.kokkurianime.data.Base;
import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.data.Studio;
import tesla.lili.kokkurianime.data.Tag;
import tesla.lili.kokkurianime.data.UserAnime;
import tesla.lili.kokkurianime.data.api.model.AnimeExtraResponse;
import tesla.lili.kokkurianime.data.api.model.AnimeResponse;
import tesla.lili.kokkurianime.data.api.model.AnimeSeasonsResponse;
import tesla.lili.kokkurianime.data.api.model.AuthorsResponse;
import tesla.lili.kokkurianime.data.api.model.FranchiseResponse;
import tesla.lili.kokkurianime.data.api.model.ReplacesResponse;
import tesla.lili.kokkurianime.data.api.model.SeasonsResponse;
import tesla.lili.kokkurianime.data.api.model.StudioResponse;
import tesla.lili.kokkurianime.data.api.model.TagResponse;
import tesla.lili.kokkurianime.data.api.model.UserAnimeModel;
import tesla.lili.kokkurianime.data.api.model.UserProfileResponse;
import tesla.lili.kokkurianime.data.api.model.UserSeasonModel;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.component.WordSpan;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;

/**
 * Every public method opens the shared database and closes it again before returning; each open
 * holds its own reference, so one caller's close never closes the database under another.
 */
public class DatabaseAccess {
    /**
     * Created once per singleton and never replaced, so every open() asks this same helper for the
     * database.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Handle from the most recent open(), shared by every method; the row helpers and
     * getAnimeInnerFunc read it without opening, so they only work inside an open()/close() pair.
     */
    private SQLiteDatabase database;
    /**
     * Lazily created in getInstance and kept for the life of the process.
     */
    private static DatabaseAccess instance;

    /**
     * Only the helper is built here; no database is opened until a method calls open().
     */
    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * The check is not synchronized, and only the context passed on the first call reaches the
     * helper; later contexts are ignored.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * getWritableDatabase hands back the helper's database, and acquireReference adds one
     * reference that the matching close() releases.
     */
    private void open() {
        this.database = this.openHelper.getWritableDatabase();
        this.database.acquireReference();
    }

    /**
     * SQLiteDatabase.close drops one reference; the null check covers a close() that runs before
     * any open() has set the field.
     */
    private void close() {
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * The query runs on subscription, on whatever scheduler the subscriber chooses; an error is
     * replaced by a source that emits nothing.
     */
    public Observable<Integer> getStartYear() {
        return Observable.fromCallable(this::getStartYearDB)
                .onErrorResumeNext(observer -> {});
    }

    /**
     * An aggregate without GROUP BY returns one row even when no anime matches, so the count check
     * passes; y keeps 0 only for a cursor with no row. The row with id 2200 is left out of the
     * range.
     */
    private int getStartYearDB() {
        int y=0;
        open();
        Cursor cursor = database.rawQuery("SELECT min(year) FROM anime WHERE id <> 2200", new String[] {});
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            y = cursor.getInt(0);
        }
        cursor.close();
        close();
        return y;
    }

    /**
     * Same query shape as getStartYear but without an error handler, so a failure reaches the
     * subscriber as onError.
     */
    public Observable<Integer> getEndYear() {
        return Observable.fromCallable(this::getEndYearDB);
    }

    /**
     * Highest year over all anime except id 2200; together with getStartYear this gives the year
     * range.
     */
    private int getEndYearDB() {
        int y=0;
        open();
        Cursor cursor = database.rawQuery("SELECT max(year) FROM anime WHERE id <> 2200", new String[] {});
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            y = cursor.getInt(0);
        }
        cursor.close();
        close();
        return y;
    }

    /**
     * Wraps the lowest rating; an error is replaced by a source that emits nothing, as in
     * getStartYear.
     */
    public Observable<Double> getStartRait() {
        return Observable.fromCallable(this::getStartRaitDB)
                .onErrorResumeNext(observer -> {});
    }

    /**
     * The column is spelled raiting in the schema; min over all anime except id 2200.
     */
    private double getStartRaitDB() {
        double r=0;
        open();
        Cursor cursor = database.rawQuery("SELECT min(raiting) FROM anime WHERE id <> 2200", new String[] {});
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            r = cursor.getDouble(0);
        }
        cursor.close();
        close();
        return r;
    }

    /**
     * No error handler here, so a failed query reaches the subscriber.
     */
    public Observable<Double> getEndRait() {
        return Observable.fromCallable(this::getEndRaitDB);
    }

    /**
     * Highest rating over all anime except id 2200, read as a double.
     */
    private double getEndRaitDB() {
        double r=0;
        open();
        Cursor cursor = database.rawQuery("SELECT max(raiting) FROM anime WHERE id <> 2200", new String[] {});
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            r = cursor.getDouble(0);
        }
        cursor.close();
        close();
        return r;
    }

    /**
     * count(*) always yields exactly one row, so the value is read without a count check; a tag
     * linked to no anime gives 0.
     */
    public int getCountTag(int id_tag){
        int count=0;
        open();
        String[] args = new String[]{""+id_tag};
        Cursor cursor = this.database.rawQuery("SELECT count(*) from anime_tags where tag_id=?", args);
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        close();
        return count;
    }

    /**
     * Expects the tag id to exist, because the first column is read straight after moveToFirst
     * without checking the row count.
     */
    public String getTagQuestion(int id_tag){
        open();
        String[] args = new String[]{""+id_tag};
        Cursor cursor = this.database.rawQuery("SELECT question FROM tags WHERE id=?", args);
        cursor.moveToFirst();
        String question = cursor.getString(0);
        cursor.close();
        close();
        return question;
    }

    /**
     * Highest tag id in the table, read from the single aggregate row.
     */
    public int getMaxTag(){
        open();
        Cursor cursor = this.database.rawQuery("SELECT max(id) FROM tags", new String[]{});
        cursor.moveToFirst();
        int max = cursor.getInt(0);
        cursor.close();
        close();
        return max;
    }

    /**
     * Builds one anime with its user marks, age limit, base name and author and producer names; it
     * neither opens nor closes, so getAnime wraps it. Returns null when the main row cannot be
     * read.
     */
    private Anime getAnimeInnerFunc(int anime_id){
        String[] args = new String[]{""+anime_id};

        Cursor cursor = this.database.rawQuery("" +
                "SELECT a.name_japan, a.name, a.description, a.year, a.video, ar.min_age, a.size, a.raiting, ua.favorite, ua.status, ua.score, a.base_id, b.name, a.author_id, a.producer_id " +
                " FROM anime a " +
                "LEFT JOIN user_anime ua " +
                "ON a.id = ua.anime_id " +
                "LEFT JOIN age_raiting ar " +
                "ON a.age_id = ar.id " +
                "LEFT JOIN base b " +
                "ON b.id = a.base_id " +
                "WHERE a.id=?", args);
        // For an id with no row the cursor has no current row, so the reads inside the try throw
        // and the catch turns that into a null result.
        cursor.moveToFirst();
        Anime anime = null;
        String authors = "";
        String producers = "";
        try{
            String name_japan = cursor.getString(0);
            String name = cursor.getString(1);
            String description = cursor.getString(2);
            int year = cursor.getInt(3);
            String video = cursor.getString(4);
            int age_raiting = cursor.getInt(5);
            int size = cursor.getInt(6);
            double raiting = cursor.getDouble(7);
            // favorite is stored as an integer; only 1 counts as favorite.
            boolean isFavorite = cursor.getInt(8) == 1;
            int status = cursor.getInt(9);

            anime = new Anime(anime_id, name_japan, name, description, year, video, age_raiting, size, raiting, isFavorite, status);
            anime.setScore(cursor.getInt(10));
            anime.setBase_id(cursor.getInt(11));
            anime.setBase(cursor.getString(12));

            // Author and producer ids come as one semicolon-separated string such as "12;40" and
            // are resolved only after the main cursor is closed.
            authors = cursor.getString(13);
            producers = cursor.getString(14);
        }catch (Exception e){
            // A null anime skips both lookup blocks below, so nothing else is queried.
            anime = null;
            producers = "";
        }finally {
            cursor.close();
        }

        // Lookups run only for a successfully read anime; each id in the lists costs one extra
        // query.
        if(anime!=null) {
            // The value "0" marks an anime with no authors and yields empty lists. For "12;40" the
            // id list becomes [12, 40]; an id missing from the authors table still goes into the
            // id list but adds no name, so the two lists can differ in length.
            if(!authors.equals("0")) {
                String[] aui = authors.split(";");
                ArrayList<String> alist = new ArrayList<>();
                ArrayList<Integer> alist_id = new ArrayList<>();
                for (int i = 0; i < aui.length; i++) {
                    alist_id.add(Integer.parseInt(aui[i]));
                    cursor = this.database.rawQuery("SELECT author FROM authors WHERE id = ?", new String[]{aui[i]});
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        alist.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                anime.setAuthors(alist);
                anime.setAuthors_id(alist_id);
            }else {
                anime.setAuthors(new ArrayList<>());
                anime.setAuthors_id(new ArrayList<>());
            }

            // Producers use the same semicolon format and the same "0" marker, and their names are
            // looked up in the authors table as well.
            if(!producers.equals("0")) {
                String[] pui = producers.split(";");
                ArrayList<String> plist = new ArrayList<>();
                ArrayList<Integer> plist_id = new ArrayList<>();
                for (int i = 0; i < pui.length; i++) {
                    plist_id.add(Integer.parseInt(pui[i]));
                    cursor = this.database.rawQuery("SELECT author FROM authors WHERE id = ?", new String[]{pui[i]});
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        plist.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                anime.setProducers(plist);
                anime.setProducers_id(plist_id);
            }else {
                anime.setProducers(new ArrayList<>());
                anime.setProducers_id(new ArrayList<>());
            }
        }


        return anime;
    }


    /**
     * Opens around getAnimeInnerFunc, which needs an open database; the result may be null for an
     * unknown id.
     */
    public Anime getAnime(int anime_id){
        open();
        Anime anime = getAnimeInnerFunc(anime_id);
        close();
        return anime;
    }

    /**
     * Starts from user_anime so that only marked anime are read, keeps favorites and drops id
     * 2200, with the highest user_anime id first.
     */
    public List<Anime> getFavoriteAnimeList(){
        open();
        List<Anime> aniList = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("" +
                "SELECT DISTINCT a.id, a.name_japan, a.name, a.description, a.year, a.video, ar.min_age, a.size, a.raiting, ua.status " +
                "FROM user_anime ua " +
                "LEFT JOIN anime a " +
                "ON a.id = ua.anime_id " +
                "LEFT JOIN age_raiting ar " +
                "ON a.age_id = ar.id " +
                "WHERE ua.favorite = 1 and a.id <> 2200 " +
                "ORDER BY ua.id DESC", new String[]{});
        // The do-while reads a row before testing moveToNext, so it needs the count check to skip
        // an empty result.
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                // The favorite flag is passed as true because the WHERE clause only keeps favorite
                // rows.
                Anime anime = new Anime(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6),
                        cursor.getInt(7), cursor.getDouble(8), true, cursor.getInt(9));

                aniList.add(anime);
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return aniList;
    }

    /**
     * One query per id, so the result keeps the order of tagIds; ids with no tag row are left out
     * rather than added with an empty name.
     */
    public ArrayList<Tag> getAllTagsNames(ArrayList<Integer> tagIds){
        open();
        ArrayList<Tag> tags = new ArrayList<>();
        for (int i=0; i<tagIds.size(); i++) {
            Cursor cursor = this.database.rawQuery("SELECT t.name FROM tags t WHERE t.id = ?", new String[]{tagIds.get(i).toString()});
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                tags.add(new Tag(tagIds.get(i), cursor.getString(0)));
            }
            cursor.close();
        }
        close();
        return tags;
    }

    /**
     * Builds tag names joined by a comma and two spaces, each name underlined and clickable
     * through a WordSpan tied to the listener; an anime without tags gets an empty builder.
     */
    public Spannable getStringAnimeTags(int anime_id, WordClickListener clickListener){
        open();
        Spannable ss = new SpannableStringBuilder();
        // DISTINCT t.name drops duplicate names, and ORDER BY t.name sorts them alphabetically.
        Cursor cursor = this.database.rawQuery("" +
                "SELECT DISTINCT t.name " +
                "FROM tags t " +
                "LEFT JOIN anime_tags at " +
                "ON tag_id = t.id " +
                "WHERE at.anime_id = ? " +
                "ORDER BY t.name", new String[]{""+anime_id});
        if(cursor.getCount()>0){
            cursor.moveToFirst();

            ss = new SpannableStringBuilder(cursor.getString(0));
            WordSpan clickableSpan = new WordSpan(cursor.getString(0), clickListener);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from growing this span.
            ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            ss.setSpan(underlineSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // For tags "drama" and "mecha": the first span covers 0..5, then ",  mecha" makes the
            // length 13, and the new spans cover 13 - 5 = 8 up to 13, exactly the new name.
            while (cursor.moveToNext()){
                ((SpannableStringBuilder) ss).append(",  ").append(cursor.getString(0));
                clickableSpan = new WordSpan(cursor.getString(0), clickListener);
                ss.setSpan(clickableSpan, ss.length() - cursor.getString(0).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                underlineSpan = new UnderlineSpan();
                ss.setSpan(underlineSpan, ss.length() - cursor.getString(0).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        cursor.close();
        close();
        return ss;
    }


    /**
     * Inserts the tag or, when its id already exists, updates name and question. Uses the database
     * field without opening it, so it only works while saveTagsList holds it open.
     */
    public void setTag(TagResponse tag)
    {
        String[] search_tag = new String[]{""+tag.id};
        Cursor enterCursor = this.database.rawQuery("SELECT id FROM tags WHERE id = ?", search_tag);
        enterCursor.moveToFirst();
        if (enterCursor.getCount() == 0)
        {
            enterCursor.close();

            String[] args = new String[]{""+tag.id, tag.name, tag.question};
            // rawQuery only prepares the statement; moveToFirst steps the cursor, and that is what
            // runs the INSERT, so the two lines must stay together.
            Cursor saveCurs = this.database.rawQuery("INSERT INTO tags (id, name, question) VALUES (?, ?, ?)", args);
            saveCurs.moveToFirst();
            saveCurs.close();

        }
        else
            {
            enterCursor.close();

            String[] args = new String[]{tag.name, tag.question, ""+tag.id};
            Cursor updateCurs = this.database.rawQuery("UPDATE tags SET name = ?, question = ? WHERE id = ?", args);
            updateCurs.moveToFirst();
            updateCurs.close();
        }
    }

    /**
     * Writes all tags in one transaction and returns the timestamp of the last list element. A
     * Throwable before setTransactionSuccessful makes endTransaction roll back every row and
     * leaves the timestamp empty.
     */
    public String saveTagsList(List<TagResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setTag(resp.get(i));
            }

            database.setTransactionSuccessful();
            // The timestamp is read only after the transaction is marked successful, so a
            // non-empty result means the writes were committed.
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).timestamp;
            }
        }
        catch (Throwable th)
        {

        }
        // Runs outside the try so the transaction is always ended, committed or rolled back,
        // before the database is closed.
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Same transaction flow as saveTagsList; each anime also rewrites its tag links when the
     * response carries tags.
     */
    public String saveAnimeList(List<AnimeResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setAnime(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).timestamp;
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Same transaction flow as saveTagsList, applied to authors by id.
     */
    public String saveAuthorsList(List<AuthorsResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setAuthor(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).timestamp;
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Same transaction flow as saveTagsList, applied to the studious table by id.
     */
    public String saveStudiousList(List<StudioResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setStudio(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).timestamp;
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * setAnimeExtra only updates anime that already exist, so this must run after saveAnimeList
     * has stored any new anime, or their extra data is dropped.
     */
    public String saveAnimeExtraList(List<AnimeExtraResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setAnimeExtra(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).timestamp;
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Same transaction flow as saveTagsList, for seasons; the timestamp comes from the getter on
     * the last element.
     */
    public String saveSeasonList(List<SeasonsResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setSeason(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).getTimestamp();
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Upserts one season by id; must run inside saveSeasonList's open transaction.
     */
    private void setSeason(SeasonsResponse season){
        // Trims the video string and replaces each non-overlapping double space once, so "a    b"
        // with four spaces becomes "a  b" with two.
        season.setVideo(season.getVideo().trim().replace("  ", " "));

        String[] search = new String[]{""+season.getId()};
        Cursor enterCursor = this.database.rawQuery("SELECT id FROM seasons WHERE id = ?", search);
        enterCursor.moveToFirst();
        if (enterCursor.getCount() == 0)
        {
            enterCursor.close();

            // Numbers are converted with ""+ because rawQuery only binds strings; the order must
            // match the 17 columns in the INSERT below.
            String[] args = new String[]{
                    ""+season.getId(),
                    season.getName_japan(),
                    season.getName(),
                    season.getDescription(),
                    ""+season.getSize(),
                    ""+season.getYear(),
                    season.getAlter_name(),
                    ""+season.getRaiting(),
                    season.getVideo(),
                    season.getType(),
                    ""+season.getTime(),
                    season.getImage(),
                    season.getStudioId(),
                    ""+season.getStatus(),
                    ""+season.getAnime_main_id(),
                    season.getAnons_date(),
                    ""+season.getSeries_done()
            };
            Cursor saveCurs = this.database.rawQuery("INSERT INTO seasons " +
                    "(id, name_japan, name, description, size, year, alter_name, raiting, video, type, time, image, " +
                    "studio_id, status, anime_main_id, anons_date, series_done) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
            saveCurs.moveToFirst();
            saveCurs.close();
        }
        else
        {
            enterCursor.close();

            // Same values minus the id, which goes last to fill the WHERE placeholder.
            String[] args = new String[]{
                    season.getName_japan(),
                    season.getName(),
                    season.getDescription(),
                    ""+season.getSize(),
                    ""+season.getYear(),
                    season.getAlter_name(),
                    ""+season.getRaiting(),
                    season.getVideo(),
                    season.getType(),
                    ""+season.getTime(),
                    season.getImage(),
                    season.getStudioId(),
                    ""+season.getStatus(),
                    ""+season.getAnime_main_id(),
                    season.getAnons_date(),
                    ""+season.getSeries_done(),

                    ""+season.getId(),
            };
            Cursor updateCurs = this.database.rawQuery("UPDATE seasons SET " +
                    "name_japan = ?, " +
                    "name = ?, " +
                    "description = ?, " +
                    "size = ?, " +
                    "year = ?, " +
                    "alter_name = ?, " +
                    "raiting = ?, " +
                    "video = ?, " +
                    "type = ?, " +
                    "time = ?, " +
                    "image = ?, " +
                    "studio_id = ?, " +
                    "status = ?, " +
                    "anime_main_id = ?, " +
                    "anons_date = ?, " +
                    "series_done = ? " +
                    "WHERE id = ?", args);
            updateCurs.moveToFirst();
            updateCurs.close();
        }
    }

    /**
     * Same transaction flow as saveTagsList, for replacement pairs.
     */
    public String saveReplaceList(List<ReplacesResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setReplacement(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).getTimestamp();
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Upserts a replacement pair by id; getCount works without moveToFirst, and the selecting
     * cursor is closed only after the write has run.
     */
    private void setReplacement(ReplacesResponse replacement){
        Cursor cursor = this.database.rawQuery("SELECT id FROM replacements WHERE id = ?", new String[]{""+replacement.getId()});
        if(cursor.getCount()==0){
            Cursor cursor1 = this.database.rawQuery("INSERT INTO replacements(id, original, mirror) VALUES (?, ?, ?)", new String[]{""+replacement.getId(), replacement.getOriginal(), replacement.getMirror()});
            cursor1.moveToFirst();
            cursor1.close();
        }else{
            Cursor cursor1 = this.database.rawQuery("UPDATE replacements SET original = ?, mirror = ? WHERE id = ?", new String[]{replacement.getOriginal(), replacement.getMirror(), ""+replacement.getId()});
            cursor1.moveToFirst();
            cursor1.close();
        }
        cursor.close();
    }

    /**
     * Same transaction flow as saveTagsList; each item replaces the full season link set of one
     * anime.
     */
    public String saveAnimeSeasonsList(List<AnimeSeasonsResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setAnimeSeasons(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).getTimestamp();
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * The season ids come as a semicolon list, so "3;7;9" ends as three anime_seasons rows.
     * Existing links for the anime are deleted first, so the stored set matches the response
     * rather than growing.
     */
    private void setAnimeSeasons(AnimeSeasonsResponse ase){
        String[] seasonsId = ase.getSeason_id().trim().split(";");

        String[] anime_id = new String[]{""+ase.getAnime_id()};
        Cursor cursor = this.database.rawQuery("SELECT id FROM anime_seasons WHERE anime_id = ?", anime_id);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            cursor.close();
            // The DELETE, like the other writes, only runs when moveToFirst steps the cursor.
            cursor = this.database.rawQuery("DELETE FROM anime_seasons WHERE anime_id = ?", anime_id);
            cursor.moveToFirst();
            cursor.close();
        }else{
            cursor.close();
        }

        if(seasonsId.length > 0){
            for (int i = 0; i < seasonsId.length; i++){
                String[] args = new String[]{""+ase.getAnime_id(), seasonsId[i]};
                Cursor saveCurs = this.database.rawQuery("INSERT INTO anime_seasons (anime_id, season_id) VALUES (?, ?)", args);
                saveCurs.moveToFirst();
                saveCurs.close();
            }
        }
    }

    /**
     * Same transaction flow as saveTagsList; each item replaces the member list of one franchise.
     */
    public String saveFranchiseList(List<FranchiseResponse> resp){
        String timestamp = "";

        try {
            open();
            database.beginTransaction();


            for (int i = 0; i < resp.size(); i++) {
                setFranchise(resp.get(i));
            }

            database.setTransactionSuccessful();
            if(resp.size() > 0){
                timestamp = resp.get(resp.size()-1).getTimestamp();
            }
        }
        catch (Throwable th)
        {

        }
        database.endTransaction();
        close();
        return timestamp;
    }

    /**
     * Keyed by fr_id: old rows of the franchise are removed, then one (fr_id, anime_id) row is
     * inserted for each id in the semicolon list.
     */
    private void setFranchise(FranchiseResponse franchise){
        String[] anime_id = franchise.getAnime_id().trim().split(";");

        String[] fr_id = new String[]{""+franchise.getFr_id()};
        Cursor cursor = this.database.rawQuery("SELECT id FROM franchise WHERE fr_id = ?", fr_id);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            cursor.close();
            cursor = this.database.rawQuery("DELETE FROM franchise WHERE fr_id = ?", fr_id);
            cursor.moveToFirst();
            cursor.close();
        }else{
            cursor.close();
        }

        if(anime_id.length > 0){
            for (int i = 0; i < anime_id.length; i++){
                String[] args = new String[]{""+franchise.getFr_id(), anime_id[i]};
                Cursor saveCurs = this.database.rawQuery("INSERT INTO franchise (fr_id, anime_id) VALUES (?, ?)", args);
                saveCurs.moveToFirst();
                saveCurs.close();
            }
        }
    }

    /**
     * Updates age, base, author list and producer list of an anime that is already stored; an
     * unknown id is skipped and nothing is inserted.
     */
    private void setAnimeExtra(AnimeExtraResponse animeEx){
        String[] search = new String[]{""+animeEx.id};
        Cursor enterCursor = this.database.rawQuery("SELECT id FROM anime WHERE id = ?", search);
        enterCursor.moveToFirst();
        if (enterCursor.getCount() == 0)
        {
            enterCursor.close();

        }
        else
        {
            enterCursor.close();

            // author_id and producer_id are stored as the raw semicolon strings that
            // getAnimeInnerFunc and getAuthorAnimeIdList later split.
            String[] args = new String[]{""+animeEx.age_id, ""+animeEx.base_id, animeEx.author_id, animeEx.producer_id, ""+animeEx.id};
            Cursor updateCurs = this.database.rawQuery("UPDATE anime SET age_id = ?, base_id = ?, author_id = ?, producer_id = ? WHERE id = ?", args);
            updateCurs.moveToFirst();
            updateCurs.close();
        }
    }

    /**
     * Insert-or-update by id, like setTag; relies on saveAuthorsList having opened the database.
     */
    public void setAuthor(AuthorsResponse author)
    {
        String[] search = new String[]{""+author.id};
        Cursor enterCursor = this.database.rawQuery("SELECT id FROM authors WHERE id = ?", search);
        enterCursor.moveToFirst();
        if (enterCursor.getCount() == 0)
        {
            enterCursor.close();

            String[] args = new String[]{""+author.id, author.author};
            Cursor saveCurs = this.database.rawQuery("INSERT INTO authors (id, author) VALUES (?, ?)", args);
            saveCurs.moveToFirst();
            saveCurs.close();
        }
        else
        {
            enterCursor.close();

            String[] args = new String[]{author.author, ""+author.id};
            Cursor updateCurs = this.database.rawQuery("UPDATE authors SET author = ? WHERE id = ?", args);
            updateCurs.moveToFirst();
            updateCurs.close();
        }
    }

    /**
     * Insert-or-update by id into the studious table; relies on saveStudiousList having opened the
     * database.
     */
    public void setStudio(StudioResponse studio)
    {
        String[] studio_id = new String[]{""+studio.id};
        Cursor enterCursor = this.database.rawQuery("SELECT id FROM studious WHERE id = ?", studio_id);
        enterCursor.moveToFirst();
        if (enterCursor.getCount() == 0)
        {
            enterCursor.close();

            String[] args = new String[]{""+studio.id, studio.name, studio.image};
            Cursor saveCurs = this.database.rawQuery("INSERT INTO studious (id, name, image) VALUES (?, ?, ?)", args);
            saveCurs.moveToFirst();
            saveCurs.close();
        }
        else
        {
            enterCursor.close();

            String[] args = new String[]{studio.name, studio.image, ""+studio.id};
            Cursor updateCurs = this.database.rawQuery("UPDATE studious SET name = ?, image = ? WHERE id = ?", args);
            updateCurs.moveToFirst();
            updateCurs.close();
        }
    }

    /**
     * Upserts one anime and its tag links. Tags arrive space-separated, so "4 17 23" gives three
     * anime_tags rows.
     */
    private void setAnime(AnimeResponse anime) {
        String[] tags = anime.tags.trim().split(" ");
        anime.video = anime.video.trim().replace("  ", " ");

        String[] search = new String[]{""+anime.id};
        Cursor enterCursor = this.database.rawQuery("SELECT id FROM anime WHERE id = ?", search);
        enterCursor.moveToFirst();
        if (enterCursor.getCount() == 0)
        {
            enterCursor.close();

            // A new anime gets age_id 1, base_id 6 and "0" for authors and producers; "0" is the
            // value getAnimeInnerFunc reads as an empty list. setAnimeExtra replaces these later.
            String[] args = new String[]{""+anime.id, anime.nameJapan, anime.name, anime.description, ""+anime.size, ""+anime.year,
                    anime.alterName, ""+anime.rating, anime.video, "1", "6", "0", "0"};
            Cursor saveCurs = this.database.rawQuery("INSERT INTO anime (id, name_japan, name, description, size, year, alter_name, raiting, video, age_id, base_id, author_id, producer_id) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
            saveCurs.moveToFirst();
            saveCurs.close();

            if(anime.tags != null && anime.tags.length() > 0){
                for (String tag : tags){
                    args = new String[]{""+anime.id, tag};
                    saveCurs = this.database.rawQuery("INSERT INTO anime_tags (anime_id, tag_id) VALUES (?, ?)", args);
                    saveCurs.moveToFirst();
                    saveCurs.close();
                }
            }
        }
        else
        {
            enterCursor.close();

            // The update touches only the descriptive columns, so age, base, authors and producers
            // set by setAnimeExtra are kept.
            String[] args = new String[]{anime.nameJapan, anime.name, anime.description, ""+anime.size, ""+anime.year,
                                    anime.alterName, ""+anime.rating, anime.video, ""+anime.id};
            Cursor updateCurs = this.database.rawQuery("UPDATE anime SET name_japan = ?, name = ?, description = ?, size = ?, year = ?, alter_name = ?, raiting = ?, video = ? " +
                    "WHERE id = ?", args);
            updateCurs.moveToFirst();
            updateCurs.close();
            // Links are replaced only when the response has tags; an empty tag string leaves the
            // old links in place.
            if(anime.tags != null && anime.tags.length() > 0){
                args = new String[]{""+anime.id};
                updateCurs = this.database.rawQuery("DELETE FROM anime_tags WHERE anime_id=?", args);
                updateCurs.moveToFirst();
                updateCurs.close();
                for (String tag : tags){
                    args = new String[]{""+anime.id, tag};
                    updateCurs = this.database.rawQuery("INSERT INTO anime_tags (anime_id, tag_id) VALUES (?, ?)", args);
                    updateCurs.moveToFirst();
                    updateCurs.close();
                }
            }
        }
    }

    /**
     * Synchronized so the read-then-write below cannot interleave with another setter on the
     * shared instance. Status 0 clears, 1 to 5 is stored, and any other value changes nothing.
     */
    public synchronized void setAnimeStatus(int anime_id, int status){
        open();
        String[] search_anime = new String[]{""+anime_id};
        Cursor cursor = this.database.rawQuery("SELECT anime_id, favorite, status, score FROM user_anime where anime_id = ?", search_anime);
        int scor;
        boolean fav;
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            fav = cursor.getInt(1) == 1;
            scor = cursor.getInt(3);

            cursor.close();
            // Example: a row with favorite 0 and score 0 is deleted when status becomes 0; with
            // favorite 1 the row stays and only status is set to 0.
            if(status==0){
                if(!fav && scor <= 0){
                    cursor = this.database.rawQuery("DELETE FROM user_anime WHERE anime_id = ?", search_anime);
                    cursor.moveToFirst();
                    cursor.close();
                }else{
                    String[] args = new String[]{"0", ""+anime_id};
                    cursor = this.database.rawQuery("UPDATE user_anime SET status = ? where anime_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }else if(status<6 && status>0){
                String[] args = new String[]{""+status, ""+anime_id};
                cursor = this.database.rawQuery("UPDATE user_anime SET status = ? where anime_id = ?", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }else{
            cursor.close();
            // Without a row, only a status of 1 to 5 creates one, with favorite and score 0.
            if(status<6 && status>0){
                String[] args = new String[]{""+anime_id, "0", ""+status, "0"};
                cursor = this.database.rawQuery("INSERT INTO user_anime (anime_id, favorite, status, score) VALUES (?, ?, ?, ?)", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }
        close();
    }

    /**
     * Synchronized like setAnimeStatus; sets or clears the favorite flag and removes the row once
     * no mark remains.
     */
    public synchronized void setAnimeFavorite(int anime_id, boolean isFav){
        open();
        String[] search_anime = new String[]{""+anime_id};
        Cursor cursor = this.database.rawQuery("SELECT anime_id, favorite, status, score FROM user_anime where anime_id=?", search_anime);
        int stat, scor;
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            stat = cursor.getInt(2);
            scor = cursor.getInt(3);

            cursor.close();
            // A positive score keeps the row, with the flag as given.
            if(!isFav && scor <= 0){
                // Example: clearing the favorite with score 0 and status 3 keeps the row with
                // favorite 0; with status 0 the row is deleted.
                if(stat > 0){
                    String[] args = new String[]{"0", ""+anime_id};
                    cursor = this.database.rawQuery("UPDATE user_anime SET favorite = ? where anime_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                }else{
                    cursor = this.database.rawQuery("DELETE FROM user_anime WHERE anime_id = ?", search_anime);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }else{
                String[] args = new String[]{isFav ? "1" : "0", ""+anime_id};
                cursor = this.database.rawQuery("UPDATE user_anime SET favorite = ? where anime_id = ?", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }else{
            cursor.close();
            // With no row, clearing the favorite has nothing to change, so only isFav true inserts
            // a row.
            if(isFav){
                String[] args = new String[]{""+anime_id, "1", "0", "0"};
                cursor = this.database.rawQuery("INSERT INTO user_anime (anime_id, favorite, status, score) VALUES (?, ?, ?, ?)", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }
        close();
    }

    /**
     * Synchronized like the other setters; a score of 0 clears, 1 to 10 is stored, and any other
     * value changes nothing.
     */
    public synchronized void setAnimeScore(int anime_id, int score){
        open();
        String[] search_anime = new String[]{""+anime_id};
        Cursor cursor = this.database.rawQuery("SELECT anime_id, favorite, status, score FROM user_anime where anime_id = ?", search_anime);
        int stat;
        boolean fav;
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            fav = cursor.getInt(1) == 1;
            stat = cursor.getInt(2);

            cursor.close();
            // Example: score 0 on a row with favorite 0 and status 0 deletes the row; if either of
            // them is set, only the score becomes 0.
            if(score==0){
                if(!fav && stat <= 0){
                    cursor = this.database.rawQuery("DELETE FROM user_anime WHERE anime_id = ?", search_anime);
                    cursor.moveToFirst();
                    cursor.close();
                }else{
                    String[] args = new String[]{"0", ""+anime_id};
                    cursor = this.database.rawQuery("UPDATE user_anime SET score = ? where anime_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }else if(score<11 && score>0){
                String[] args = new String[]{""+score, ""+anime_id};
                cursor = this.database.rawQuery("UPDATE user_anime SET score = ? where anime_id = ?", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }else{
            cursor.close();
            if(score<11 && score>0){
                String[] args = new String[]{""+anime_id, "0", "0", ""+score};
                cursor = this.database.rawQuery("INSERT INTO user_anime (anime_id, favorite, status, score) VALUES (?, ?, ?, ?)", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }
        close();
    }

    /**
     * Copies a server profile into user_anime and user_seasons, upserting each entry by id. Values
     * are written as given, zeros included, so these rows are not deleted like in the setters;
     * local rows absent from the response stay, no transaction is used, and the result is always
     * true.
     */
    public Boolean insertInLocalDB(UserProfileResponse resp){
        open();
        if(resp.userAnime!=null) {
            for (int i = 0; i < resp.userAnime.size(); i++) {
                String anime_id = resp.userAnime.get(i).animeId;
                UserAnime a = new UserAnime(Integer.valueOf(anime_id),
                        resp.userAnime.get(i).animeStatus,
                        resp.userAnime.get(i).animeFavorite,
                        resp.userAnime.get(i).animeScore);

                String[] search_anime = new String[]{"" + anime_id};
                Cursor cursor = this.database.rawQuery("SELECT anime_id, favorite, status, score FROM user_anime where anime_id = ?", search_anime);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    cursor.close();

                    // The UPDATE binds status, favorite, score in SET order, while the INSERT
                    // below binds favorite, status, score; each array must follow its own
                    // statement.
                    String[] args = new String[]{"" + a.getStatus(), "" + a.getIsFavorite(), "" + a.getScore(), "" + anime_id};
                    cursor = this.database.rawQuery("UPDATE user_anime SET status = ?, favorite = ?, score = ? where anime_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                } else {
                    cursor.close();

                    String[] args = new String[]{"" + anime_id, "" + a.getIsFavorite(), "" + a.getStatus(), "" + a.getScore()};
                    cursor = this.database.rawQuery("INSERT INTO user_anime (anime_id, favorite, status, score) VALUES (?, ?, ?, ?)", args);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }
        }
        if(resp.userSeason!=null) {
            for (int i = 0; i < resp.userSeason.size(); i++) {
                String season_id = resp.userSeason.get(i).seasonId;
                UserSeasonModel s = new UserSeasonModel();
                s.seasonId = season_id;
                s.seasonStatus = resp.userSeason.get(i).seasonStatus;
                s.seasonLastNum = resp.userSeason.get(i).seasonLastNum;

                String[] search_season = new String[]{"" + season_id};
                Cursor cursor = this.database.rawQuery("SELECT season_id, status, series FROM user_seasons where season_id = ?", search_season);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    cursor.close();

                    // The id is bound last for the WHERE clause; the insert below puts it first.
                    String[] args = new String[]{"" + s.seasonStatus, "" + s.seasonLastNum, "" + s.seasonId};
                    cursor = this.database.rawQuery("UPDATE user_seasons SET status = ?, series = ? where season_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                } else {
                    cursor.close();

                    String[] args = new String[]{season_id, "" + s.seasonStatus, "" + s.seasonLastNum};
                    cursor = this.database.rawQuery("INSERT INTO user_seasons (season_id, status, series) VALUES (?, ?, ?)", args);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }
        }
        close();
        return true;
    }

    /**
     * Reads every user_anime and user_seasons row into a response object; a list is assigned only
     * when its table has rows.
     */
    public UserProfileResponse getUserProfileLocal(){
        open();
        Cursor cc = this.database.rawQuery("SELECT anime_id, favorite, status, score FROM user_anime ", new String[]{});
        cc.moveToFirst();
        UserProfileResponse resp = new UserProfileResponse();
        if(cc.getCount()>0){
            ArrayList<UserAnimeModel> list = new ArrayList<>();
            do {
                UserAnimeModel uam = new UserAnimeModel();
                uam.animeId = cc.getString(0);
                // Any positive stored flag becomes 1, so the response only carries 0 or 1.
                uam.animeFavorite = cc.getInt(1)>0 ? 1 : 0;
                uam.animeStatus = cc.getInt(2);
                uam.animeScore = cc.getInt(3);

                list.add(uam);
            }while (cc.moveToNext());

            resp.userAnime = list;
        }
        cc.close();

        cc = this.database.rawQuery("SELECT season_id, status, series FROM user_seasons ", new String[]{});
        cc.moveToFirst();
        if(cc.getCount()>0){
            ArrayList<UserSeasonModel> list = new ArrayList<>();
            do {
                UserSeasonModel us = new UserSeasonModel();
                us.seasonId = cc.getString(0);
                us.seasonStatus = cc.getInt(1);
                us.seasonLastNum = cc.getInt(2);

                list.add(us);
            }while (cc.moveToNext());

            resp.userSeason = list;
        }
        cc.close();
        close();
        return resp;
    }

    /**
     * An empty where clause adds no WHERE, so every row of both user tables is removed while
     * catalog tables stay.
     */
    public void clearLocalProfile(){
        open();
        this.database.delete("user_anime", "", new String[]{});
        this.database.delete("user_seasons", "", new String[]{});
        close();
    }

    /**
     * Wraps getAllAgesDB; an error is replaced by a source that emits nothing.
     */
    public Observable<ArrayList<Age>> getAllAges(){
        return Observable.fromCallable(this::getAllAgesDB)
                .onErrorResumeNext(observer -> {});
    }

    private ArrayList<Age> getAllAgesDB() {
        open();
        ArrayList<Age> ages = new ArrayList<>();
        // Ages come back sorted by min_age, lowest first.
        Cursor cursor = this.database.rawQuery("SELECT DISTINCT ar.id, ar.min_age FROM age_raiting ar ORDER BY ar.min_age", new String[]{});
        if(cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();

            do{
                Age age = new Age(cursor.getInt(0), cursor.getInt(1));
                ages.add(age);
            }while (cursor.moveToNext());


        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return ages;
    }

    /**
     * One query per id keeps the input order; ids with no base row are left out.
     */
    public ArrayList<Base> getAllBases(ArrayList<Integer> base_id_list){
        open();
        ArrayList<Base> baseList = new ArrayList<>();
        for (int i = 0; i < base_id_list.size(); i++){
            String[] search = new String[]{String.valueOf(base_id_list.get(i))};
            Cursor cursor = this.database.rawQuery("SELECT b.name FROM base b WHERE b.id = ?", search);
            cursor.moveToFirst();
            if(cursor.getCount() > 0){
                baseList.add(new Base(base_id_list.get(i), cursor.getString(0)));
            }
            cursor.close();
        }
        close();
        return baseList;
    }

    /**
     * Returns ids of anime where author_id appears in the author or producer list, highest rating
     * first. The LIKE only narrows rows, since '%12%' also matches "112;5"; the loops below keep
     * an anime only when one split token equals "12" exactly.
     */
    public ArrayList<Integer> getAuthorAnimeIdList(int author_id){
        open();
        ArrayList<Integer> anime_id_list = new ArrayList<>();
        String[] search = new String[]{};
        Cursor cursor = this.database.rawQuery(
                "SELECT DISTINCT a.id, a.author_id, a.producer_id " +
                        "FROM anime a " +
                        "WHERE a.author_id LIKE '%"+author_id+"%' " +
                            "OR a.producer_id LIKE '%"+author_id+"%' " +
                        "ORDER BY a.raiting DESC", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                String[] aui = cursor.getString(1).split(";");
                String[] pui = cursor.getString(2).split(";");
                boolean isAuthor = false;
                for (int j = 0; j < aui.length; j++){
                    if (aui[j].equals(""+author_id)) {
                        isAuthor = true;
                        break;
                    }
                }
                // Producers are checked only when the id was not found among the authors.
                if (!isAuthor) {
                    for (int j = 0; j < pui.length; j++) {
                        if (pui[j].equals("" + author_id))
                            isAuthor = true;
                    }
                }

                if (isAuthor) {
                    anime_id_list.add(cursor.getInt(0));
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return anime_id_list;
    }

    /**
     * Anime linked to the tag, highest rating first, without id 2200.
     */
    public ArrayList<Integer> getTagAnimeIdList(int tag_id){
        open();
        ArrayList<Integer> anime_id_list = new ArrayList<>();
        String[] search = new String[]{""+tag_id};
        Cursor cursor = this.database.rawQuery("SELECT DISTINCT a.id FROM anime a INNER JOIN anime_tags at ON at.anime_id = a.id " +
                "WHERE at.tag_id = ? and a.id <> 2200 ORDER BY a.raiting DESC", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                anime_id_list.add(cursor.getInt(0));
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return anime_id_list;
    }

    /**
     * Returns an empty string when no author has this id.
     */
    public String getAuthor(int author_id){
        open();
        String author = "";
        String[] search = new String[]{""+author_id};
        Cursor cursor = this.database.rawQuery("SELECT author FROM authors WHERE id = ?", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            author = cursor.getString(0);
        }
        cursor.close();
        close();
        return author;
    }

    /**
     * Returns an empty string when no tag has this id.
     */
    public String getTag(int tag_id){
        open();
        String tag = "";
        String[] search = new String[]{""+tag_id};
        Cursor cursor = this.database.rawQuery("SELECT name FROM tags WHERE id = ?", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            tag = cursor.getString(0);
        }
        cursor.close();
        close();
        return tag;
    }

    /**
     * Exact name match; 0 means no tag was found.
     */
    public int getTagId(String tag){
        open();
        int id = 0;
        String[] search = new String[]{tag};
        Cursor cursor = this.database.rawQuery("SELECT id FROM tags WHERE name = ?", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();

            id = cursor.getInt(0);
        }
        cursor.close();
        close();
        return id;
    }

    /**
     * True when a row with this id exists; the name column only serves to produce a row.
     */
    public boolean hasAnimeId(int anime_id){
        open();
        String[] search = new String[]{""+anime_id};
        Cursor cursor = this.database.rawQuery("SELECT name FROM anime WHERE id = ?", search);
        boolean hasId = false;
        if(cursor.getCount() > 0){
            hasId = true;
        }
        cursor.close();
        close();
        return hasId;
    }

    /**
     * doOnError only observes with an empty action, so an error still reaches the subscriber.
     */
    public Observable<List<Anime>> updateStatuses(List<Anime> anime_list){
        return Observable.fromCallable(() -> updateStatusesDB(anime_list))
                .doOnError(throwable -> {});
    }

    /**
     * Refreshes status and favorite on the given anime objects in place and returns the same list;
     * an anime without a user_anime row gets status 0 and favorite false. An empty list returns at
     * once without opening.
     */
    private List<Anime> updateStatusesDB(List<Anime> anime_list){
        if(anime_list.size()>0) {
            open();
            String[] search = new String[]{"" + anime_list.get(0).getId()};
            Cursor cursor = this.database.rawQuery("SELECT ua.status, ua.favorite FROM user_anime ua WHERE ua.anime_id = ?", search);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                anime_list.get(0).setStatus(cursor.getInt(0));
                anime_list.get(0).setFavorite(cursor.getInt(1) == 1);
            } else {
                anime_list.get(0).setStatus(0);
                anime_list.get(0).setFavorite(false);
            }

            for (int i = 1; i < anime_list.size(); i++) {
                // Closes the previous cursor before reusing the variable; the last one is closed
                // after the loop.
                cursor.close();
                search = new String[]{"" + anime_list.get(i).getId()};
                cursor = this.database.rawQuery("SELECT ua.status, ua.favorite FROM user_anime ua WHERE ua.anime_id = ?", search);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    anime_list.get(i).setStatus(cursor.getInt(0));
                    anime_list.get(i).setFavorite(cursor.getInt(1) == 1);
                } else {
                    anime_list.get(i).setStatus(0);
                    anime_list.get(i).setFavorite(false);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return  anime_list;
    }

    /**
     * Maps each season linked to aId, or to any anime sharing a franchise with aId, to whether it
     * was reached only through another anime. The HashMap does not keep the ORDER BY order.
     */
    public HashMap<Integer, Boolean> getAllSeasonsIdList(int aId){
        HashMap<Integer, Boolean> map = new HashMap<>();
        open();
        String[] search = new String[]{""+aId, ""+aId};
        Cursor cursor = this.database.rawQuery("select DISTINCT s.id, ase.anime_id \n" +
                "from seasons s left join anime_seasons ase on s.id = ase.season_id \n" +
                "where ase.anime_id = ? or ase.anime_id in \n" +
                "(select anime_id from franchise where fr_id in \n" +
                "(select fr_id from franchise where anime_id = ?)) \n" +
                "ORDER BY s.year, ase.id", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                int s_id = cursor.getInt(0);
                boolean isOtherAnime = cursor.getInt(1) != aId;

                // A false value may overwrite an earlier true, never the reverse. Example: season
                // 5 linked to aId and to anime 9 ends as 5 → false in either row order.
                if(!map.containsKey(s_id) || !isOtherAnime)
                    map.put(s_id, isOtherAnime);
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return map;
    }

    /**
     * Same pattern as updateStatuses: errors are observed by an empty action and still delivered.
     */
    public Observable<List<Season>> updateSeasonStatuses(List<Season> seasons){
        return Observable.fromCallable(() -> updateSeasonStatusesDB(seasons))
                .doOnError(throwable -> {});
    }

    /**
     * Sets the user status on each given season in place, using 0 when no user_seasons row exists;
     * an empty list skips the database entirely.
     */
    private List<Season> updateSeasonStatusesDB(List<Season> seasons){
        if(seasons.size()>0) {
            open();
            String[] search = new String[]{"" + seasons.get(0).getId()};
            Cursor cursor = this.database.rawQuery("SELECT us.status FROM user_seasons us WHERE us.season_id = ?", search);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                seasons.get(0).setUserStatus(cursor.getInt(0));
            } else {
                seasons.get(0).setUserStatus(0);
            }

            for (int i = 1; i < seasons.size(); i++) {
                cursor.close();
                search = new String[]{"" + seasons.get(i).getId()};
                cursor = this.database.rawQuery("SELECT us.status FROM user_seasons us WHERE us.season_id = ?", search);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    seasons.get(i).setUserStatus(cursor.getInt(0));
                } else {
                    seasons.get(i).setUserStatus(0);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return  seasons;
    }

    public Observable<Boolean> updateMapSeasonsObservable(){
        return Observable.fromCallable(this::updateSeasonsMap);
    }

    /**
     * Reads every season and hands the map to App.Companion.setAllSeasons; any error from the read
     * reaches the subscriber.
     */
    private Boolean updateSeasonsMap(){
        HashMap<Integer, Season> seasons = getAllSeasons();

        App.Companion.setAllSeasons(seasons);

        return true;
    }

    public Observable<HashMap<Integer, Season>> getAllSeasonsObservable(){
        return Observable.fromCallable(this::getAllSeasons);
    }

    /**
     * Reads the highest season id first, then loads the seasons in batches of 500 by id. Each
     * batch opens and closes the database on its own.
     */
    private HashMap<Integer, Season> getAllSeasons(){
        HashMap<Integer, Season> map = new HashMap<>();
        int stepLen = 500;
        open();
        // If no season row yields a positive id, maxId stays at or below 0 and the loop never
        // runs, giving an empty map.
        Cursor cc = this.database.rawQuery("select max(id) from seasons", new String[]{});
        int maxId = 0;
        if(cc.getCount() > 0){
            cc.moveToFirst();
            maxId = cc.getInt(0);
        }
        cc.close();
        close();
        // Batches go by id range, not by row position: with a highest id of 1200 the ranges are
        // (0,500], (500,1000] and (1000,1500], so sparse ids are loaded too.
        for(int id = 0; id < maxId; id+=stepLen){
            map = getPartSeasons(map, id, id+stepLen);
        }

        return map;
    }

    /**
     * Adds the seasons with from_id < id ≤ to_id to the given map and returns that same map,
     * joined with their user status.
     */
    private HashMap<Integer, Season> getPartSeasons(HashMap<Integer, Season> map, int from_id, int to_id){
        open();
        Cursor cc = this.database.rawQuery("select s.id, s.name_japan, s.name, s.description, s.raiting, s.alter_name, s.image, s.year, s.type, s.size, s.time, s.studio_id, s.video, s.status, s.anons_date, s.series_done, use.status \n" +
                "from seasons s left join user_seasons use on s.id = use.season_id  where s.id > ? and s.id <= ?", new String[]{""+from_id, ""+to_id});
        if(cc.getCount() > 0){
            cc.moveToFirst();
            do{
                // The rating is read as a string and parsed with Double.valueOf; false is passed
                // for the other-anime flag.
                Season season = new Season(cc.getInt(0), cc.getString(1), cc.getString(2), cc.getString(3),
                        Double.valueOf(cc.getString(4)), cc.getString(5), cc.getString(6), cc.getInt(7),
                        cc.getString(8), cc.getInt(9), cc.getInt(10), cc.getString(11), cc.getString(12),
                        cc.getInt(13), cc.getString(14), false, cc.getInt(15));

                // The left join leaves use.status NULL for seasons the user never marked, and
                // those get status 0.
                if(cc.getString(16) == null)
                    season.setUserStatus(0);
                else season.setUserStatus(cc.getInt(16));

                map.put(season.getId(), season);
            }while (cc.moveToNext());

        }
        cc.close();
        close();
        return map;
    }

    /**
     * Synchronized like the anime setters; series 0 clears, any positive value is stored, and a
     * negative value changes nothing. A row is deleted when both status and series would be 0.
     */
    public synchronized void setSeasonSeries(int season_id, int series){
        open();
        String[] search = new String[]{""+season_id};
        Cursor cursor = this.database.rawQuery("SELECT season_id, status, series FROM user_seasons where season_id = ?", search);
        int status;
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            status = cursor.getInt(1);

            cursor.close();
            if(series==0){
                // Example: clearing series on a row with status 2 keeps it with series 0; with
                // status 0 the row is deleted.
                if(status> 0){
                    String[] args = new String[]{"0", ""+season_id};
                    cursor = this.database.rawQuery("UPDATE user_seasons SET series = ? where season_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                }else{
                    cursor = this.database.rawQuery("DELETE FROM user_seasons WHERE season_id = ?", search);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }else if(series> 0){
                String[] args = new String[]{""+series, ""+season_id};
                cursor = this.database.rawQuery("UPDATE user_seasons SET series = ? where season_id = ?", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }else{
            cursor.close();
            if(series> 0){
                String[] args = new String[]{""+season_id, "0", ""+series};
                cursor = this.database.rawQuery("INSERT INTO user_seasons (season_id, status, series) VALUES (?, ?, ?)", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }
        close();
    }

    /**
     * Status 0 clears and 1 to 5 is stored; other values change nothing, and the row is deleted
     * when series is also 0.
     */
    public synchronized void setSeasonStatus(int season_id, int status){
        open();
        String[] search = new String[]{""+season_id};
        Cursor cursor = this.database.rawQuery("SELECT season_id, status, series FROM user_seasons where season_id = ?", search);
        int series;
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            series = cursor.getInt(2);

            cursor.close();
            if(status==0){
                if(series > 0) {
                    String[] args = new String[]{"0", "" + season_id};
                    cursor = this.database.rawQuery("UPDATE user_seasons SET status = ? where season_id = ?", args);
                    cursor.moveToFirst();
                    cursor.close();
                }else{
                    cursor = this.database.rawQuery("DELETE FROM user_seasons WHERE season_id = ?", search);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }else if(status < 6 && status > 0){
                String[] args = new String[]{""+status, ""+season_id};
                cursor = this.database.rawQuery("UPDATE user_seasons SET status = ? where season_id = ?", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }else{
            cursor.close();
            if(status<6 && status>0){
                String[] args = new String[]{""+season_id, ""+status, "0"};
                cursor = this.database.rawQuery("INSERT INTO user_seasons (season_id, status, series) VALUES (?, ?, ?)", args);
                cursor.moveToFirst();
                cursor.close();
            }
        }
        close();
    }

    /**
     * Expects the season to exist, since the row is read without a count check. It adds the user
     * status and series, then resolves the semicolon studio list against the studious table.
     */
    public Season getSeason(int seasonId){
        open();
        Season season;
        Cursor cursor = this.database.rawQuery("SELECT id, name_japan, name, description, raiting, image, year, type, size, time, studio_id, video, status, anons_date, series_done " +
                "FROM seasons WHERE id = ?", new String[]{""+seasonId});
        cursor.moveToFirst();
        season = new Season(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), Double.valueOf(cursor.getString(4)), cursor.getString(5),
                cursor.getInt(6), cursor.getString(7), cursor.getInt(8), cursor.getInt(9),
                cursor.getString(10), cursor.getString(11), cursor.getInt(12), cursor.getString(13),
                cursor.getInt(14));
        Cursor cursor2 = this.database.rawQuery("SELECT status, series FROM user_seasons where season_id = ?", new String[]{""+seasonId});
        cursor2.moveToFirst();
        if(cursor2.getCount()>0){
            season.setUserStatus(cursor2.getInt(0));
            season.setUserSeries(cursor2.getInt(1));
        }

        // Example: studio ids "3;8" where only 3 has a row yield sid ["3"] and one Studio, so the
        // two lists stay parallel.
        if(season.getStudioId().length() > 0){
            String[] studiesId = season.getStudioId().trim().split(";");
            List<String> sid = new ArrayList<>();
            List<Studio> studios = new ArrayList<>();
            for (int i = 0; i < studiesId.length; i++){
                // Closes the cursor from the previous step before reassigning it; the last one is
                // closed after the block.
                cursor2.close();
                cursor2 = this.database.rawQuery("SELECT id, name, image FROM studious WHERE id = ?", new String[]{studiesId[i]});

                cursor2.moveToFirst();
                if (cursor2.getCount() > 0) {
                    sid.add(studiesId[i]);
                    // The third Studio argument is true when the stored image string is not empty.
                    studios.add(new Studio(cursor2.getInt(0), cursor2.getString(1), !cursor2.getString(2).equals("")));
                }
            }
            season.setStudiousId(sid);
            season.setStudious(studios);

        }

        cursor2.close();

        cursor.close();
        close();
        return season;
    }

    /**
     * Returns seasons whose semicolon studio list contains this id exactly. The LIKE '%3%' also
     * matches "13;30"; the split check then keeps the season only when a token equals "3".
     */
    public List<Integer> getStudioSeasonsIdList(String studie_id){
        List<Integer> seasons = new ArrayList<>();
        open();
        Cursor cursor = this.database.rawQuery("select DISTINCT s.id, s.studio_id \n" +
                "from seasons s \n" +
                "WHERE s.studio_id LIKE ? ", new String[]{"%"+studie_id+"%"});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                int s_id = cursor.getInt(0);
                String[] studies = cursor.getString(1).trim().split(";");
                for (String study : studies){
                    if(study.equals(studie_id)){
                        seasons.add(s_id);
                        break;
                    }
                }

            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return seasons;
    }

    /**
     * Returns an empty string when no studio has this id.
     */
    public String getStudio(String studie_id){
        open();
        String name = "";
        Cursor cursor = this.database.rawQuery("SELECT name FROM studious WHERE id = ?", new String[]{studie_id});

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            name = cursor.getString(0);
        }
        cursor.close();
        close();
        return name;
    }

    public Observable<HashMap<String, String>> getReplacementsObservable(){
        return Observable.fromCallable(this::getReplacements);
    }

    /**
     * A failed read is tried once more; a second failure propagates to the Observable's
     * subscriber.
     */
    private HashMap<String, String> getReplacements(){
        HashMap<String, String> map;
        try{
            map = getReplacementsInner();
        }catch (Exception e){
            map = getReplacementsInner();
        }
        return map;
    }

    /**
     * Maps original to mirror for every stored pair; when two rows share an original, the later
     * row read wins.
     */
    private HashMap<String, String> getReplacementsInner(){
        HashMap<String, String> map = new HashMap<>();
        open();
        Cursor c = this.database.rawQuery("SELECT original, mirror FROM replacements", new String[]{});
        c.moveToFirst();
        if(c.getCount()>0){
            do{
                map.put(c.getString(0), c.getString(1));
            }while (c.moveToNext());
        }
        c.close();
        close();
        return map;
    }

    /**
     * Anime linked to the season, highest rating first.
     */
    public ArrayList<Integer> getSeasonAnimeIdList(int season_id){
        open();
        ArrayList<Integer> anime_id_list = new ArrayList<>();
        String[] search = new String[]{""+season_id};
        Cursor cursor = this.database.rawQuery("SELECT DISTINCT a.id FROM anime a INNER JOIN anime_seasons ase ON ase.anime_id = a.id " +
                "WHERE ase.season_id = ? ORDER BY a.raiting DESC", search);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                anime_id_list.add(cursor.getInt(0));
            }while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return anime_id_list;
    }

    public Observable<Boolean> updateMapAnimeObservable(){
        return Observable.fromCallable(this::updateAnimeMap);
    }

    /**
     * Reads every anime with its tags and hands the map to App.Companion.setAllAnime; errors reach
     * the subscriber.
     */
    private Boolean updateAnimeMap(){
        HashMap<Integer, AnimeTags> animeMap = getAllAnime();

        App.Companion.setAllAnime(animeMap);

        return true;
    }

    public Observable<HashMap<Integer, AnimeTags>> getAllAnimeObservable(){
        return Observable.fromCallable(this::getAllAnime);
    }

    /**
     * Groups the joined rows into one AnimeTags per anime id, with one extra detail query each
     * time a new id starts.
     */
    private HashMap<Integer, AnimeTags> getAllAnime(){
        open();
        HashMap<Integer, AnimeTags> map = new HashMap<>();

        // Sorting by anime id after raiting keeps all tag rows of one anime next to each other.
        // The grouping loop below depends on that, and the HashMap it fills does not keep this
        // order. An anime without tags gives one row with a NULL tag_id, and no tag.
        Cursor cursor = this.database.rawQuery("SELECT DISTINCT a.id, at.tag_id FROM anime a " +
                "LEFT JOIN anime_tags at ON a.id = at.anime_id " +
                "WHERE a.id <> 2200 " +
                "ORDER BY a.raiting, a.id, at.tag_id ", new String[]{});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            // The first anime's group and details are set up before the loop, which only handles
            // later rows.
            int anime_id = cursor.getInt(0);
            AnimeTags at = new AnimeTags(anime_id);

            Cursor anCursor = this.database.rawQuery("" +
                    "SELECT a.name_japan, a.name, a.description, a.year, a.alter_name, a.video, ar.min_age, a.size, a.raiting, ua.favorite, ua.status, a.base_id, a.author_id, a.producer_id " +
                    "FROM anime a " +
                    "LEFT JOIN user_anime ua ON a.id = ua.anime_id " +
                    "LEFT JOIN age_raiting ar ON a.age_id = ar.id " +
                    "WHERE a.id = ? ", new String[]{""+anime_id});
            anCursor.moveToFirst();
            Anime anime = new Anime(anime_id, anCursor.getString(0), anCursor.getString(1), anCursor.getString(2),
                    anCursor.getInt(3), anCursor.getString(4), anCursor.getString(5), anCursor.getInt(6), anCursor.getInt(7),
                    anCursor.getDouble(8), anCursor.getInt(9) == 1, anCursor.getInt(10), anCursor.getInt(11),
                    anCursor.getString(12), anCursor.getString(13));
            anCursor.close();
            at.setAnime(anime);

            if(!cursor.isNull(1))
                at.addTag(cursor.getInt(1));

            while (cursor.moveToNext()){
                int anime_id2 = cursor.getInt(0);
                // A new anime id means the current group is complete, so it is stored and a fresh
                // group with its own detail query begins.
                if(at.getAnimeId()!=anime_id2){
                    map.put(at.getAnimeId(), at);
                    at = new AnimeTags(anime_id2);
                    anCursor = this.database.rawQuery("" +
                            "SELECT a.name_japan, a.name, a.description, a.year, a.alter_name, a.video, ar.min_age, a.size, a.raiting, ua.favorite, ua.status, a.base_id, a.author_id, a.producer_id " +
                            "FROM anime a " +
                            "LEFT JOIN user_anime ua ON a.id = ua.anime_id " +
                            "LEFT JOIN age_raiting ar ON a.age_id = ar.id " +
                            "WHERE a.id = ? ", new String[]{""+anime_id2});
                    anCursor.moveToFirst();
                    anime = new Anime(anime_id2, anCursor.getString(0), anCursor.getString(1), anCursor.getString(2),
                            anCursor.getInt(3), anCursor.getString(4), anCursor.getString(5), anCursor.getInt(6), anCursor.getInt(7),
                            anCursor.getDouble(8), anCursor.getInt(9) == 1, anCursor.getInt(10), anCursor.getInt(11),
                            anCursor.getString(12), anCursor.getString(13));
                    at.setAnime(anime);
                    anCursor.close();
                }
                if(!cursor.isNull(1))
                    at.addTag(cursor.getInt(1));
            }

            // The last group is never closed by an id change inside the loop, so it is stored
            // here.
            map.put(at.getAnimeId(), at);
        }

        if (cursor != null) {
            cursor.close();
        }
        close();
        return map;
    }

    /**
     * Season whose anime_main_id is this anime; 0 when none, and the first returned row when
     * several match.
     */
    public int getSeasonIdByAnime(int anime_id){
        open();
        Cursor cursor = this.database.rawQuery("SELECT DISTINCT s.id FROM seasons s WHERE s.anime_main_id = ? ", new String[]{""+anime_id});
        cursor.moveToFirst();
        int season_id = 0;
        if(cursor.getCount()>0){
            season_id = cursor.getInt(0);
        }
        cursor.close();
        close();
        return season_id;
    }
}
