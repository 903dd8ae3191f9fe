/*
 * Declares the Retrofit endpoints the app uses to reach its remote service, each returning an
 * RxJava Observable or Completable that does nothing until subscribed. Every path is an absolute
 * URL, so Retrofit uses it as given instead of resolving it against a base URL. Each method sends
 * a JSON body under a fixed Content-Type header. Every call except getToken adds an Authorization
 * header whose Kotlin default is evaluated at each call, so whatever App.token holds at that
 * moment is sent. Catalogue list calls pass the token as is, while profile and user-list calls
 * prefix it with Bearer.
 */
package tesla.lili.kokkurianime.data.api

import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import tesla.lili.kokkurianime.data.api.model.AnimeExtraResponse
import tesla.lili.kokkurianime.data.api.model.AnimeResponse
import tesla.lili.kokkurianime.data.api.model.AnimeSeasonsResponse
import tesla.lili.kokkurianime.data.api.model.AuthorsResponse
import tesla.lili.kokkurianime.data.api.model.FranchiseResponse
import tesla.lili.kokkurianime.data.api.model.ProfileRequest
import tesla.lili.kokkurianime.data.api.model.ReplacesResponse
import tesla.lili.kokkurianime.data.api.model.SeasonsResponse
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest
import tesla.lili.kokkurianime.data.api.model.SimpleResponse
import tesla.lili.kokkurianime.data.api.model.StudioResponse
import tesla.lili.kokkurianime.data.api.model.TagResponse
import tesla.lili.kokkurianime.data.api.model.TimestampRequest
import tesla.lili.kokkurianime.data.api.model.TokenRequest
import tesla.lili.kokkurianime.data.api.model.TokenResponse
import tesla.lili.kokkurianime.data.api.model.UpdateRequest
import tesla.lili.kokkurianime.data.api.model.UpdateResponse
import tesla.lili.kokkurianime.data.api.model.UserAnimeModel
import tesla.lili.kokkurianime.data.api.model.UserProfileResponse
import tesla.lili.kokkurianime.data.api.model.UserSeasonModel
import tesla.lili.kokkurianime.presentation.application.App

interface RestApi {

    /**
     * Posts a TimestampRequest to a v2 path and decodes a JSON array of AnimeExtraResponse. The
     * default Authorization value is the raw App.token, with no Bearer prefix.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v2/anime-extra")
    fun getAnimeExtraList(@Body timestampRequest: TimestampRequest,
                          @Header("Authorization") authHeader: String = App.token): Observable<List<AnimeExtraResponse>>

    /**
     * Same request shape as getAnimeExtraList, but on a v1 path, and the array decodes into
     * AnimeResponse items.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/animelist")
    fun getAnimeList(@Body timestampRequest: TimestampRequest,
                     @Header("Authorization") authHeader: String = App.token): Observable<List<AnimeResponse>>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/anime-seasons")
    fun getAnimeSeasonsList(@Body timestampRequest: TimestampRequest,
                            @Header("Authorization") authHeader: String = App.token): Observable<List<AnimeSeasonsResponse>>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/authors")
    fun getAuthorsList(@Body timestampRequest: TimestampRequest,
                       @Header("Authorization") authHeader: String = App.token): Observable<List<AuthorsResponse>>

    /**
     * Unlike the list calls, this v5 call posts an UpdateRequest rather than a TimestampRequest.
     * It decodes a single UpdateResponse object, not an array.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v5/check")
    fun getCheck(@Body updateRequest: UpdateRequest,
                 @Header("Authorization") authHeader: String = App.token): Observable<UpdateResponse>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/franchise")
    fun getFranchiseList(@Body timestampRequest: TimestampRequest,
                         @Header("Authorization") authHeader: String = App.token): Observable<List<FranchiseResponse>>

    /**
     * Profile calls default to the Bearer form of the token. Passing an explicit authHeader
     * replaces the whole header value, so a caller doing so must add the prefix itself.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/get-profile")
    fun getProfile(@Body profileRequest: ProfileRequest,
                   @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<UserProfileResponse>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/replaces")
    fun getReplacesList(@Body timestampRequest: TimestampRequest,
                        @Header("Authorization") authHeader: String = App.token): Observable<List<ReplacesResponse>>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/seasons")
    fun getSeasonsList(@Body timestampRequest: TimestampRequest,
                       @Header("Authorization") authHeader: String = App.token): Observable<List<SeasonsResponse>>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/studious")
    fun getStudiousList(@Body timestampRequest: TimestampRequest,
                        @Header("Authorization") authHeader: String = App.token): Observable<List<StudioResponse>>

    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/taglist")
    fun getTagsList(@Body timestampRequest: TimestampRequest,
                    @Header("Authorization") authHeader: String = App.token): Observable<List<TagResponse>>

    /**
     * This call declares no Authorization header, so it is the only one here that sends no
     * App.token value.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/get-token")
    fun getToken(@Body tokenRequest: TokenRequest): Observable<TokenResponse>

    /**
     * Sends one UserAnimeModel with PUT. The reply decodes as a SimpleResponse rather than the
     * stored entry.
     */
    @Headers("Content-Type: application/json")
    @PUT("https://api.service.example/v1/put-anime")
    fun putAnime(@Body sendUserAnimeRequest: UserAnimeModel,
                 @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<SimpleResponse>

    /**
     * The body is a whole UserProfileResponse, the same type getProfile decodes, so a fetched
     * profile object can be passed straight back.
     */
    @Headers("Content-Type: application/json")
    @PUT("https://api.service.example/v1/put-anime-list")
    fun putAnimeList(@Body sendUserAnimeListRequest: UserProfileResponse,
                     @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<SimpleResponse>

    @Headers("Content-Type: application/json")
    @PUT("https://api.service.example/v1/put-season")
    fun putSeason(@Body sendUserSeasonRequest: UserSeasonModel,
                  @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<SimpleResponse>

    /**
     * Shares its body type and header default with putAnimeList; only the path tells the two
     * apart.
     */
    @Headers("Content-Type: application/json")
    @PUT("https://api.service.example/v1/put-season-list")
    fun putSeasonList(@Body sendUserSeasonListRequest: UserProfileResponse,
                      @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<SimpleResponse>

    /**
     * Registration uses PUT with the same ProfileRequest body as getProfile and updateProfile.
     * Only the HTTP verb and the path differ between the three.
     */
    @Headers("Content-Type: application/json")
    @PUT("https://api.service.example/v1/register")
    fun registerProfile(@Body profileRequest: ProfileRequest,
                        @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<SimpleResponse>

    /**
     * Returns a Completable, so Retrofit does not decode any response body. Subscribers learn only
     * whether the request completed or failed.
     */
    @Headers("Content-Type: application/json")
    @POST("https://api.service.example/v1/send-reply")
    fun sendReply(@Body sendReplyRequest: SendReplyRequest,
                  @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Completable

    /**
     * The only PATCH call here; it sends a ProfileRequest and decodes a SimpleResponse.
     */
    @Headers("Content-Type: application/json")
    @PATCH("https://api.service.example/v1/update")
    fun updateProfile(@Body profileRequest: ProfileRequest,
                      @Header("Authorization") authHeader: String = "Bearer ${App.token}"): Observable<SimpleResponse>
}
