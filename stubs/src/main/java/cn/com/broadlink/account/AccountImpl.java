// Stand-in for the device SDK's account-server client (cn.com.broadlink SDK and its cloud, neither
// can be had here). Accounts live in this process: they are kept while it runs. Verification codes
// are "sent" by printing "verification code for <account>: <code>" on standard output.
package cn.com.broadlink.account;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import standin.Sessions;
import standin.WebStandIn;

import static standin.Results.result;

class AccountImpl {
    static final int ERR_NOT_LOGIN = -1000;
    static final int ERR_ACCOUNT_NOT_EXIST = -1005;
    static final int ERR_PASSWORD = -1006;
    static final int ERR_ACCOUNT_EXIST = -1007;
    static final int ERR_VCODE = -1008;
    static final int ERR_NOT_SUPPORTED = -1099;

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    List<BLAccountLoginListener> loginListeners;
    String appId;
    String appKey;
    String userId;
    String loginSession;

    private static class Account {
        String userid = UUID.randomUUID().toString().replace("-", "");
        String account;
        String password;
        String countrycode;
        String nickname;
        String iconpath = "";
    }

    private static String key(String account) {
        return account == null ? "" : account.trim().toLowerCase();
    }

    private Account current() {
        if (userId == null || !userId.equals(Sessions.userOf(loginSession))) {
            return null;
        }
        for (Account account : ACCOUNTS.values()) {
            if (account.userid.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private BLBaseResult sendCode(String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(key(account), code);
        System.out.println("verification code for " + account + ": " + code);
        return result(0, "success");
    }

    /** The code is used up once it matched. */
    private boolean checkCode(String account, String code) {
        String expected = CODES.get(key(account));
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        CODES.remove(key(account));
        return true;
    }

    private BLLoginResult loggedIn(Account account) {
        userId = account.userid;
        loginSession = Sessions.open(account.userid);
        BLLoginResult result = result(new BLLoginResult(), 0, "success");
        fill(result, account);
        notifyListeners(result);
        return result;
    }

    private void fill(BLLoginResult result, Account account) {
        result.setUserid(account.userid);
        result.setLoginsession(loginSession);
        result.setNickname(account.nickname);
        result.setIconpath(account.iconpath);
        if (account.account.contains("@")) {
            result.setEmail(account.account);
        } else {
            result.setPhone(account.account);
        }
        result.setCountrycode(account.countrycode);
    }

    private void notifyListeners(BLLoginResult result) {
        if (loginListeners == null) {
            return;
        }
        for (BLAccountLoginListener listener : loginListeners) {
            if (listener != null) {
                listener.onLogin(result);
            }
        }
    }

    BLLoginResult login(LoginParam param) {
        Account account = ACCOUNTS.get(key(param.account));
        if (account == null) {
            return result(new BLLoginResult(), ERR_ACCOUNT_NOT_EXIST, "account does not exist");
        }
        if (!account.password.equals(param.password)) {
            return result(new BLLoginResult(), ERR_PASSWORD, "wrong password");
        }
        return loggedIn(account);
    }

    /** Takes a stored login as it is; a session the service no longer knows is refused by its calls. */
    void localLoginSetting(BLLoginResult stored) {
        userId = stored.getUserid();
        loginSession = stored.getLoginsession();
        notifyListeners(stored);
    }

    BLBaseResult sendRegVCode(VCodeParam param) {
        if (ACCOUNTS.containsKey(key(param.phone))) {
            return result(ERR_ACCOUNT_EXIST, "account already registered");
        }
        return sendCode(param.phone);
    }

    BLLoginResult regist(BLRegistParam param, File icon) {
        String name = param.getPhoneOrEmail();
        if (ACCOUNTS.containsKey(key(name))) {
            return result(new BLLoginResult(), ERR_ACCOUNT_EXIST, "account already registered");
        }
        if (!checkCode(name, param.getCode())) {
            return result(new BLLoginResult(), ERR_VCODE, "wrong verification code");
        }
        Account account = new Account();
        account.account = name.trim();
        account.password = param.getPassword();
        account.countrycode = param.getCountrycode();
        account.nickname = param.getNickname();
        ACCOUNTS.put(key(name), account);
        BLLoginResult result = result(new BLLoginResult(), 0, "success");
        result.setUserid(account.userid);
        return result;
    }

    BLBaseResult sendRetrieveVCode(VCodeParam param) {
        if (!ACCOUNTS.containsKey(key(param.phone))) {
            return result(ERR_ACCOUNT_NOT_EXIST, "account does not exist");
        }
        return sendCode(param.phone);
    }

    BLLoginResult retrievePassword(RetrievePasswordParam param) {
        Account account = ACCOUNTS.get(key(param.account));
        if (account == null) {
            return result(new BLLoginResult(), ERR_ACCOUNT_NOT_EXIST, "account does not exist");
        }
        if (!checkCode(param.account, param.verifyCode)) {
            return result(new BLLoginResult(), ERR_VCODE, "wrong verification code");
        }
        account.password = param.password;
        return result(new BLLoginResult(), 0, "success");
    }

    BLBaseResult modifyPassword(ModifyPasswordParam param) {
        Account account = current();
        if (account == null) {
            return result(ERR_NOT_LOGIN, "not logged in");
        }
        if (!account.password.equals(param.oldPassword)) {
            return result(ERR_PASSWORD, "wrong password");
        }
        account.password = param.newPassword;
        return result(0, "success");
    }

    BLBaseResult checkUserPassword(String password) {
        Account account = current();
        if (account == null) {
            return result(ERR_NOT_LOGIN, "not logged in");
        }
        return account.password.equals(password) ? result(0, "success") : result(ERR_PASSWORD, "wrong password");
    }

    BLBaseResult modifyUserNickname(NicknameParam param) {
        Account account = current();
        if (account == null) {
            return result(ERR_NOT_LOGIN, "not logged in");
        }
        account.nickname = param.nickname;
        return result(0, "success");
    }

    BLModifyUserIconResult modifyUserIcon(File picture) {
        Account account = current();
        if (account == null) {
            return result(new BLModifyUserIconResult(), ERR_NOT_LOGIN, "not logged in");
        }
        String name = account.userid + "_" + System.currentTimeMillis() + ".png";
        try {
            Files.copy(picture.toPath(), new File(WebStandIn.folder("usericon"), name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return result(new BLModifyUserIconResult(), ERR_NOT_SUPPORTED, e.toString());
        }
        account.iconpath = "/usericon/" + name;
        BLModifyUserIconResult result = result(new BLModifyUserIconResult(), 0, "success");
        result.setIcon(account.iconpath);
        return result;
    }

    /** The app hands the ids of the users it wants to show. */
    BLGetUserInfoResult getUserInfo(UserInfoParam param) {
        if (current() == null) {
            return result(new BLGetUserInfoResult(), ERR_NOT_LOGIN, "not logged in");
        }
        BLGetUserInfoResult result = result(new BLGetUserInfoResult(), 0, "success");
        for (Account account : ACCOUNTS.values()) {
            if (param.fields != null && param.fields.contains(account.userid)) {
                BLGetUserInfoResult.UserInfo info = new BLGetUserInfoResult.UserInfo();
                info.setUserid(account.userid);
                info.setNickname(account.nickname);
                info.setIcon(account.iconpath);
                result.getInfo().add(info);
            }
        }
        return result;
    }

    BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        Account account = current();
        if (account == null) {
            return result(new BLGetUserPhoneAndEmailResult(), ERR_NOT_LOGIN, "not logged in");
        }
        BLGetUserPhoneAndEmailResult result = result(new BLGetUserPhoneAndEmailResult(), 0, "success");
        if (account.account.contains("@")) {
            result.setEmail(account.account);
        } else {
            result.setPhone(account.account);
        }
        return result;
    }

    /** The code goes to the logged-in user's account, whatever the caller names. */
    BLBaseResult sendDestroyCode(String account, String channel) {
        Account current = current();
        if (current == null) {
            return result(ERR_NOT_LOGIN, "not logged in");
        }
        return sendCode(current.account);
    }

    BLBaseResult destroyAccount(String account, String password, String verifyCode) {
        Account current = current();
        if (current == null) {
            return result(ERR_NOT_LOGIN, "not logged in");
        }
        if (password != null && !password.isEmpty() && !current.password.equals(password)) {
            return result(ERR_PASSWORD, "wrong password");
        }
        if (!checkCode(current.account, verifyCode)) {
            return result(ERR_VCODE, "wrong verification code");
        }
        ACCOUNTS.remove(key(current.account));
        Sessions.close(current.userid);
        userId = null;
        loginSession = null;
        return result(0, "success");
    }

    // Phone-code login, third-party sign-in and account binding are sign-in services that are not
    // rebuilt here: the stand-in answers that it does not support them.

    BLLoginResult fastLogin(String account, String phoneCode, String verifyCode) {
        return result(new BLLoginResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLLoginResult thirdAuth(String thirdUsrID, String thirdAccount) {
        return result(new BLLoginResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLOauthResult queryIhcAccessToken(String token, String openId, String clientId, String area) {
        return result(new BLOauthResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLLoginResult oauthByIhc(String authCode) {
        return result(new BLLoginResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLOauthResult refreshAccessToken(String notifyLogin, String refreshToken, String thirdUuid) {
        return result(new BLOauthResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLLoginResult oauthLogin(String account, String clientId, String oemCode, String accessToken,
                             String openId, String serviceType) {
        return result(new BLLoginResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult sendFastLoginVCode(VCodeParam param) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult modifyUserGenderBirthday(String gender, String birthday) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult setFastLoginPassword(AccountUpdateParam param) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult sendFastLoginPasswordVCode(VCodeParam param) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult sendModifyVCode(VCodeParam param) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult modifyPhoneOrEmail(AccountUpdateParam param) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBindInfoResult queryOauthBindInfo() {
        return result(new BLBindInfoResult(), ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult bindOauthAccount(String openId, String accessToken, String type, String nickName, String uuid) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult unbindOauthAccount(String openId, String unionId, String ssoChannel) {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }

    BLBaseResult destroyUnBindAccount() {
        return result(ERR_NOT_SUPPORTED, "not supported");
    }
}
