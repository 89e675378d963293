/*
 * Each test drives the app's screens through the Screens helper and checks the activity class it
 * ends on, the toast shown, or the stored account state. companyActivated runs before each test
 * and sets up the region, the company, the permissions and a company loading image. Accounts come
 * either from registered, which uses the account facade directly, or from the screens themselves,
 * with the verification code read back from Screens.code. The helpers logIn, complete and the
 * *Toast methods fill fields by id, click, wait a fixed time with settle, and return the screen or
 * the toast that follows.
 */
package com.ralsadex.smartdevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsadex.smartdevice.activity.ChangePwdActivity;
import com.ralsadex.smartdevice.activity.ForgotPasswordActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.activity.LoadingActivity;
import com.ralsadex.smartdevice.activity.LoginActivity;
import com.ralsadex.smartdevice.activity.RegisterActivityBack;
import com.ralsadex.smartdevice.activity.RegisterCodeActivity;
import com.ralsadex.smartdevice.activity.SettingActivity;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.fragment.RegisterWithMailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.base.BLLoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, stay logged in, register, reset and change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by all tests in the run, so every newPhone call gets a fresh counter value.
     */
    private static int accounts;

    /**
     * Runs before every test; createNewFile answers false when the file already exists, so the
     * assertion needs the image to be absent first.
     */
    @Before
    public void companyActivated() throws IOException {
        // Granted up front so no test stops at a permission request.
        shadowOf(Screens.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AirApplication.mBlSettingUnits.setArea("eu");
        AirApplication.initData();
        AirApplication.mBlSettingUnits.setCompany(FirstRunTest.COMPANY);
        AirApplication.mBlSettingUnits.setPrivacyMark("1");
        assertTrue(new File(BLStorageUtils.COMPANY_PATH, "loading_640x1136.png").createNewFile());
    }

    static String newPhone() {
        Screens.app();
        // Four-digit counter plus the clock's last three digits, unpadded: the third call at a
        // nanoTime ending in 042 gives "1555000342".
        return "1555" + String.format("%04d", ++accounts) + System.nanoTime() % 1000;
    }

    /** An account registered through the app's account facade. */
    static String registered(String password) {
        String phone = newPhone();
        // Error 0 means the code was sent, so Screens.code can then return it.
        assertEquals(0, BLAccount.sendRegVCode(phone, "86").getError());
        BLRegistParam param = new BLRegistParam();
        param.setPhoneOrEmail(phone);
        param.setPassword(password);
        param.setCountrycode("86");
        param.setNickname(phone);
        param.setCode(Screens.code(phone));
        // Registering without the screens keeps tests that only need an existing account short.
        assertEquals(0, BLAccount.regist(param, null).getError());
        return phone;
    }

    /**
     * The view with that id must be an EditText under root.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen; answers the screen that follows. */
    static Activity logIn(String account, String password, boolean remember) {
        Activity login = Screens.start(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.account_view, account);
        type(login.getWindow().getDecorView(), R.id.pwd_view, password);
        // The checkbox is clicked rather than set, so this assumes it starts unchecked.
        if (remember) {
            Screens.click(login, R.id.signin_checkbox);
        }
        Screens.click(login, R.id.btn_login);
        // Waits up to 2000 ms and answers the screen then in front, LoginActivity when the login
        // failed.
        return Screens.settle(2000);
    }

    private static String string(int id) {
        return Screens.app().getString(id);
    }

    /**
     * Uses whatever login screen is current, so loginChecks can send several attempts on one
     * screen.
     */
    private static String loginToast(String account, String password) {
        Activity login = Screens.current();
        type(login.getWindow().getDecorView(), R.id.account_view, account);
        type(login.getWindow().getDecorView(), R.id.pwd_view, password);
        Screens.click(login, R.id.btn_login);
        Screens.settle(1000);
        return Screens.toast();
    }

    @Test
    public void logInWithRememberOpensHomeWithTheUsersFamily() {
        String phone = registered("abc123");
        assertEquals(HomeActivity.class, logIn(phone, "abc123", true).getClass());
        assertTrue(BLUserInfoUnits.getInstance().isRemember());
        assertFalse(BLUserInfoUnits.getInstance().getLoginsession().isEmpty());
        assertEquals(phone, BLUserInfoUnits.getInstance().getAccount());
        assertNotNull(BLFamilyManager.getInstance().getmFamilyAllInfo());
    }

    @Test
    public void loginChecks() {
        String phone = registered("abc123");
        Activity login = Screens.start(LoginActivity.class);
        // Blank input is caught before any network call: a space for an account or for the
        // password each gets its own message.
        assertEquals(string(R.string.str_accout_empty), loginToast(" ", "abc123"));
        assertEquals(string(R.string.str_accout_pwd_empty), loginToast(phone, " "));
        assertEquals(string(R.string.str_err_password), loginToast(phone, "abc999"));
        assertEquals(string(R.string.str_err_account_not_exist), loginToast("19990000", "abc123"));
        ConnectivityManager connectivity = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login is refused with the network message and the screen
        // stays on login.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(string(R.string.str_error_network), loginToast(phone, "abc123"));
        assertEquals(LoginActivity.class, Screens.current().getClass());

        EditText password = (EditText) login.findViewById(R.id.pwd_view);
        boolean masked = password.getTransformationMethod() instanceof PasswordTransformationMethod;
        // Each click on the eye flips the masking, so two clicks bring it back to how it started.
        Screens.click(login, R.id.password_eye_view);
        assertEquals(!masked, password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Screens.click(login, R.id.password_eye_view);
        assertEquals(masked, password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void rememberedLoginLogsInLocallyOnTheNextStart() {
        String phone = registered("abc123");
        logIn(phone, "abc123", true);
        Screens.start(LoadingActivity.class);
        assertEquals(HomeActivity.class, Screens.settle(2000).getClass());
    }

    @Test
    public void withoutRememberTheNextStartShowsLoginWithTheAccount() {
        String phone = registered("abc123");
        logIn(phone, "abc123", false);
        Screens.start(LoadingActivity.class);
        Activity login = Screens.settle(2000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(phone, ((EditText) login.findViewById(R.id.account_view)).getText().toString());
    }

    /** Enters the code printed for the account on the code screen and completes it. */
    private static Activity complete(Activity codeScreen, String account) {
        // Fails early when the previous step did not reach the code screen.
        assertEquals(RegisterCodeActivity.class, codeScreen.getClass());
        type(codeScreen.getWindow().getDecorView(), R.id.code_view, Screens.code(account));
        Screens.click(codeScreen, R.id.btn_complete);
        return Screens.settle(1500);
    }

    @Test
    public void registerByPhoneWithACountryCode() {
        Activity login = Screens.start(LoginActivity.class);
        Screens.click(login, R.id.register_tv);
        // The registration screen opened by the register link.
        Activity register = Screens.settle(500);
        Screens.click(register, R.id.countrycode_textView);
        Activity countries = Screens.settle(1500);
        type(countries.getWindow().getDecorView(), R.id.et_put_identify, "germ");
        ListView list = (ListView) countries.findViewById(R.id.clCountry);
        // A query of "germ" leaves one group, so the list has its header at position 0 and one
        // country at position 1.
        assertEquals(2, list.getCount());
        // Position 1 is the country row, not the header, so the register screen gets back a
        // country.
        list.performItemClick(null, 1, 1);
        assertEquals(register, Screens.settle(500));
        assertEquals("+49", ((android.widget.TextView) register.findViewById(R.id.countrycode_textView)).getText().toString());

        // Country +49 is now set on the register screen, which is reused below.
        String phone = newPhone();
        type(register.getWindow().getDecorView(), R.id.account_view, phone);
        type(register.getWindow().getDecorView(), R.id.pwd_view, "abc123");
        Screens.click(register, R.id.btn_register);
        assertEquals(LoginActivity.class, complete(Screens.settle(1500), phone).getClass());
        assertEquals(HomeActivity.class, logIn(phone, "abc123", false).getClass());
    }

    private static String registerToast(Activity register, String phone, String password) {
        type(register.getWindow().getDecorView(), R.id.account_view, phone);
        type(register.getWindow().getDecorView(), R.id.pwd_view, password);
        Screens.click(register, R.id.btn_register);
        Screens.settle(600);
        return Screens.toast();
    }

    @Test
    public void phoneRegistrationChecks() {
        Activity register = Screens.start(com.ralsadex.smartdevice.activity.RegisterActivity.class);
        // The order of the checks is what is tested: empty account, then password, then account
        // format, then the server's existing-account answer.
        assertEquals(string(R.string.str_phone_account_empty), registerToast(register, "", "abc123"));
        // A four-character password and a seven-letter one without digits both get the password
        // message.
        assertEquals(string(R.string.str_accout_pwd_empty_msg), registerToast(register, "15550000", "ab12"));
        assertEquals(string(R.string.str_phone_account_illeagl), registerToast(register, "155-0000", "abc123"));
        assertEquals(string(R.string.str_accout_pwd_empty_msg), registerToast(register, "15550000", "abcdefg"));
        String taken = registered("abc123");
        assertEquals(string(R.string.str_err_account_exist), registerToast(register, taken, "abc123"));
    }

    @Test
    public void codeScreenChecksAndResend() {
        String phone = newPhone();
        Activity register = Screens.start(com.ralsadex.smartdevice.activity.RegisterActivity.class);
        type(register.getWindow().getDecorView(), R.id.account_view, phone);
        type(register.getWindow().getDecorView(), R.id.pwd_view, "abc123");
        Screens.click(register, R.id.btn_register);
        Activity code = Screens.settle(1500);
        assertNotNull(Screens.code(phone));

        // With the code forgotten, a click during the resend countdown must not send a new one.
        Screens.forgetCode(phone);
        Screens.click(code, R.id.getcode_tv);
        Screens.settle(600);
        assertNull(Screens.code(phone));
        // After mDelayTime is set to -1, the next click sends a new code.
        ReflectionHelpers.setField(code, "mDelayTime", -1);
        Screens.click(code, R.id.getcode_tv);
        Screens.settle(1000);
        assertNotNull(Screens.code(phone));

        // Picks a code sure to differ from the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(code.getWindow().getDecorView(), R.id.code_view, "000000".equals(Screens.code(phone)) ? "111111" : "000000");
        Screens.click(code, R.id.btn_complete);
        Screens.settle(1000);
        assertEquals(string(R.string.str_err_vcode), Screens.toast());
        // A wrong code leaves the screen usable, so the real code still completes the
        // registration.
        assertEquals(LoginActivity.class, complete(code, phone).getClass());
    }

    @Test
    public void registerByEmail() {
        FragmentActivity register = (FragmentActivity) Screens.start(com.ralsadex.smartdevice.activity.RegisterActivity.class);
        android.view.ViewGroup tabs = (android.view.ViewGroup) register.findViewById(R.id.tab_layout);
        // The second tab shows the e-mail registration fragment, which must be visible after the
        // click.
        tabs.getChildAt(1).performClick();
        View mail = null;
        for (Fragment fragment : register.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RegisterWithMailFragment) {
                assertTrue(fragment.isVisible());
                mail = fragment.getView();
            }
        }
        // The counter-based phone part keeps each address unique.
        String email = "user" + newPhone() + "@example.com";
        type(mail, R.id.account_view, email);
        type(mail, R.id.pwd_view, "abc123");
        mail.findViewById(R.id.btn_register).performClick();
        assertEquals(LoginActivity.class, complete(Screens.settle(1500), email).getClass());
        assertEquals(HomeActivity.class, logIn(email, "abc123", false).getClass());
    }

    @Test
    public void resetAForgottenPassword() {
        String phone = registered("abc123");
        Activity forgot = Screens.start(ForgotPasswordActivity.class);
        type(forgot.getWindow().getDecorView(), R.id.account_view, phone);
        type(forgot.getWindow().getDecorView(), R.id.pwd_view, "new456");
        Screens.click(forgot, R.id.btn_getCode);
        assertEquals(LoginActivity.class, complete(Screens.settle(1500), phone).getClass());
        // The old password is refused with the password message once the reset is done.
        assertEquals(LoginActivity.class, logIn(phone, "abc123", false).getClass());
        assertEquals(string(R.string.str_err_password), Screens.toast());
        assertEquals(HomeActivity.class, logIn(phone, "new456", false).getClass());
    }

    private static String changeToast(Activity change, String oldPwd, String newPwd, String confirm) {
        type(change.getWindow().getDecorView(), R.id.oldpwd_tv, oldPwd);
        type(change.getWindow().getDecorView(), R.id.newpwd_tv, newPwd);
        type(change.getWindow().getDecorView(), R.id.confirmpwd_tv, confirm);
        Screens.click(change, R.id.complete_tv);
        Screens.settle(600);
        return Screens.toast();
    }

    @Test
    public void changeThePassword() {
        String phone = registered("abc123");
        logIn(phone, "abc123", false);
        Activity settings = Screens.start(SettingActivity.class);
        Screens.click(settings, R.id.change_password_layout);
        Activity change = Screens.settle(500);
        assertEquals(ChangePwdActivity.class, change.getClass());
        // Each empty field is reported in turn, then a mismatch, then the server's wrong-password
        // answer.
        assertEquals(string(R.string.str_me_input_oldpwd), changeToast(change, "", "new456", "new456"));
        assertEquals(string(R.string.str_me_input_newpwd), changeToast(change, "abc123", "", "new456"));
        assertEquals(string(R.string.str_me_input_confirmpwd), changeToast(change, "abc123", "new456", ""));
        assertEquals(string(R.string.str_me_pwd_not_same), changeToast(change, "abc123", "new456", "new457"));
        assertEquals(string(R.string.str_err_password), changeToast(change, "abc999", "new456", "new456"));
        changeToast(change, "abc123", "new456", "new456");
        // After the successful change the screen closes itself within the wait.
        Screens.settle(2500);
        assertTrue(change.isFinishing());
        assertEquals(HomeActivity.class, logIn(phone, "new456", false).getClass());
    }

    @Test
    public void logOutDropsTheSession() {
        String phone = registered("abc123");
        logIn(phone, "abc123", true);
        Activity settings = Screens.start(SettingActivity.class);
        Screens.click(settings, R.id.logout_tv);
        // Confirms the logout dialog with its positive button.
        Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class, Screens.settle(500).getClass());
        assertEquals("", BLUserInfoUnits.getInstance().getLoginsession());
        assertFalse(BLUserInfoUnits.getInstance().isRemember());
        Screens.start(LoadingActivity.class);
        assertEquals(LoginActivity.class, Screens.settle(2000).getClass());
    }

    @Test
    public void olderPhoneRegistrationScreenRegisters() {
        Activity register = Screens.start(RegisterActivityBack.class);
        String phone = newPhone();
        type(register.getWindow().getDecorView(), R.id.account_view, phone);
        type(register.getWindow().getDecorView(), R.id.pwd_view, "abc123");
        Screens.click(register, R.id.btn_register);
        assertEquals(LoginActivity.class, complete(Screens.settle(1500), phone).getClass());
        // The account is checked straight with the facade rather than through the login screen.
        BLLoginResult result = BLAccount.login(phone, "abc123");
        assertEquals(0, result.getError());
    }
}
