/*
 * Turns login screen actions into calls on a lazily created login data store, and turns each
 * callback into a LoginUIStates value emitted on a shared flow that the screen collects.
 * handleAction is the single entry point: it picks one private method per action, and that method
 * calls the data store. The callback then passes this view model to a companion handler, which
 * checks isSuccess and the JSON result. On success, the email and authorization-code logins also
 * write the account through AccountImpl before emitting. A LoginSuccess action skips the data
 * store and goes straight to post-login navigation, while every handler result leaves through
 * sendViewStates.
 */
package com.obvalia.junior_login.data

import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.account.UserRegisterFields
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginViewModel : RendaVelViewModel() {

    /**
     * Deferred so the store is built on the first action that needs it, not when the view model is
     * created; a LoginSuccess action alone never builds it.
     */
    private val dataStoreLazy = lazy { LoginDIGraph.createDataStore() }

    /**
     * The defaults give no replay and no buffer, so a state emitted while nothing is collecting is
     * dropped, and with a collector each emit suspends until that collector takes it; the screen
     * must be collecting before it triggers actions in order to see their results.
     */
    private val stateFlow = MutableSharedFlow<LoginUIStates>()

    /**
     * Reading this property forces dataStoreLazy, so the first use from any action creates the
     * store through LoginDIGraph.
     */
    private val dataStore: LoginDataStoreDataStore
        get() = dataStoreLazy.value

    /**
     * Exposed as a read-only Flow so that only sendViewStates can emit into it.
     */
    fun getStateFlow(): Flow<LoginUIStates> = stateFlow

    /**
     * Each action maps to exactly one private method; every branch except LoginSuccess goes
     * through the data store and ends in a companion handler that emits a state.
     */
    fun handleAction(action: LoginUIAction) {
        when (action) {
            is LoginUIAction.PasswordLogin -> loginWithPassword(
                action.countryCode,
                action.phone,
                action.password,
                action.isSavedAccount
            )

            is LoginUIAction.EmailVerifyCodeLogin -> loginWithEmailVerifyCode(
                action.email,
                action.verifyCode,
                action.vtype
            )

            is LoginUIAction.GetEmailVerifyCode -> getEmailVerifyCode(
                action.email,
                action.pictureCodeId,
                action.pictureCode
            )

            is LoginUIAction.GetRegisterVerifyCode -> getRegisterVerifyCode(
                action.countryCode,
                action.phone,
                action.pictureCodeId,
                action.pictureCode
            )

            is LoginUIAction.PhoneVerifyCodeLogin -> loginWithPhoneVerifyCode(
                action.countryCode,
                action.phone,
                action.verifyCode,
                action.vtype
            )

            is LoginUIAction.RegisterLogin -> registerLogin(action.data)

            is LoginUIAction.GetVerifyCode -> getVerifyCode(
                action.countryCode,
                action.phone,
                action.type,
                action.pictureCodeId,
                action.pictureCode
            )

            is LoginUIAction.CheckRegisterVerifyCode -> checkRegisterVerifyCode(
                action.countryCode,
                action.phone,
                action.verifyCode
            )

            is LoginUIAction.CheckVerifyCode -> checkVerifyCode(
                action.countryCode,
                action.phone,
                action.verifyCode,
                action.verifyCodeType
            )

            is LoginUIAction.SetNewPassword -> setNewPassword(
                action.countryCode,
                action.phone,
                action.verifyCode,
                action.password,
            )

            is LoginUIAction.LoginSuccess -> {
                // Runs synchronously inside handleAction, touching neither the data store nor the
                // state flow.
                navigateAfterLogin()
            }

            is LoginUIAction.ReadingLogin -> {
                // The authorization code is passed on as is, null included; onReadingLoginResult
                // reports ReadingLoginSuccess instead of LoginSuccess.
                readingLogin(action.authCode)
            }
        }
    }

    /**
     * Email plus code login; onEmailLoginResult stores the account only when the response carries
     * a positive mid.
     */
    private fun loginWithEmailVerifyCode(email: String?, verifyCode: String?, vtype: String?) {
        dataStore.emailVCodeLoginTask(email, verifyCode, vtype) { isSuccess, errorCode, errorMessage, resData ->

            onEmailLoginResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * Picture code id and text may be null and are forwarded unchanged; the reply becomes a
     * ShowPictureCode state read from the nested ent object.
     */
    private fun getEmailVerifyCode(email: String?, pictureCodeId: Long?, pictureCode: String?) {
        dataStore.getEmailVerifyCode(email, pictureCodeId, pictureCode) { isSuccess, errorCode, errorMessage, resData ->
            onEmailVerifyCodeResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * savedAccount is forwarded unchanged, and on success only LoginSuccess with the raw response
     * is emitted; this view model writes nothing to AccountImpl on this path.
     */
    private fun loginWithPassword(
        countryCode: String?,
        phone: String?,
        password: String?,
        savedAccount: Boolean
    ) {
        dataStore.loginWithPhone(countryCode, phone, password, savedAccount) { isSuccess, errorCode, errorMessage, resData ->
            onPasswordLoginResult(this,isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * The reply goes to onRegisterVerifyCodeResult, which reads the same ent layout as the email
     * code reply.
     */
    private fun getRegisterVerifyCode(
        countryCode: String?,
        phone: String?,
        pictureCodeId: Long?,
        pictureCode: String?
    ) {
        dataStore.getRegisterVerifyCode(countryCode, phone, pictureCodeId, pictureCode) { isSuccess, errorCode, errorMessage, resData ->
            onRegisterVerifyCodeResult(this,isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * Routes to onPhoneLoginResult, which emits LoginSuccess with the raw response and writes no
     * account state in this class.
     */
    private fun loginWithPhoneVerifyCode(
        countryCode: String?,
        phone: String?,
        verifyCode: String?,
        vtype: String?
    ) {
        dataStore.registerByEmail(countryCode, phone, verifyCode, vtype) { isSuccess, errorCode, errorMessage, resData ->
            onPhoneLoginResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * The whole registration field set goes in one call; success emits LoginSuccess exactly as a
     * password login does.
     */
    private fun registerLogin(data: UserRegisterFields) {
        dataStore.register(data) { isSuccess, errorCode, errorMessage, resData ->
            onRegisterLoginResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * type is also handed to onVerifyCodeResult, because that handler takes the vtype of its state
     * from the enum name rather than from the response.
     */
    private fun getVerifyCode(
        countryCode: String?,
        phone: String?,
        type: KVerifyCodeType?,
        pictureCodeId: Long?,
        pictureCode: String?
    ) {
        dataStore.getPictureCode(countryCode, phone, type, pictureCodeId, pictureCode) { isSuccess, errorCode, errorMessage, resData ->
            onVerifyCodeResult(this, type, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * Checks a registration code without logging in; success emits CheckVerifyCodeSuccess carrying
     * the response.
     */
    private fun checkRegisterVerifyCode(countryCode: String?, phone: String?, verifyCode: String?) {
        dataStore.checkRegisterVerifyCode(countryCode, phone, verifyCode) { isSuccess, errorCode, errorMessage, resData ->
            onCheckRegisterVerifyCodeResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * The code type is forwarded with the check; success also emits CheckVerifyCodeSuccess, so the
     * screen cannot tell this check from checkRegisterVerifyCode by the state alone.
     */
    private fun checkVerifyCode(
        countryCode: String?,
        phone: String?,
        verifyCode: String?,
        verifyCodeType: KVerifyCodeType?
    ) {
        dataStore.sendVerifyCode(countryCode, phone, verifyCode, verifyCodeType) { isSuccess, errorCode, errorMessage, resData ->
            onCheckVerifyCodeResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * Success emits LoginSuccess, so the screen receives a password reset the same way as a
     * completed login.
     */
    private fun setNewPassword(
        countryCode: String?,
        phone: String?,
        verifyCode: String?,
        password: String?,
    ) {
        dataStore.verifyLoginCode(countryCode, phone, verifyCode, password) { isSuccess, errorCode, errorMessage, resData ->
            onSetNewPasswordResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    private fun readingLogin(authCode: String?) {
        dataStore.readingLogin(authCode) { isSuccess, errorCode, errorMessage, resData ->
            onReadingLoginResult(this, isSuccess, errorCode, errorMessage, resData)
        }
    }

    /**
     * 统一的登录成功后导航处理
     */
    private fun navigateAfterLogin() {
        // Passes false as the first argument and re-reads the id number, password and user id that
        // AccountImpl already holds, so no new credentials enter here; the account is saved before
        // any event is posted or navigation starts.
        AccountImpl.getImpl().setLoginState(
            false, AccountImpl.getImpl().getAccountIdNumber(),
            AccountImpl.getImpl().getPassword(), AccountImpl.getImpl().getUserId()
        )
        AccountImpl.getImpl().saveAccount()
        // 发送销毁所有页面的事件
        EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))

        // Both branches open the same home route; the only difference is that outside pad mode
        // NORMAL_JUNIOR_LOGIN_SUCCESS is posted first.
        if (!PadManager.getInstance().isPadMode()) {

            EventBus.getDefault().post(Event(BaseEventType.NORMAL_JUNIOR_LOGIN_SUCCESS))

            ARouter.getInstance().build(BaseAppHelper.getInstance().homeRoute)
                .navigation()
        } else {
            

            ARouter.getInstance().build(BaseAppHelper.getInstance().homeRoute).navigation()

        }
    }


    /**
     * Handlers live in the companion and take the view model as a parameter; each one maps a false
     * isSuccess to Error with the callback's code and message unchanged, including a null message.
     */
    companion object {

        /**
         * The whole response is emitted as LoginSuccess; nothing is parsed or stored here.
         */
        private fun onPasswordLoginResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode : Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                viewModel.sendViewStates(LoginUIStates.LoginSuccess(resData))
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        private fun onRegisterVerifyCodeResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode : Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                // A missing or non-object ent yields null, and every value below then falls back:
                // needPictureCode is false, the id is 0, the url is empty and vtype is null.
                val entResult = resData.optJSONObject("ent")
                // Only a status of exactly 1 asks for a picture code; for example, ent
                // {"status":1,"captchaid":42,"captchaurl":"u"} gives ShowPictureCode(true, 42,
                // "u", vtype), while status 0 gives false but still passes the id and url along.
                val needPictureCode = entResult?.optInt("status") == 1
                // Inside an existing ent, a missing captchaid or captchaurl reads as 0 or an empty
                // string through the org.json opt defaults, which match the fallbacks for a
                // missing ent.
                val pictureCodeId = entResult?.optLong("captchaid") ?: 0
                val pictureUrl = entResult?.optString("captchaurl") ?: ""
                // vtype is null only when ent is absent; an ent without vtype gives an empty
                // string.
                val vtype = entResult?.optString("vtype")

                viewModel.sendViewStates(
                    LoginUIStates.ShowPictureCode(
                        needPictureCode,
                        pictureCodeId,
                        pictureUrl,
                        vtype
                    )
                )
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        /**
         * Unlike the ent-based handlers, this one reads top-level keys, with needPictureCode and
         * pictureCodeId defaulting to false and 0 when missing; vtype is the requested enum's
         * name, or null if no type was given.
         */
        private fun onVerifyCodeResult(
            viewModel: LoginViewModel,
            type: KVerifyCodeType?,
            isSuccess: Boolean,
            errorCode : Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                // 接口调用成功 新码不一定成功
                val needPictureCode = resData.optBoolean("needPictureCode")
                val pictureCodeId = resData.optLong("pictureCodeId")
                val pictureUrl = resData.optString("pictureUrl")
                viewModel.sendViewStates(
                    LoginUIStates.ShowPictureCode(
                        needPictureCode,
                        pictureCodeId,
                        pictureUrl,
                        type?.name
                    )
                )
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        private fun onRegisterLoginResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                viewModel.sendViewStates(LoginUIStates.LoginSuccess(resData))
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        /**
         * Emits the raw response on success, unlike onEmailLoginResult, which also checks mid and
         * stores the account.
         */
        private fun onPhoneLoginResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                viewModel.sendViewStates(LoginUIStates.LoginSuccess(resData))
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        private fun onCheckRegisterVerifyCodeResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                viewModel.sendViewStates(LoginUIStates.CheckVerifyCodeSuccess(resData))
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        private fun onCheckVerifyCodeResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                viewModel.sendViewStates(LoginUIStates.CheckVerifyCodeSuccess(resData))
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        /**
         * A successful call is not enough: the response must carry a mid above 0, otherwise Error
         * is emitted with whatever errorCode and errorMessage came with the successful call.
         */
        private fun onEmailLoginResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                val userId = resData.optLong("mid")
                // A missing mid reads as 0 and fails, as does a negative one; for example, mid 0
                // leads to Error, while mid 1057 stores the account and then emits LoginSuccess.
                if (userId > 0L) {
                    // The login state is set first, then updateFromJson2 copies in the response,
                    // then saveAccount runs after both updates; the success state is emitted only
                    // after all four account calls return. Absent "pw" or "token" values read as
                    // empty strings.
                    AccountImpl.getImpl().setLoginState(true, userId,
                        resData.optString("pw"), resData.optString("token"))
                    AccountImpl.getImpl().updateFromJson2(resData)
                    AccountImpl.getImpl().saveAccount()
                    AccountImpl.getImpl().saveLastLoginType(1)

                    viewModel.sendViewStates(LoginUIStates.LoginSuccess(resData))
                } else {
                    viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
                }
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        /**
         * Parses ent exactly like onRegisterVerifyCodeResult, with the same fallbacks when ent is
         * absent, so a change to the response layout has to be made in both handlers.
         */
        private fun onEmailVerifyCodeResult(
            viewModel: LoginViewModel, ret: Boolean,
            errorCode: Int,
            errorMessage: String?, result: JSONObject
        ) {
            if (ret) {
                val entResult = result.optJSONObject("ent")
                val status = entResult?.optInt("status")
                val needPictureCode = status == 1
                val pictureCodeId = entResult?.optLong("captchaid") ?: 0
                val pictureUrl = entResult?.optString("captchaurl") ?: ""
                val vtype = entResult?.optString("vtype")
                viewModel.sendViewStates(
                    LoginUIStates.ShowPictureCode(
                        needPictureCode,
                        pictureCodeId,
                        pictureUrl,
                        vtype
                    )
                )
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        private fun onSetNewPasswordResult(
            viewModel: LoginViewModel,
            isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?,
            resData: JSONObject
        ) {
            if (isSuccess) {
                viewModel.sendViewStates(LoginUIStates.LoginSuccess(resData))
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

        /**
         * Uses the same mid above 0 check and account-writing order as onEmailLoginResult. The
         * success state is ReadingLoginSuccess carrying only isneedbindphone, which reads false
         * when missing, rather than the full response.
         */
        private fun onReadingLoginResult(
            viewModel: LoginViewModel, isSuccess: Boolean,
            errorCode: Int,
            errorMessage: String?, result: JSONObject
        ) {
            if (isSuccess) {
                val userId = result.optLong("mid")
                if (userId > 0L) {
                    AccountImpl.getImpl().setLoginState(
                        true, userId,
                        result.optString("pw"), result.optString("token")
                    )
                    AccountImpl.getImpl().updateFromJson2(result)
                    AccountImpl.getImpl().saveAccount()
                    AccountImpl.getImpl().saveLastLoginType(1)
                    viewModel.sendViewStates(
                        LoginUIStates.ReadingLoginSuccess(
                            result.optBoolean(
                                "isneedbindphone"
                            )
                        )
                    )
                } else {
                    viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
                }
            } else {
                viewModel.sendViewStates(LoginUIStates.Error(errorCode,errorMessage))
            }
        }

    }

    /**
     * Launching in viewModelScope lets the non-suspending data store callbacks emit into the flow,
     * with each state in its own coroutine so that a slow collector holds that coroutine and not
     * the caller. Once the view model is cleared, the scope is cancelled and pending or later
     * states are not delivered.
     */
    private fun sendViewStates(state: LoginUIStates) {
        viewModelScope.launch {
            stateFlow.emit(state)
        }
    }

}
