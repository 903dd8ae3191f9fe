/*
 * Tab kinds for the seasons screen, each with its displayed title.
 */
package tesla.lili.kokkurianime.presentation.screen.seasons.view

enum class SeasonsFragments(val title: String) {
    CHRONO("Хронология"),
    FRANCHISE("Франшиза"),
    ALL("Все сезоны"),
    ONGOING("Онгоинги"),
    ANONS("Анонсы")
}
