/*
 * Static entry point for account work: password, fast and third-party logins, verification codes,
 * registration, profile and password changes, third-party binding and account removal. init
 * creates one shared AccountImpl, kept in a static field, and stores appid, appkey and a fresh
 * listener list on it. init must run first, because every other call goes through that field. The
 * other methods either wrap their arguments in a params object or pass them through unchanged, and
 * return whatever AccountImpl returns. Login state is read back from the shared instance's userId
 * and loginSession fields by isLoginSuccess.
 */
package cn.com.broadlink.account;

import cn.com.broadlink.account.params.AccountUpdateParam;
import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.account.params.LoginParam;
import cn.com.broadlink.account.params.ModifyPasswordParam;
import cn.com.broadlink.account.params.NicknameParam;
import cn.com.broadlink.account.params.RetrievePasswordParam;
import cn.com.broadlink.account.params.UserInfoParam;
import cn.com.broadlink.account.params.VCodeParam;
import cn.com.broadlink.account.result.BLBindInfoResult;
import cn.com.broadlink.account.result.BLGetUserInfoResult;
import cn.com.broadlink.account.result.BLGetUserPhoneAndEmailResult;
import cn.com.broadlink.account.result.BLModifyUserIconResult;
import cn.com.broadlink.account.result.BLOauthResult;
import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能登陆模块接口定义
 *
 * @ClassName BLAccount
 */
public final class BLAccount {

    /**
     * Private so that the class is only used through its static methods.
     */
    private BLAccount() {
    }

    /**
     * Shared instance behind every call; it is null until init runs and this class never sets it
     * back to null.
     */
    private static AccountImpl mAccountImpl;

    /**
     * 初始化化模块
     *
     * @param appid  用户标识
     * @param appkey 用户对应的产品密钥
     * @Title: init
     */
    public static void init(String appid, String appkey) {
        // An existing instance is reused, so a repeated init keeps whatever login state it holds
        // and only replaces the three fields set below.
        if (mAccountImpl == null) {
            mAccountImpl = new AccountImpl();
        }
        // A new list on every init, so listeners added before a repeated init are dropped and must
        // be added again.
        mAccountImpl.loginListeners = new ArrayList<>();
        mAccountImpl.appId = appid;
        // appId and appKey are simply overwritten; the values from the latest init win.
        mAccountImpl.appKey = appkey;
    }

    /**
     * 添加登录过期监听
     *
     * @param listener
     */
    public static void addLoginListener(BLAccountLoginListener listener) {
        // Unlike the other entry points there is no null guard here, so init must have run first;
        // the listener joins the list created by the latest init.
        mAccountImpl.loginListeners.add(listener);
    }

    /*--------------------------------------------登陆注销部分---------------------------------------------------*/

    /**
     * 账户登陆接口,参数为手机号码或邮箱地址
     */
    public static BLLoginResult login(String account, String password) {
        // Like every entry point below, this returns null before init instead of a result object,
        // so callers must check for null as well as the error code.
        if (mAccountImpl == null) {
            return null;
        }
        // The account string goes into LoginParam unchanged, whether it is a phone number or an
        // email address.
        return mAccountImpl.login(new LoginParam(account, password));
    }

    /**
     * 本地登陆，使用已有的登陆结果设置登陆信息，并返回该结果
     * @return
     */
    public static BLLoginResult localLogin(BLLoginResult loginResult) {
        if (mAccountImpl == null) {
            return null;
        }
        // The caller's result is handed to localLoginSetting, and that same object is returned,
        // not a new one.
        mAccountImpl.localLoginSetting(loginResult);
        return loginResult;
    }
    
    
    /**
     * 快速登陆接口
     * @param account
     * @param phoneCode
     * @param verifyCode
     * @return
     */
    public static BLLoginResult fastLogin(String account, String phoneCode, String verifyCode){
    	if (mAccountImpl == null) {
            return null;
        }
        // Unlike login, the three strings go straight through without a params object.
        return mAccountImpl.fastLogin(account, phoneCode, verifyCode);
    }
    
    /**
     * 同步第三方登陆信息（认证）
     * @param thirdUsrID
     * @param thirdAccount
     * @return
     */
    public static BLLoginResult thirdAuth(String thirdUsrID, String thirdAccount){
    	if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.thirdAuth(thirdUsrID, thirdAccount);
    }
    
    
    /**
     * 获取ihc的authcode和用户信息
     * @param IHC的accessToken
     * @param IHC的openId
     * @param IHC的clientId
     * @param 用户区域信息
     * @return
     */
    public static BLOauthResult queryIhcAccessToken(String ihcAccessToken, String ihcOpenId, String ihcClientId, String area){
    	if (mAccountImpl == null) {
            return null;
        }
    	return mAccountImpl.queryIhcAccessToken(ihcAccessToken, ihcOpenId, ihcClientId, area);
    }
    
    /**
     * 通过authcode进行第三方登陆(ihc)
     * @return
     */

    public static BLLoginResult oauthByIhc(String authCode){
    	if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.oauthByIhc(authCode);
    }
    
    /*---------------------------------------------开放平台接口--------------------------------------------------*/
    
    /**
     * 刷新accessToken 
     * @param notifyLogin 是否需要登陆账户
     * @param refreshToken 不为空
     * @param thirdUuid 第三方账号id 不为空
     */
    public static BLOauthResult refreshAccessToken(String notifyLogin, String refreshToken, String thirdUuid) {
        if (mAccountImpl == null) {
            return null;
        }
        // Nothing here checks that refreshToken and thirdUuid are non-empty; the caller has to
        // ensure it.
        return mAccountImpl.refreshAccessToken(notifyLogin, refreshToken, thirdUuid);
    }
    
    /**
     * 第三方登陆
     * @param account 用户唯一标识
     * @param clientId ihc客户端id
     * @param oemCode OEM标识，在开放平台获取
     * @param accessToken 第三方登陆返回的accesstoken
     * @param openId 第三方开发者ID
     * @param serviceType 类型，如ihc
     * @return
     */
    public static BLLoginResult oauthLogin(String account, String clientId, String oemCode, String accessToken, String openId, String serviceType) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.oauthLogin(account, clientId, oemCode, accessToken, openId, serviceType);
    }
    
    /*--------------------------------------------注册登陆部分---------------------------------------------------*/

    /**
     * 发送快速登陆的验证码
     *
     * @param phone
     * @param countryCode
     */

    public static BLBaseResult sendFastLoginVCode(String phone, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        // Phone and country code are both wrapped in one VCodeParam.
        return mAccountImpl.sendFastLoginVCode(new VCodeParam(phone, countryCode));
    }


    /**
     * 发送注册的验证码
     *
     * @param phone
     */

    public static BLBaseResult sendRegVCode(String phone, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendRegVCode(new VCodeParam(phone, countryCode));
    }

    /**
     * Overload without a country code: VCodeParam(phone) leaves countryCode null, and AccountImpl
     * receives it that way.
     */
    public static BLBaseResult sendRegVCode(String phone) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendRegVCode(new VCodeParam(phone));
    }

    /**
     * 注册
     *
     *
     * @param registParam
     * @param imageFile
     */
    public static BLLoginResult regist(BLRegistParam registParam,
                                       File imageFile) {
        if (mAccountImpl == null) {
            return null;
        }
        // Neither the params object nor the image file is checked here; both reach AccountImpl as
        // given.
        return mAccountImpl.regist(registParam, imageFile);
    }

    /**
     * 修改用户性别和生日
     *
     * @param gender
     * @param birthday
     */
    public static BLBaseResult modifyUserGenderBirthday(String gender, String birthday) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyUserGenderBirthday(gender, birthday);
    }

    /**
     * 修改用户头像
     *
     * @param pic
     */
    public static BLModifyUserIconResult modifyUserIcon(File pic) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyUserIcon(pic);
    }

    /**
     * 修改用户昵称
     *
     * @param nickName
     */
    public static BLBaseResult modifyUserNickname(String nickName) {
        if (mAccountImpl == null) {
            return null;
        }
        // The nickname is wrapped in a NicknameParam and sent unchanged.
        return mAccountImpl.modifyUserNickname(new NicknameParam(nickName));
    }


    /**
     * 获取用户信息
     *
     * @param fields 需要获取的用户信息字段
     */
    public static BLGetUserInfoResult getUserInfo(List<String> fields) {
        if (mAccountImpl == null) {
            return null;
        }
        // The caller's list itself goes into UserInfoParam, not a copy, so later changes to that
        // list also reach the param.
        return mAccountImpl.getUserInfo(new UserInfoParam(fields));
    }
    
    /**
     * Takes no doc comment; the old and new passwords go into ModifyPasswordParam in that order.
     */
    public static BLBaseResult modifyPassword(String oldPass, String newPass) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyPassword(new ModifyPasswordParam(oldPass, newPass));
    }
    
    /**
     * 设置快速登陆密码
     * @param phone
     * @param password
     * @param verifyCode
     * @param newPassword
     * @return
     */
    public static BLBaseResult setFastLoginPassword(String phone, String password, String verifyCode, String newPassword) {
        if (mAccountImpl == null) {
            return null;
        }
        // The four-argument AccountUpdateParam constructor stores phone as account, leaves email
        // null and puts newPassword in its phone field.
        return mAccountImpl.setFastLoginPassword(new AccountUpdateParam(phone, password, verifyCode, newPassword));
    }


    /*--------------------------------------------帐号管理部分---------------------------------------------------*/
    /**
     * 发送设置快速登陆密码的验证码
     *
     * @param phone
     * @return
     */
    public static BLBaseResult sendFastLoginPasswordVCode(String phone, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendFastLoginPasswordVCode(new VCodeParam(phone, countryCode));
    }

    /**
     * 发送修改手机号验证码
     *
     * @param phone
     * @return
     */
    public static BLBaseResult sendModifyVCode(String phone, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendModifyVCode(new VCodeParam(phone, countryCode));
    }

    /**
     * Overload without a country code; VCodeParam(phone) leaves countryCode null.
     */
    public static BLBaseResult sendModifyVCode(String phone) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendModifyVCode(new VCodeParam(phone));
    }

    /**
     * 修改手机号
     *
     * @param originalPhone
     * @param password
     * @param verifyCode
     * @param newPhone
     * @param phoneCode
     * @return
     */
    public static BLBaseResult modifyPhone(String originalPhone, String password, String verifyCode, String newPhone, String phoneCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyPhoneOrEmail(new AccountUpdateParam(originalPhone, password, verifyCode, newPhone, phoneCode));
    }

    /**
     * 修改邮箱地址
     *
     * @param phone
     * @param password
     * @param verifyCode
     * @param email
     * @return
     */
    public static BLBaseResult modifyEmail(String phone, String password, String verifyCode, String email) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyPhoneOrEmail(new AccountUpdateParam(phone, password, verifyCode, email));
    }

    /**
     * 发送找回密码的验证码
     *
     * @param account 账号
     * @return
     */
    public static BLBaseResult sendRetrieveVCode(String account) {
        if (mAccountImpl == null) {
            return null;
        }
        // The account string ends up in VCodeParam's phone field, with countryCode null.
        return mAccountImpl.sendRetrieveVCode(new VCodeParam(account));
    }

    /**
     * 重置密码
     *
     * @param account
     * @param password
     * @param verifyCode
     * @return
     */
    public static BLLoginResult retrievePassword(String account, String password, String verifyCode) {
        if (mAccountImpl == null) {
            return null;
        }
        // Returns a BLLoginResult, unlike the other password calls here, which return
        // BLBaseResult.
        return mAccountImpl.retrievePassword(new RetrievePasswordParam(account, password, verifyCode));
    }

    /*-------------------------------其他---------------------------------------------------*/

    /**
     * 检测密码是否正确
     *
     * @param password
     * @return
     */
    public static BLBaseResult checkUserPassword(String password) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.checkUserPassword(password);
    }

    /**
     * 获取当前用户的手机号码和邮箱
     *
     * @return
     */
    public static BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.getUserPhoneAndEmail();
    }

    /**
     * 是否为登陆过期返回值
     *
     * @param error
     * @return
     */
    public static boolean isLoginExpired(int error) {
        // Before init every code gives false, even one from the list below.
        if (mAccountImpl == null) {
            return false;
        }
        // Exactly four codes count as expired. For example, -1009 gives true, while 0 or -3003
        // (the code isLoginSuccess uses for "Not login") gives false.
        return error == -1012
                || error == -1009
                || error == -1000
                || error == 10011;
    }

    /**
     * 登陆状态是否正常
     *
     * @return
     */
    public static BLLoginResult isLoginSuccess() {
        if (mAccountImpl == null) {
            return null;
        }
        // Built from the shared instance's fields alone; this method makes no call into
        // AccountImpl.
        BLLoginResult result = new BLLoginResult();
        // Both userId and loginSession must be non-null; if either one is null, the result reports
        // the user as not logged in.
        if (mAccountImpl.userId != null && mAccountImpl.loginSession != null) {
            result.setError(0);
            result.setMsg("success");
            result.setUserid(mAccountImpl.userId);
            result.setLoginsession(mAccountImpl.loginSession);
        } else {
            // In this branch userid and loginsession are left unset on the result.
            result.setError(-3003);
            result.setMsg("Not login");
        }
        return result;
    }
    
    /**
     * 查询第三方绑定信息
     *
     * @return
     */
    public static BLBindInfoResult queryOauthBindInfo() {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.queryOauthBindInfo();
    }
    
    /**
     * 绑定第三方账号
     *
     */
    public static BLBaseResult bindOauthAccount(String openId, String accessToken, String type, String nickName, String uuid, String currency, String type_os) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.bindOauthAccount(openId, accessToken, type, nickName, uuid);
    }
    
    /**
     * 解绑第三方openId
     *
     * @param openId
     * @param unionId
     * @param ssoChannel
     * @return
     */
    public static BLBaseResult unbindOauthAccount(String openId, String unionId, String ssoChannel) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.unbindOauthAccount(openId, unionId, ssoChannel);
    }
    
    /**
     * 发送注销账号的校验码
     * @param password
     * @param ssoChannel
     * @return
     */
    public static BLBaseResult sendDestroyCode(String password, String ssoChannel) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendDestroyCode(password, ssoChannel);
    }
    
    /**
     * 注销账号
     * @param account
     * @param password
     * @param verifyCode
     * @return
     */
    public static BLBaseResult destroyAccount(String account, String password, String verifyCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.destroyAccount(account, password, verifyCode);
    }
    
    /**
     * 注销账号 
     * @return
     */
    public static BLBaseResult destroyUnBindAccount() {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.destroyUnBindAccount();
    }
}
