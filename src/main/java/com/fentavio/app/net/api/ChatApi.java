/*
 * Declares the Retrofit endpoints of the chat and community server, which ApiClient turns into a
 * proxy whose calls return RxJava 2 Observables. Every method except getAccessToken sends the
 * caller's user id and token as the X-User-Id and X-Auth-Token headers. Paging uses either page
 * and size or limit and skip, and several methods reuse one path with different optional query
 * parameters. Each subscription to a returned Observable starts a new HTTP call, and a non-2xx
 * status arrives as an error rather than as a bean.
 */
package com.fentavio.app.net.api;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.chatentity.AccessTokenBean;
import com.fentavio.app.entity.chatentity.AttentionBean;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.entity.chatentity.CDKLotteryCreateBean;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;
import com.fentavio.app.entity.chatentity.ChartUser;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.ChatUserEditBean;
import com.fentavio.app.entity.chatentity.ChatUserMainInfoBean;
import com.fentavio.app.entity.chatentity.ChatUserNewBean;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.entity.chatentity.DiscussOwnerBean;
import com.fentavio.app.entity.chatentity.DiscussUploadBean;
import com.fentavio.app.entity.chatentity.EmotionDelBean;
import com.fentavio.app.entity.chatentity.EmotionListBean;
import com.fentavio.app.entity.chatentity.JudgesUserListBean;
import com.fentavio.app.entity.chatentity.MyPostBean;
import com.fentavio.app.entity.chatentity.ReplyListOneBean;
import com.fentavio.app.entity.chatentity.RobotWelcomeBean;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.entity.tidings.TidingsCountBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.tidings.TidingsUpListBean;
import com.fentavio.app.entity.userinfo.ChannelFnameBean;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatApi {

    /**
     * ApiClient passes this value to baseUrl; Retrofit requires its path to end in a slash, and
     * each relative path below is appended after it.
     */
    String BASE_URL = Config.CHAT_ALL_URL ;


    /**
     * Pages the caller's subscriptions; the reply argument travels as the discussions query value,
     * and all three ints are always sent because primitive query values cannot be omitted.
     */
    @GET("api/v1/my_subscriptions")
    Observable<AttentionBean> getOwnerMessages(@Query("page") int page,
                                      @Query("size") int size,
                                      @Query("discussions") int reply,
                                      @Header("X-User-Id") String uid,
                                      @Header("X-Auth-Token") String auth);

    /**
     * Queries only_read_owner_messages for room rid with size before page, the reverse of
     * getOwnerMessages, so positional callers must not swap them; the geshi argument is sent as
     * sort.
     */
    @GET("api/v1/discussion/only_read_owner_messages")
    Observable<DiscussOwnerBean> getReadOwnerMessages(@Query("size") int size,
                                             @Query("page") int page,
                                             @Query("sort") int geshi,
                                             @Query("rid") String rid,
                                             @Header("X-User-Id") String uid,
                                             @Header("X-Auth-Token") String auth);

    /**
     * Pages reply_list for rid; a null key is left out of the URL because Retrofit skips null
     * query values, while size, page and sort are always sent.
     */
    @GET("api/v1/discussion/reply_list")
    Observable<ReplyListOneBean> getReplyList(@Query("size") int size,
                                     @Query("page") int page,
                                     @Query("sort") int sort,
                                     @Query("rid") String rid,
                                     @Query("key") String key,
                                     @Header("X-User-Id") String uid,
                                     @Header("X-Auth-Token") String auth);





    /**
     * First of four methods on api/v1/discussions; this one sends prid, sort and key, and a null
     * prid or key simply drops that parameter.
     */
    @GET("api/v1/discussions")
    Observable<ChannelDiscussBean> getDiscussions(@Query("size") int size,
                                         @Query("page") int page,
                                         @Query("prid") String prid,
                                         @Query("sort") int sort,
                                         @Query("key") String key,
                                         @Header("X-User-Id") String uid,
                                         @Header("X-Auth-Token") String auth);




    /**
     * Same request as getDiscussions plus a keyword parameter carrying the search text; passing
     * null for search makes the URL identical to getDiscussions.
     */
    @GET("api/v1/discussions")
    Observable<ChannelDiscussBean> searchDiscussions(@Query("size") int size,
                                            @Query("page") int page,
                                            @Query("prid") String prid,
                                            @Query("sort") int sort,
                                            @Query("keyword") String search,
                                            @Query("key") String key,
                                            @Header("X-User-Id") String uid,
                                            @Header("X-Auth-Token") String auth);


    /**
     * Pages channel_square with page before size, the order searchChannelSquare keeps as well.
     */
    @GET("api/v1/channel_square")
    Observable<ChannelSquareBean> getChannelSquare(@Query("page") int page,
                                          @Query("size") int size,
                                          @Header("X-User-Id") String uid,
                                          @Header("X-Auth-Token") String auth);

    /**
     * getChannelSquare with a keyword filter; a null search yields the unfiltered request.
     */
    @GET("api/v1/channel_square")
    Observable<ChannelSquareBean> searchChannelSquare(@Query("page") int page,
                                             @Query("size") int size,
                                             @Query("keyword") String search,
                                             @Header("X-User-Id") String uid,
                                             @Header("X-Auth-Token") String auth);



    /**
     * The uid query value names whose discussions to list and is separate from muserid, which goes
     * in the X-User-Id header.
     */
    @GET("api/v1/my_discussions")
    Observable<MyPostBean> getMyDiscussions(@Query("size") int size,
                                   @Query("page") int page,
                                   @Query("key") String key,
                                   @Query("uid") String uid,
                                   @Header("X-User-Id") String muserid,
                                   @Header("X-Auth-Token") String auth);

    /**
     * Retrofit writes each JSONObject into the query by its toString value, which for fastjson is
     * compact JSON text, and URL-encodes it; count is always sent.
     */
    @GET("api/v1/directory")
    Observable<ChannelsSingleEntity> getDirectory(@Query("query") JSONObject query,
                                         @Query("sort") JSONObject sort,
                                         @Query("count") int count,
                                         @Header("X-User-Id") String muserid,
                                         @Header("X-Auth-Token") String auth);



    /**
     * Sends query as a single query string value; a null query leaves the parameter off entirely.
     */
    @GET("api/v1/spotlight")
    Observable<UserPeopleEntity> searchSpotlight(@Query("query") String query,
                                        @Header("X-User-Id") String uid,
                                        @Header("X-Auth-Token") String auth);
    /**
     * Takes no input beyond the two headers, so the user returned is the one those headers
     * identify.
     */
    @GET("api/v1/me")
    Observable<ChartUser> getMe(@Header("X-User-Id") String uid, @Header("X-Auth-Token") String token);



    /**
     * The JSONObject body is written by the Gson converter as a map; createLotteryDiscussion posts
     * to the same path but parses the reply as CDKLotteryCreateBean. A null body makes Retrofit
     * fail the call before sending.
     */
    @POST("api/v1/rooms.createDiscussion.special")
    Observable<DiscussBean> createSpecialDiscussion(@Body JSONObject jsonObject,
                                           @Header("X-User-Id") String uid,
                                           @Header("X-Auth-Token") String token);


    /**
     * The only endpoint that sends neither X-User-Id nor X-Auth-Token; the bean is serialized by
     * Gson as the JSON body.
     */
    @POST("api/v1/method.callAnon/getAccessToken")
    Observable<ChatResultEntity> getAccessToken(@Body AccessTokenBean accessTokenBean);




    /**
     * Like the other method.call endpoints, the server operation is chosen by the last path
     * segment and its arguments travel in the AccessTokenBean body, with the reply in the generic
     * ChatResultEntity.
     */
    @POST("api/v1/method.call/loadHistory")
    Observable<ChatResultEntity> loadHistory(@Body AccessTokenBean params,
                                    @Header("X-User-Id") String uid,
                                    @Header("X-Auth-Token") String token);


    /**
     * Same body and reply types as loadHistory; only the method name in the path differs.
     */
    @POST("api/v1/method.call/sendMessage")
    Observable<ChatResultEntity> sendMessage(@Body AccessTokenBean params,
                                    @Header("X-User-Id") String uid,
                                    @Header("X-Auth-Token") String token);

    /**
     * Pages the replies under one message_id; sort is a primitive int, so some sort value is
     * always sent.
     */
    @GET("api/fentavio_commnuty/second_replies")
    Observable<SecondaryReplyBean> getSecondReplies(@Query("message_id") String message_id,
                                           @Query("page") int page,
                                           @Query("size") int size,
                                           @Query("sort") int sort,
                                           @Header("X-User-Id") String uid,
                                           @Header("X-Auth-Token") String token);


    /**
     * Pages by limit and skip rather than page and size; sort is a boxed Integer, so passing null
     * leaves it out, unlike the int parameters, which are always present.
     */
    @GET("api/v1/user_list_by_sub")
    Observable<ChatUserNewBean> getUsersBySub(@Query("rid") String rid,
                                     @Query("limit") int limit,
                                     @Query("skip") int skip,
                                     @Query("key") String key,
                                     @Query("sort") Integer sort,
                                     @Header("X-User-Id") String uid,
                                     @Header("X-Auth-Token") String token);


    /**
     * getUsersBySub plus keyword; with a null search both methods build the same URL.
     */
    @GET("api/v1/user_list_by_sub")
    Observable<ChatUserNewBean> searchUsersBySub(@Query("rid") String rid,
                                        @Query("limit") int limit,
                                        @Query("skip") int skip,
                                        @Query("key") String key,
                                        @Query("sort") Integer sort,
                                        @Query("keyword") String search,
                                        @Header("X-User-Id") String uid,
                                        @Header("X-Auth-Token") String token);

    /**
     * The rid argument is sent as the uid query parameter, separate from the X-User-Id header.
     */
    @GET("api/fentavio_commnuty/custom_emoji/list")
    Observable<EmotionListBean> getEmotionList(@Query("uid") String rid,
                                      @Query("page") int page,
                                      @Query("size") int size,
                                      @Header("X-User-Id") String uid,
                                      @Header("X-Auth-Token") String token);

    /**
     * emojiId fills the path segment and is URL-encoded, so a slash in it cannot change the path;
     * Retrofit rejects a null path value, and uid goes as a query parameter.
     */
    @DELETE("api/fentavio_commnuty/custom_emoji/{emojiId}")
    Observable<EmotionDelBean> deleteEmotion( @Path("emojiId") String emojiId,
                                     @Query("uid") String uid,
                                     @Header("X-User-Id") String muid,
                                     @Header("X-Auth-Token") String token);

    /**
     * The four names index nested arrays: ty1 and ty2 fill group 0, ty3 group 1 and ty4 group 2; a
     * null string drops just that entry, and read is always sent.
     */
    @GET("api/fentavio_community/multi_notify")
    Observable<TidingsCountBean> getMultiNotify(@Query("types[0][0]") String ty1,
                                       @Query("types[0][1]") String ty2,
                                       @Query("types[1][0]") String ty3,
                                       @Query("types[2][0]") String ty4,
                                       @Query("read") int read,
                                       @Header("X-User-Id") String muid,
                                       @Header("X-Auth-Token") String token);

    /**
     * Same as getMultiNotify with a fifth value, ty5, sent as group 3.
     */
    @GET("api/fentavio_community/multi_notify")
    Observable<TidingsCountBean> getMultiNotifyAll(@Query("types[0][0]") String ty1,
                                          @Query("types[0][1]") String ty2,
                                          @Query("types[1][0]") String ty3,
                                          @Query("types[2][0]") String ty4,
                                          @Query("types[3][0]") String ty5,
                                          @Query("read") int read,
                                          @Header("X-User-Id") String muid,
                                          @Header("X-Auth-Token") String token);

    /**
     * The size argument is sent as limit; key, keyword and the boxed sort are dropped when null,
     * while limit and skip are always sent.
     */
    @GET("api/v1/message/seek_purchase/list")
    Observable<BuyCDKListBean> getPurchaseList(@Query("rid") String rid,
                                      @Query("limit") int size,
                                      @Query("skip") int skip,
                                      @Query("key") String key,
                                      @Query("keyword") String keyword,
                                      @Query("sort") Integer sort,
                                      @Header("X-User-Id") String muid,
                                      @Header("X-Auth-Token") String token);





    /**
     * Retrofit repeats types[] once per list element, so a list of a and b yields
     * types[]=a&types[]=b; null elements are skipped and an empty or null list adds none.
     */
    @GET("api/fentavio_community/notify")
    Observable<TidingsListBean> getNotifyFrom(@Query("from") String from,
                                     @Query("types[]") List<String> string,
                                     @Query("page") int page,
                                     @Query("size") int size,
                                     @Header("X-User-Id") String muid,
                                     @Header("X-Auth-Token") String token);


    /**
     * The file part is added as given, so the caller's MultipartBody.Part must already carry its
     * own form name and filename.
     */
    @Multipart
    @POST("api/v1/rooms.upload/{roomId}") //新频道上传文件
    Observable<ChannelUploadBean> uploadRoomFile( @Path("roomId") String roomId,
                                         @Part MultipartBody.Part file,
                                         @Header("X-User-Id") String muid,
                                         @Header("X-Auth-Token") String token);


    /**
     * Same path as uploadRoomFile with an extra form field named description; the reply is parsed
     * as DiscussUploadBean instead of ChannelUploadBean.
     */
    @Multipart
    @POST("api/v1/rooms.upload/{roomId}")
    Observable<DiscussUploadBean> uploadRoomFileWithDescription(@Path("roomId") String roomId,
                                           @Part MultipartBody.Part file,
                                           @Part("description") RequestBody desc,
                                           @Header("X-User-Id") String muid,
                                           @Header("X-Auth-Token") String token);

    /**
     * Notify list filtered by the types[] values and the read flag, which as an int is always
     * sent.
     */
    @GET("api/fentavio_community/notify")
    Observable<TidingsListBean> getNotifyByRead(@Query("types[]") List<String> push,
                                     @Query("page") int page,
                                     @Query("size") int size,
                                     @Query("read") int read,
                                     @Header("X-User-Id") String muid,
                                     @Header("X-Auth-Token") String token);

    /**
     * getNotifyByRead narrowed by topic_id; a null topicId turns it into the same request.
     */
    @GET("api/fentavio_community/notify")
    Observable<TidingsListBean> getNotifyByTopic(@Query("types[]") List<String> push,
                                       @Query("page") int page,
                                       @Query("size") int size,
                                       @Query("read") int read,
                                       @Query("topic_id") String topicId,
                                       @Header("X-User-Id") String muid,
                                       @Header("X-Auth-Token") String token);

    /**
     * Batch form of getSecondReplies: each id in messageIds becomes one message_ids[] parameter,
     * and no sort value is sent.
     */
    @GET("api/fentavio_commnuty/second_replies_multiple")
    Observable<SecondaryReplyListBean> getSecondRepliesMultiple(@Query("message_ids[]") List<String> messageIds,
                                                       @Query("page") int page,
                                                       @Query("size") int size,
                                                       @Header("X-User-Id") String muid,
                                                       @Header("X-Auth-Token") String token);

    /**
     * Like getNotifyByTopic without the read flag, so no read filter reaches the server.
     */
    @GET("api/fentavio_community/notify")
    Observable<TidingsListBean> getTopicNotify(@Query("types[]") List<String> push,
                                      @Query("page") int page,
                                      @Query("size") int size,
                                      @Query("topic_id") String topicId,
                                      @Header("X-User-Id") String muid,
                                      @Header("X-Auth-Token") String token);

    /**
     * The RequestBody is passed through without the Gson converter; Retrofit replaces its media
     * type with the fixed application/json header, so the bytes are labelled JSON whatever type
     * the caller gave them.
     */
    @Headers("Content-Type: application/json")
    @PUT("api/fentavio_community/notify")
    Observable<TidingsListBean> updateNotify(@Body RequestBody object,
                                    @Header("X-User-Id") String muid,
                                    @Header("X-Auth-Token") String token);

    /**
     * Multipart upload to custom_emoji: the caller-named file part plus a text part named uid.
     */
    @Multipart
    @POST("api/fentavio_commnuty/custom_emoji")
    Observable<ChatResultEntity> createEmotion(@Part MultipartBody.Part file,
                                      @Part("uid") RequestBody uid,
                                      @Header("X-User-Id") String muid,
                                      @Header("X-Auth-Token") String token);

    /**
     * The narrowest discussions query, sending only size, page and sort with no prid or key.
     */
    @GET("api/v1/discussions")
    Observable<ChannelDiscussBean> getDiscussionsSorted(@Query("size") int size,
                                               @Query("page") int page,
                                               @Query("sort") int sort,
                                               @Header("X-User-Id") String uid,
                                               @Header("X-Auth-Token") String auth);

    /**
     * getDiscussions plus a prize query value; unlike searchDiscussions it sends no keyword.
     */
    @GET("api/v1/discussions")
    Observable<ChannelDiscussBean> searchDiscussionsByPrize(@Query("size") int size,
                                                   @Query("page") int page,
                                                   @Query("prid") String prid,
                                                   @Query("sort") int sort,
                                                   @Query("key") String key,
                                                   @Query("prize") String prize,
                                                   @Header("X-User-Id") String uid,
                                                   @Header("X-Auth-Token") String auth);


    /**
     * Sends only paging, with no uid or target parameter, so the listing depends on the header
     * user alone.
     */
    @GET("api/fentavio_commnuty/follows")
    Observable<ChatAttentionBean> getFollows(@Query("size") int size,
                                    @Query("page") int page,
                                    @Header("X-User-Id") String uid,
                                    @Header("X-Auth-Token") String auth);


    /**
     * Adds a uid query value taken from the muid argument, so the listed user can differ from the
     * caller in X-User-Id.
     */
    @GET("api/fentavio_commnuty/follows")
    Observable<ChatAttentionBean> getFollowsByUser(@Query("size") int size,
                                          @Query("page") int page,
                                          @Query("uid") String muid,
                                          @Header("X-User-Id") String uid,
                                          @Header("X-Auth-Token") String auth);



    /**
     * Posts a JSONObject body written by Gson; deleteSecondReply removes such a reply by id.
     */
    @POST("api/fentavio_commnuty/second_reply")
    Observable<SecondReplyBean> createSecondReply(@Body JSONObject object,
                                         @Header("X-User-Id") String uid,
                                         @Header("X-Auth-Token") String token);

    /**
     * Same request as getPurchaseList without keyword; size still maps to limit.
     */
    @GET("api/v1/message/seek_purchase/list")
    Observable<BuyCDKListBean> getPurchaseListSorted(@Query("rid") String rid,
                                            @Query("limit") int size,
                                            @Query("skip") int skip,
                                            @Query("key") String key,
                                            @Query("sort") Integer sort,
                                            @Header("X-User-Id") String muid,
                                            @Header("X-Auth-Token") String token);

    /**
     * target comes first, followed by size and then page.
     */
    @GET("api/fentavio_commnuty/follows")
    Observable<ChatAttentionBean> getFollowsByTarget(@Query("target") String target,
                                            @Query("size") int size,
                                            @Query("page") int page,
                                            @Header("X-User-Id") String uid,
                                            @Header("X-Auth-Token") String auth);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in BASE_URL; getPostDetail requests discussion/{rid} relative to BASE_URL and parses a
     * different payload type.
     */
    @GET("/api/v1/discussion/{rid}")
    Observable<BaseChatBean<DiscussDetailBean>> getDiscussionDetail(@Path("rid") String rid,
                                                           @Header("X-User-Id") String muid,
                                                           @Header("X-Auth-Token") String token);

    /**
     * Sends name and uid as query values; uid can differ from the caller in X-User-Id.
     */
    @GET("api/fentavio_commnuty/bot/index")
    Observable<RobotWelcomeBean> getRobotIndex(@Query("name") String name,
                                      @Query("uid") String uid,
                                      @Header("X-User-Id") String muid,
                                      @Header("X-Auth-Token") String token);


    /**
     * The plainest notify query: only the types[] list and paging, with no read flag or topic.
     */
    @GET("api/fentavio_community/notify")
    Observable<TidingsListBean> getNotifyTypes(@Query("types[]")List<String> types,
                                     @Query("page") int page,
                                     @Query("size") int size,
                                     @Header("X-User-Id") String muid,
                                     @Header("X-Auth-Token") String token);

    /**
     * Same parameters as createEmotion but posts to file_store and parses the reply as
     * DiscussImgResult.
     */
    @Multipart
    @POST("api/fentavio_commnuty/file_store")
    Observable<DiscussImgResult> uploadFile(@Part MultipartBody.Part file,
                                   @Part("uid") RequestBody uid,
                                   @Header("X-User-Id") String muid,
                                   @Header("X-Auth-Token") String token);

    /**
     * The follow request travels as a JSONObject body; the reply is read as FollowUserBean.
     */
    @POST("api/fentavio_commnuty/follow")
    Observable<FollowUserBean> followUser(@Body JSONObject object,
                                 @Header("X-User-Id") String muid,
                                 @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint for getRoomRoles, taking its arguments from the AccessTokenBean body.
     */
    @POST("api/v1/method.call/getRoomRoles")
    Observable<ChatResultEntity> getRoomRoles(@Body AccessTokenBean params,
                                     @Header("X-User-Id") String uid,
                                     @Header("X-Auth-Token") String token);

    /**
     * Pages notify_groupby by offset rather than by page number, and type is a single value, not
     * the types[] list.
     */
    @GET("api/fentavio_community/notify_groupby")
    Observable<TidingsUpListBean> getGroupedNotify(@Query("type") String type,
                                     @Query("offset") int offset,
                                     @Query("size") int size,
                                     @Header("X-User-Id") String muid,
                                     @Header("X-Auth-Token") String token);

    /**
     * Also resolved from the host root because of the leading slash; the admin and moderator
     * deletes below use relative paths and add a uid query.
     */
    @DELETE("/api/v1/discussion/{rid}")
    Observable<MyPostBean> deleteDiscussion(@Path("rid") String rid,
                                    @Header("X-User-Id") String muid,
                                    @Header("X-Auth-Token") String token);
    /**
     * The muid argument fills the {id} path segment, the uid argument is the uid query value and
     * myid goes in X-User-Id.
     */
    @DELETE("api/fentavio_commnuty/second_reply/{id}")
    Observable<DiscussOwnerBean> deleteSecondReply(@Path("id") String muid,
                                          @Query("uid") String uid,
                                          @Header("X-User-Id") String myid,
                                          @Header("X-Auth-Token") String token);
    /**
     * Multipart request with the file part plus a text part named userId built from the uid
     * argument.
     */
    @Multipart
    @POST("api/v1/users.setAvatar")
    Observable<DiscussImgResult> setAvatar(@Part MultipartBody.Part file,
                                      @Part("userId") RequestBody uid,
                                      @Header("X-User-Id") String muid,
                                      @Header("X-Auth-Token") String token);

    /**
     * Posts room settings as a JSONObject body and parses the reply as ChannelFnameBean.
     */
    @POST("api/v1/rooms.saveRoomSettings")
    Observable<ChannelFnameBean> saveRoomSettings(@Body JSONObject object,
                                          @Header("X-User-Id") String uid,
                                          @Header("X-Auth-Token") String token);


    /**
     * method.call endpoint joinRoom; the room and other arguments are in the bean body.
     */
    @POST("api/v1/method.call/joinRoom")
    Observable<ChatResultEntity> joinRoom(@Body AccessTokenBean params,
                                     @Header("X-User-Id") String uid,
                                     @Header("X-Auth-Token") String token);

    /**
     * The rid argument is sent as the uid query value.
     */
    @GET("api/v1/users.info.alter")
    Observable<ChatUserMainInfoBean> getUserInfo(@Query("uid") String rid,
                                        @Header("X-User-Id") String muid,
                                        @Header("X-Auth-Token") String token);


    /**
     * The judge id fills the path segment while rid goes as a query value; addJudge is the
     * matching create call.
     */
    @DELETE("api/fentavio_commnuty/judge/{id}")
    Observable<ChatUserEditBean> deleteJudge(@Path("id") String id,
                                      @Query("rid") String rid,
                                      @Header("X-User-Id") String muid,
                                      @Header("X-Auth-Token") String token);

    /**
     * JSONObject body; both judge calls parse their replies as ChatUserEditBean.
     */
    @POST("api/fentavio_commnuty/judge")
    Observable<ChatUserEditBean> addJudge(@Body JSONObject object,
                                   @Header("X-User-Id") String muid,
                                   @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint whose method name is rooms:get, keeping the colon in the path.
     */
    @POST("api/v1/method.call/rooms:get")
    Observable<ChatResultEntity> getRooms(@Body AccessTokenBean params,
                                 @Header("X-User-Id") String uid,
                                 @Header("X-Auth-Token") String token);
    /**
     * Same discussion/{rid} resource as getDiscussionDetail, but relative to BASE_URL and parsed
     * as PostDetailBean.
     */
    @GET("api/v1/discussion/{rid}")
    Observable<BaseChatBean<PostDetailBean>> getPostDetail(@Path("rid") String rid,
                                                  @Header("X-User-Id") String muid,
                                                  @Header("X-Auth-Token") String token);
    /**
     * Lists judges for room rid filtered by the type value.
     */
    @GET("api/fentavio_commnuty/judges")
    Observable<JudgesUserListBean> getJudges(@Query("rid") String rid,
                                    @Query("type") String type,
                                    @Header("X-User-Id") String muid,
                                    @Header("X-Auth-Token") String token);

    /**
     * addLeader, removeLeader, addModerator and removeModerator all post a JSONObject body and
     * parse the reply as ChatUserMainInfoBean.
     */
    @POST("api/v1/channels.addLeader")
    Observable<ChatUserMainInfoBean> addLeader(@Body JSONObject object,
                                        @Header("X-User-Id") String muid,
                                        @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint deleteMessage; which message to remove is carried in the bean body.
     */
    @POST("api/v1/method.call/deleteMessage")
    Observable<ChatResultEntity> deleteMessage(@Body AccessTokenBean params,
                                 @Header("X-User-Id") String uid,
                                 @Header("X-Auth-Token") String token);

    /**
     * Admin delete of discussion rid, with uid sent as a query value in addition to the path.
     */
    @DELETE("api/v1/admin/discussion/{rid}")
    Observable<ChatResultEntity> deleteAdminDiscussion(@Path("rid") String rid,
                                         @Query("uid") String uid,
                                         @Header("X-User-Id") String muid,
                                         @Header("X-Auth-Token") String token);

    /**
     * Counterpart of addLeader on channels.removeLeader with the same body and reply types.
     */
    @POST("api/v1/channels.removeLeader")
    Observable<ChatUserMainInfoBean> removeLeader(@Body JSONObject object,
                                               @Header("X-User-Id") String muid,
                                               @Header("X-Auth-Token") String token);


    /**
     * method.call endpoint updateMessage with the same body and reply types as sendMessage.
     */
    @POST("api/v1/method.call/updateMessage")
    Observable<ChatResultEntity> updateMessage(@Body AccessTokenBean params,
                                      @Header("X-User-Id") String uid,
                                      @Header("X-Auth-Token") String token);


    /**
     * Same shape as deleteAdminDiscussion but under the moderator path.
     */
    @DELETE("api/v1/moderator/discussion/{rid}")
    Observable<ChatResultEntity> deleteModeratorDiscussion(@Path("rid") String rid,
                                              @Query("uid") String uid,
                                              @Header("X-User-Id") String muid,
                                              @Header("X-Auth-Token") String token);

    /**
     * Counterpart of removeModerator on channels.addModerator.
     */
    @POST("api/v1/channels.addModerator")
    Observable<ChatUserMainInfoBean> addModerator(@Body JSONObject object,
                                               @Header("X-User-Id") String muid,
                                               @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint createDirectMessage; the reply is the generic ChatResultEntity.
     */
    @POST("api/v1/method.call/createDirectMessage")
    Observable<ChatResultEntity> createDirectMessage(@Body AccessTokenBean params,
                                      @Header("X-User-Id") String uid,
                                      @Header("X-Auth-Token") String token);

    /**
     * Reverses addModerator with the same JSONObject body and reply type.
     */
    @POST("api/v1/channels.removeModerator")
    Observable<ChatUserMainInfoBean> removeModerator(@Body JSONObject object,
                                            @Header("X-User-Id") String muid,
                                            @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint getSpecialRoom taking its arguments from the bean.
     */
    @POST("api/v1/method.call/getSpecialRoom")
    Observable<ChatResultEntity> getSpecialRoom(@Body AccessTokenBean params,
                                            @Header("X-User-Id") String uid,
                                            @Header("X-Auth-Token") String token);

    /**
     * Posts user fields as a JSONObject to users.update, unlike saveUserProfile, which goes
     * through method.call with an AccessTokenBean.
     */
    @POST("api/v1/users.update")
    Observable<ChatResultEntity> updateUser(@Body JSONObject object,
                                            @Header("X-User-Id") String muid,
                                            @Header("X-Auth-Token") String token);
    /**
     * method.call route to discussion creation; createSpecialDiscussion posts a JSONObject to a
     * REST path instead.
     */
    @POST("api/v1/method.call/createDiscussion")
    Observable<ChatResultEntity> createDiscussion(@Body AccessTokenBean params,
                                         @Header("X-User-Id") String uid,
                                         @Header("X-Auth-Token") String token);
    /**
     * Creates a seek_purchase entry from a JSONObject body; getPurchaseList pages the list under
     * seek_purchase/list.
     */
    @POST("api/v1/message/seek_purchase")
    Observable<ChatResultEntity> createPurchase(@Body JSONObject object,
                                       @Header("X-User-Id") String muid,
                                       @Header("X-Auth-Token") String token);

    /**
     * Unlike the other method.call endpoints, the reply is parsed as CreateEmotionBean rather than
     * ChatResultEntity.
     */
    @POST("api/v1/method.call/setReaction")
    Observable<CreateEmotionBean> setReaction(@Body AccessTokenBean params,
                                       @Header("X-User-Id") String uid,
                                       @Header("X-Auth-Token") String token);


    /**
     * Same path and body as createSpecialDiscussion, parsed into CDKLotteryCreateBean.
     */
    @POST("api/v1/rooms.createDiscussion.special")
    Observable<CDKLotteryCreateBean> createLotteryDiscussion(@Body JSONObject jsonObject,
                                                    @Header("X-User-Id") String uid,
                                                    @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint getRoomByTypeAndName; the type and name travel in the bean body.
     */
    @POST("api/v1/method.call/getRoomByTypeAndName")
    Observable<ChatResultEntity> getRoomByTypeAndName(@Body AccessTokenBean params,
                                             @Header("X-User-Id") String uid,
                                             @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint saveUserProfile with the generic ChatResultEntity reply.
     */
    @POST("api/v1/method.call/saveUserProfile")
    Observable<ChatResultEntity> saveUserProfile(@Body AccessTokenBean params,
                                             @Header("X-User-Id") String uid,
                                             @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint setRoomTop with arguments in the bean body.
     */
    @POST("api/v1/method.call/setRoomTop")
    Observable<ChatResultEntity> setRoomTop(@Body AccessTokenBean params,
                                        @Header("X-User-Id") String uid,
                                        @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint getUserRoles; compare getRoomRoles, which sends the same body type to a
     * different method name.
     */
    @POST("api/v1/method.call/getUserRoles")
    Observable<ChatResultEntity> getUserRoles(@Body AccessTokenBean params,
                                     @Header("X-User-Id") String uid,
                                     @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint readMessages with arguments in the bean body.
     */
    @POST("api/v1/method.call/readMessages")
    Observable<ChatResultEntity> readMessages(@Body AccessTokenBean params,
                                     @Header("X-User-Id") String uid,
                                     @Header("X-Auth-Token") String token);

    /**
     * method.call endpoint getUsersOfRoom; getUsersBySub offers a paged REST listing instead.
     */
    @POST("api/v1/method.call/getUsersOfRoom")
    Observable<ChatResultEntity> getUsersOfRoom(@Body AccessTokenBean params,
                                                @Header("X-User-Id") String uid,
                                                @Header("X-Auth-Token") String token);
}
