/*
 * Page kinds for the profile pager, where title becomes each tab's label.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.view

enum class ProfileFragments(val title: String) {
    PROFILE("Профиль"),
    AUTH("Логин"),
    REGISTER("Регистрация");
}
