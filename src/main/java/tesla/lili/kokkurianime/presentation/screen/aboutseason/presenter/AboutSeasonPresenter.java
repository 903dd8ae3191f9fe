/*
 * Drives a season screen. showSeason loads a Season from the database, keeps it with its id as
 * state for the later calls, and passes it to the view. setWord turns a studio name into that
 * studio's id. changeStatus and changeSeries send the season's status and count to the user
 * profile repository, and sendReply posts a reply with a bearer token. Network calls run on the io
 * scheduler and report back on the main thread. showSeason must run first, because setWord reads
 * season and the status calls use seasonId.
 */
package tesla.lili.kokkurianime.presentation.screen.aboutseason.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tesla.lili.kokkurianime.data.Season;
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest;
import tesla.lili.kokkurianime.presentation.application.App;
import tesla.lili.kokkurianime.presentation.screen.aboutseason.view.AboutSeasonView;
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter;

public class AboutSeasonPresenter extends BasePresenter<AboutSeasonView> {
  private Season season;
  /**
   * Stays 0 until showSeason sets it.
   */
  private int seasonId = 0;

  public AboutSeasonPresenter() {
  }

  public void showSeason(int id) {
    //инициализация состояния
    seasonId = id;
    season = App.databaseAccess.getSeason(id);

    mView.showSeason(season);
  }

  public void goToMenu() {
    //очищение выборок для дальнейшего потока
    App.Companion.getYearAnime().clear();
    App.Companion.getAgeAnime().clear();
    mView.goToMenu();
  }

  /**
   * Messages come from the doOnError and doOnComplete hooks. The empty error consumer in subscribe
   * stops RxJava from treating the error as unhandled.
   */
  public void sendReply(SendReplyRequest sendReplyRequest) {
    App.Companion.getRestApi().sendReply(sendReplyRequest, "Bearer " + App.Companion.getToken())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError((e) -> {
          mView.showMessage("Ошибка! " + e.getMessage());
        })
        .doOnComplete(() -> {
          mView.showMessage("Отправлено!");
        }).subscribe(() -> {}, e -> {});
  }

  public void setWord(String word) {
    // Example: "Bones, " becomes "Bones", which must equal a trimmed studio name exactly for a
    // match.
    word = word.replace(",", "").trim();
    String id = "";

    // Names and ids are read at the same index from two parallel lists, and the first match wins.
    // When nothing matches, the view is not called.
    for(int i = 0; i < season.getStudious().size(); i++) {
      String studio = season.getStudious().get(i).getName().trim();

      if(studio.equals(word)) {
        id = season.getStudiousId().get(i);
        break;
      }
    }

    if (id != "") {
      mView.showStudio(id);
    }
  }

  public void changeStatus(int status) {
    // Nothing happens unless this season is in the cache. The cache and the view are updated
    // before the request, and request errors or the 2 second timeout are ignored, so the local
    // change stays.
    Season cachedSeason = App.Companion.getAllSeasons().get(seasonId);
    if (cachedSeason != null) {
      cachedSeason.setUserStatus(status);
      mView.changeStatus(status);

      connect(App.Companion.getUserProfileRepo().setSeasonStatus(seasonId, status)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()).timeout(2L, TimeUnit.SECONDS)
          .subscribe(response -> {

          }, error -> {

          }));
    }
  }

  /**
   * Unlike changeStatus, this updates neither the cache nor the view, and request errors and
   * timeouts are ignored.
   */
  public void changeSeries(int count) {
    connect(App.Companion.getUserProfileRepo().setSeasonLastNum(seasonId, count)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).timeout(2L, TimeUnit.SECONDS)
        .subscribe(response -> {}, error -> {}));
  }
}
