/*
 * Declares each server endpoint as an asynchronous Retrofit 1 call: a void method whose last
 * argument, a Callback, later receives the parsed response or the error. The RestAdapter that
 * builds the implementation supplies the endpoint and converter; each method fixes only its path,
 * body type and result type. Only createSession, getAppMode and getNewVersion take no session, so
 * they can be sent before any session exists. login and loginQRCodeVerify also carry a User-Agent
 * header.
 */
package common;

import com.jalridor.storganisertv.main.about.autosendmsg.bean.SendmailStatusRequest;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SendmailStatusResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailRequest;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserSendMailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserSendeMailRequest;
import com.jalridor.storganisertv.main.bean.MeetingAttend;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ChatCollectRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectDeleteRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectDeleteResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectSortRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectSortResponse;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectionRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectionResult;
import com.jalridor.storganisertv.main.entity.DformGetRequest;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.entity.DformPageGetRequest;
import com.jalridor.storganisertv.main.entity.DformPageGetResponse;
import com.jalridor.storganisertv.main.login.entity.BaseResult;
import com.jalridor.storganisertv.main.login.entity.CreateSessionRequest;
import com.jalridor.storganisertv.main.login.entity.CreateSessionResult;
import com.jalridor.storganisertv.main.login.entity.EmptyRequest;
import com.jalridor.storganisertv.main.login.entity.EmptyResponse;
import com.jalridor.storganisertv.main.login.entity.LoginRequest;
import com.jalridor.storganisertv.main.login.entity.LoginResult;
import com.jalridor.storganisertv.main.login.entity.QRCodeRequest;
import com.jalridor.storganisertv.main.login.entity.QRCodeResult;
import com.jalridor.storganisertv.main.matter.bean.DformPlayListGetRequest;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.TodoGroup;
import com.jalridor.storganisertv.main.matter.bean.TodoInner;
import com.jalridor.storganisertv.main.updateVersion.entity.GetNewVersionRequest;
import com.jalridor.storganisertv.main.updateVersion.entity.GetNewVersionResult;

import bean.UserRegularUpdateRequest;
import bean.UserRegularUpdateResult;
import bean.UserUpdateDeviceRequest;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The server's REST interface (Retrofit 1): every call posts its request as JSON to
 * /rest_api/&lt;name&gt;.php under the adapter's endpoint, with the session as the session_id query.
 */
public interface WPService {

    /**
     * Takes no session id, so it can be sent first, before any session exists.
     */
    @POST("/rest_api/createSession.php")
    void createSession(@Body CreateSessionRequest request, Callback<CreateSessionResult> callback);

    /**
     * The userAgent argument becomes this request's User-Agent header; sessionId is URL-encoded
     * into the query string.
     */
    @POST("/rest_api/login.php")
    void login(@Header("User-Agent") String userAgent, @Query("session_id") String sessionId,
               @Body LoginRequest request, Callback<LoginResult> callback);

    /**
     * Same header and session parameters as login, with a QRCodeRequest as the body and
     * QRCodeResult as the answer.
     */
    @POST("/rest_api/loginQRCodeVerify.php")
    void loginQRCodeVerify(@Header("User-Agent") String userAgent, @Query("session_id") String sessionId,
                           @Body QRCodeRequest request, Callback<QRCodeResult> callback);

    /**
     * Posts an EmptyRequest body without a session id.
     */
    @POST("/rest_api/getAppMode.php")
    void getAppMode(@Body EmptyRequest request, Callback<EmptyResponse> callback);

    /**
     * Sent without a session id, so it can run whether or not a user is signed in.
     */
    @POST("/rest_api/getNewVersion.php")
    void getNewVersion(@Body GetNewVersionRequest request, Callback<GetNewVersionResult> callback);

    /**
     * The first of the calls that carry the session id as a query parameter; a call without a
     * valid session reaches the server without one.
     */
    @POST("/rest_api/userRegularUpdate.php")
    void userRegularUpdate(@Query("session_id") String sessionId, @Body UserRegularUpdateRequest request,
                           Callback<UserRegularUpdateResult> callback);

    /**
     * Answers with the generic BaseResult rather than a result type of its own.
     */
    @POST("/rest_api/userUpdateDevice.php")
    void userUpdateDevice(@Query("session_id") String sessionId, @Body UserUpdateDeviceRequest request,
                          Callback<BaseResult> callback);

    /**
     * getDform and getdformPlayList both answer with DformGetResponse, so one response type serves
     * both.
     */
    @POST("/rest_api/getDform.php")
    void getDform(@Query("session_id") String sessionId, @Body DformGetRequest request,
                  Callback<DformGetResponse> callback);

    @POST("/rest_api/getDformPage.php")
    void getDformPage(@Query("session_id") String sessionId, @Body DformPageGetRequest request,
                      Callback<DformPageGetResponse> callback);

    /**
     * The path and method name start with a lowercase "d", unlike getDform and getDformPage.
     */
    @POST("/rest_api/getdformPlayList.php")
    void getdformPlayList(@Query("session_id") String sessionId, @Body DformPlayListGetRequest request,
                          Callback<DformGetResponse> callback);

    /**
     * The body is DformPageGetResponse.Selectjson, a type nested in getDformPage's response type,
     * so that part of a page's answer can be posted back.
     */
    @POST("/rest_api/getDocTodoList_board.php")
    void getDocTodoList_board(@Query("session_id") String sessionId, @Body DformPageGetResponse.Selectjson request,
                              Callback<MatterResponse> callback);

    @POST("/rest_api/getDocTodoGroup.php")
    void getDocTodoGroup(@Query("session_id") String sessionId, @Body TodoGroup.TodoGroupRequest_other request,
                         Callback<TodoGroup.TodoGroupResponse> callback);

    @POST("/rest_api/getDocTodoList_landscape.php")
    void getDocTodoList_landscape(@Query("session_id") String sessionId, @Body TodoInner.TodoInnerRequest_status request,
                                  Callback<MatterResponse> callback);

    /**
     * Request and response types are both nested in MeetingAttend.
     */
    @POST("/rest_api/getMeetingAttend.php")
    void getMeetingAttend(@Query("session_id") String sessionId, @Body MeetingAttend.Request request,
                          Callback<MeetingAttend.Response> callback);

    @POST("/rest_api/getCollect.php")
    void getCollect(@Query("session_id") String sessionId, @Body CollectRequest request,
                    Callback<CollectResult> callback);

    /**
     * Answers with CollectResult, the same type as getCollect, but takes a ChatCollectRequest as
     * its body.
     */
    @POST("/rest_api/getChatForumFiles.php")
    void getChatForumFiles(@Query("session_id") String sessionId, @Body ChatCollectRequest request,
                           Callback<CollectResult> callback);

    /**
     * This and the following collection writes each have a request and result type of their own.
     */
    @POST("/rest_api/setCollectElem.php")
    void setCollectElem(@Query("session_id") String sessionId, @Body SetCollectElemRequest request,
                        Callback<SetCollectElemResult> callback);

    @POST("/rest_api/setCollection.php")
    void setCollection(@Query("session_id") String sessionId, @Body SetCollectionRequest request,
                       Callback<SetCollectionResult> callback);

    @POST("/rest_api/setCollectionElemSort.php")
    void setCollectionElemSort(@Query("session_id") String sessionId, @Body CollectSortRequest request,
                               Callback<CollectSortResponse> callback);

    /**
     * The body is a CollectDeleteRequest and the answer a CollectDeleteResult.
     */
    @POST("/rest_api/deleteCollectElems.php")
    void deleteCollectElems(@Query("session_id") String sessionId, @Body CollectDeleteRequest request,
                            Callback<CollectDeleteResult> callback);

    @POST("/rest_api/getUnsendemail.php")
    void getUnsendemail(@Query("session_id") String sessionId, @Body UserSendeMailRequest request,
                        Callback<UserSendMailResponse> callback);

    @POST("/rest_api/getSendmailStatus.php")
    void getSendmailStatus(@Query("session_id") String sessionId, @Body SendmailStatusRequest request,
                           Callback<SendmailStatusResponse> callback);

    /**
     * Takes an SmsEmailRequest and answers with an SmsEmailResponse, like the other mail calls
     * keyed by session id.
     */
    @POST("/rest_api/getEmailSms.php")
    void getEmailSms(@Query("session_id") String sessionId, @Body SmsEmailRequest request,
                     Callback<SmsEmailResponse> callback);
}
