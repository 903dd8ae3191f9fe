-- Rebuild the asset: rm -f src/main/assets/kokkuriDB.db && sqlite3 src/main/assets/kokkuriDB.db < src/main/assets/kokkuriDB.sql

-- Schema read by DatabaseAccess and DatabaseOpenHelper, with a small invented sample catalogue.
-- user_anime and user_seasons ship empty: an upgrade re-inserts the user's rows into them.
PRAGMA user_version = 16;
BEGIN;

CREATE TABLE age_raiting (id INTEGER PRIMARY KEY, min_age INTEGER NOT NULL);
CREATE TABLE base (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE tags (id INTEGER PRIMARY KEY, name TEXT NOT NULL, question TEXT NOT NULL);
CREATE TABLE authors (id INTEGER PRIMARY KEY, author TEXT NOT NULL);
CREATE TABLE studious (id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT NOT NULL DEFAULT '');

-- author_id and producer_id are ';'-separated author ids, '0' for none.
CREATE TABLE anime (
    id INTEGER PRIMARY KEY,
    name_japan TEXT NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    size INTEGER,
    year INTEGER,
    alter_name TEXT,
    raiting REAL,
    video TEXT NOT NULL DEFAULT '',
    age_id INTEGER NOT NULL DEFAULT 1,
    base_id INTEGER NOT NULL DEFAULT 6,
    author_id TEXT NOT NULL DEFAULT '0',
    producer_id TEXT NOT NULL DEFAULT '0'
);
CREATE TABLE anime_tags (id INTEGER PRIMARY KEY, anime_id INTEGER, tag_id INTEGER);

-- status: 0 released, 1 no video, 2 ongoing, 3 announced. size 10000: episode count unknown.
-- studio_id is a ';'-separated list of studio ids, '0' for none. time is minutes per episode.
CREATE TABLE seasons (
    id INTEGER PRIMARY KEY,
    name_japan TEXT NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    size INTEGER,
    year INTEGER,
    alter_name TEXT,
    raiting REAL NOT NULL DEFAULT 0,
    video TEXT NOT NULL DEFAULT '',
    type TEXT NOT NULL,
    time INTEGER,
    image TEXT,
    studio_id TEXT NOT NULL DEFAULT '0',
    status INTEGER,
    anime_main_id INTEGER,
    anons_date TEXT NOT NULL DEFAULT '',
    series_done INTEGER
);
CREATE TABLE anime_seasons (id INTEGER PRIMARY KEY, anime_id INTEGER, season_id INTEGER);
CREATE TABLE franchise (id INTEGER PRIMARY KEY, fr_id INTEGER, anime_id INTEGER);
CREATE TABLE replacements (id INTEGER PRIMARY KEY, original TEXT, mirror TEXT);

-- hide is only read when restoring from a database version 4 to 8.
CREATE TABLE user_anime (id INTEGER PRIMARY KEY, anime_id INTEGER, favorite INTEGER, status INTEGER,
    score INTEGER, hide INTEGER DEFAULT 0);
CREATE TABLE user_seasons (id INTEGER PRIMARY KEY, season_id INTEGER, status INTEGER, series INTEGER);

-- Sample catalogue. Every name and link below is invented.
INSERT INTO age_raiting (id, min_age) VALUES (1, 0), (2, 6), (3, 12), (4, 16), (5, 18);

INSERT INTO base (id, name) VALUES
    (1, 'Манга'), (2, 'Ранобэ'), (3, 'Оригинал'), (6, 'Другое');

INSERT INTO tags (id, name, question) VALUES
    (1, 'Комедия', 'Хочется посмеяться?'),
    (2, 'Драма', 'Готовы к грустной истории?'),
    (3, 'Мистика', 'Любите загадки и потустороннее?'),
    (4, 'Приключения', 'Хочется приключений?'),
    (5, 'Романтика', 'Нужна история о любви?'),
    (6, 'Повседневность', 'Хочется спокойной истории о буднях?'),
    (7, 'Фэнтези', 'Нравятся волшебные миры?'),
    (8, 'Меха', 'Интересны гигантские роботы?');

-- Id 13 lets author 3 be told apart from 13 (the author lookup matches LIKE '%3%').
INSERT INTO authors (id, author) VALUES
    (1, 'Сора Итиносэ'), (2, 'Рэн Кагаяма'), (3, 'Мику Хосидзора'), (4, 'Таро Ясумура'), (13, 'Юки Санагава');

INSERT INTO studious (id, name, image) VALUES
    (1, 'Студия Цукикагэ', 'studio-1'),
    (2, 'Ханаби Пикчерс', 'studio-2'),
    (3, 'Мастерская Кодама', '');

INSERT INTO anime (id, name_japan, name, description, size, year, alter_name, raiting, video, age_id, base_id, author_id, producer_id) VALUES
    (1, 'Tsuki no Neko', 'Лунный кот', 'Кот, который гуляет только при луне, ведёт школьницу через ночной город.', 12, 2015, 'Moon Cat', 8.4, 'https://video.example/anime/1', 3, 1, '1', '2'),
    (2, 'Hoshi no Niwa', 'Звёздный сад', 'Юная садовница выращивает цветы, которые светятся, когда падают звёзды.', 24, 2018, 'Star Garden', 7.9, 'https://video.example/anime/2', 4, 2, '3', '2;4'),
    (3, 'Shizuka na Kawa', 'Тихая река', 'Два брата возвращаются в деревню у реки, где выросли.', 1, 2012, '', 9.0, 'https://video.example/anime/3', 1, 3, '4', '3'),
    (4, 'Aki no Kaze', 'Осенний ветер', 'Отряд путешественников на старом роботе ищет край осенних земель.', 150, 2020, 'Autumn Wind', 7.2, 'https://video.example/anime/4', 2, 1, '13', '0'),
    (5, 'Hagane no Tsuru', 'Стальной журавль', 'Пилот стального журавля охраняет город от духов тумана.', 26, 2008, '', 6.8, '', 5, 2, '3', '1'),
    (6, 'Kami no Chouchin', 'Бумажный фонарь', 'Фонарщица зажигает бумажные фонари и слышит голоса их хозяев.', 10, 2010, 'Paper Lantern', 8.1, 'https://video.example/anime/6', 1, 6, '0', '0');

INSERT INTO anime_tags (anime_id, tag_id) VALUES
    (1, 1), (1, 4), (1, 7),
    (2, 2), (2, 4), (2, 5),
    (3, 1), (3, 2), (3, 6),
    (4, 4), (4, 7), (4, 8),
    (5, 2), (5, 3), (5, 8),
    (6, 1), (6, 3), (6, 7);

-- Season 1's first link goes through the replaced host; its second is a catalogue page without video.
INSERT INTO seasons (id, name_japan, name, description, size, year, alter_name, raiting, video, type, time, image, studio_id, status, anime_main_id, anons_date, series_done) VALUES
    (1, 'Tsuki no Neko', 'Лунный кот', 'Первый сезон.', 12, 2015, 'Moon Cat', 8.4, 'https://old-mirror.example/watch/tsuki-no-neko https://shikimori.example/animes/tsuki-no-neko', 'TV', 24, 'season-1', '1', 0, 1, '', 12),
    (2, 'Tsuki no Neko: Hoshi e', 'Лунный кот: К звёздам', 'Фильм, где кот встречает садовницу звёзд.', 1, 2019, '', 8.0, 'https://video.example/watch/tsuki-no-neko-movie', 'Movie', 95, 'season-2', '1;2', 0, 1, '', 1),
    (3, 'Hoshi no Niwa', 'Звёздный сад', 'Первый сезон.', 24, 2018, 'Star Garden', 7.9, 'https://video.example/watch/hoshi-no-niwa', 'TV', 24, 'season-3', '2', 0, 2, '', 24),
    (4, 'Shizuka na Kawa', 'Тихая река', 'Одна длинная серия.', 1, 2012, '', 9.0, 'https://video.example/watch/shizuka-na-kawa', 'OVA', 50, 'season-4', '3', 0, 3, '', 1),
    (5, 'Hagane no Tsuru', 'Стальной журавль', 'Первый сезон.', 26, 2008, '', 6.8, '', 'TV', 24, 'season-5', '1;3', 1, 5, '', 26),
    (6, 'Aki no Kaze', 'Осенний ветер', 'Длинный сериал, ещё выходит.', 150, 2020, 'Autumn Wind', 7.2, 'https://video.example/watch/aki-no-kaze', 'TV', 23, 'season-6', '3', 2, 4, '14.10.2025', 140),
    (7, 'Aki no Kaze: Fuyu', 'Осенний ветер: Зима', 'Продолжение объявлено.', 10000, 2026, '', 0, '', 'TV', 0, 'season-7', '3', 3, 4, 'весна 2026', 0),
    (8, 'Kami no Chouchin', 'Бумажный фонарь', 'Сетевой сериал.', 10, 2010, 'Paper Lantern', 8.1, 'https://video.example/watch/kami-no-chouchin', 'ONA', 12, 'season-8', '0', 0, 6, '', 10);

INSERT INTO anime_seasons (anime_id, season_id) VALUES
    (1, 1), (1, 2), (2, 2), (2, 3), (3, 4), (4, 6), (4, 7), (5, 5), (6, 8);

INSERT INTO franchise (fr_id, anime_id) VALUES (1, 1), (1, 2), (2, 3), (2, 6);

INSERT INTO replacements (id, original, mirror) VALUES (1, 'https://old-mirror.example', 'https://video.example');

COMMIT;
