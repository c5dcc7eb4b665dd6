/*
 * Drives the registration and password-recovery screens through Robolectric, entering each one
 * from the login screen that the main activity's Mine tab opens (viaLogin). Two tests walk a whole
 * successful path: registering with an SMS code, and recovering a password and then logging in
 * with it. The other two submit a table of bad inputs one row at a time and assert each toast,
 * which pins down the order in which each screen checks its fields. The helpers click, type,
 * follow and toast are inherited.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.LoginActivity;
import com.prinefen.cfb.com.activity.ProductInfoActivity;
import com.prinefen.cfb.com.activity.RegisterActivity;
import com.prinefen.cfb.com.activity.RegisterSuccessActivity;
import com.prinefen.cfb.com.activity.RegisteredAgreementActivity;
import com.prinefen.cfb.com.activity.RetrievePasswordActivity;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegisterTest extends AppTest {
    /**
     * Eleven digits starting with 1, unlike the seven-digit number registerChecksInOrder uses to
     * get the phone-format toast.
     */
    static final String NEW_PHONE = "13912345678";

    /**
     * Set by viaLogin and kept so registerWithSmsCode can check that the login screen also closed
     * after registering.
     */
    private LoginActivity login;

    /** MainActivity's Mine tab → LoginActivity with the phone typed → the given link. */
    private <T extends Activity> T viaLogin(String phone, int link, Class<T> next) {
        click(open(MainActivity.class), R.id.tv_mine_home);
        login = follow(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        click(login, link);
        return follow(next);
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity reg = viaLogin(NEW_PHONE, R.id.tv_login_register, RegisterActivity.class);
        assertEquals("帐号：" + NEW_PHONE, text(reg, R.id.tv_register_phone));
        click(reg, R.id.tv_regist_get_key);
        // The send result arrives after the click returns, so the test waits for its toast before
        // reading the code back from server.
        waitFor(() -> "短信验证码已成功发送到您的手机！".equals(toast()));
        String code = server.lastSms(NEW_PHONE);
        click(reg, R.id.tv_regist_get_key); // no second code while the countdown runs
        // After one second of main-looper time the label reads 59s, so the countdown counts down
        // once per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("| 59s后重新发送", text(reg, R.id.tv_regist_get_key));
        type(reg, R.id.et_register_key, code);
        type(reg, R.id.et_register_pass, "abc123");
        type(reg, R.id.et_register_pass_again, "abc123");
        // An existing account's phone serves as the referral code.
        type(reg, R.id.et_register_recommended, DEMO_PHONE);
        click(reg, R.id.tv_register_do);
        waitFor(() -> GlobalParams.V2_isLogin);
        // Both the login and register screens close once registration logs the user in.
        assertTrue(login.isFinishing() && reg.isFinishing());
        Intent success = nextStarted();
        // Robolectric does not launch started activities itself, so the success screen is built
        // from the captured intent.
        RegisterSuccessActivity wait = Robolectric.buildActivity(RegisterSuccessActivity.class, success).setup().get();
        // Left alone for three seconds, the success screen finishes on its own and MainActivity is
        // started next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(wait.isFinishing());
        follow(MainActivity.class);
        // A second instance built from the same intent tests the button path apart from the timer.
        RegisterSuccessActivity buy = Robolectric.buildActivity(RegisterSuccessActivity.class, success).setup().get();
        click(buy, R.id.tv_register_success_do);
        // Finishing is not immediate: right after the click the screen is still open, and it is
        // finishing only once ProductInfoActivity has been started.
        assertFalse(buy.isFinishing());
        started(ProductInfoActivity.class);
        assertTrue(buy.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void registerChecksInOrder() {
        RegisterActivity reg = viaLogin("1391234", R.id.tv_login_register, RegisterActivity.class);
        click(reg, R.id.tv_regist_get_key);
        assertEquals("请输入正确的手机号码", toast());
        Object dialog = ShadowDialog.getLatestDialog();
        // Each row holds the password, the repeat, the code, the referrer and the expected toast,
        // and each row fixes the earlier fault so that the next check fires: 5 characters is under
        // 6, 16 is over 15, the underscore counts as a special character, a 3-digit code is the
        // wrong length while 4 digits passes, and a 10-digit referrer is rejected. Even the last
        // row gets as far as the referrer check while the phone is still seven digits.
        String[][] steps = {
                {"", "", "", "", "密码长度不能为0"},
                {"12345", "", "", "", "密码长度不能小于6"},
                {"1234567890123456", "", "", "", "密码长度不能大于15"},
                {"abc_123", "abc_123", "", "", "密码不能包含空格或特殊字符"},
                {"abc123", "abc124", "", "", "两次密码不一致，请确认后再输入"},
                {"abc123", "abc123", "", "", "验证码不能为空"},
                {"abc123", "abc123", "123", "", "验证码位数不正确"},
                {"abc123", "abc123", "1234", "1380013800", "推荐码不正确"}};
        for (String[] s : steps) {
            type(reg, R.id.et_register_pass, s[0]);
            type(reg, R.id.et_register_pass_again, s[1]);
            type(reg, R.id.et_register_key, s[2]);
            type(reg, R.id.et_register_recommended, s[3]);
            click(reg, R.id.tv_register_do);
            assertEquals(s[4], toast());
        }
        assertSame("no request", dialog, ShadowDialog.getLatestDialog());
        click(reg, R.id.tv_register_2);
        RegisteredAgreementActivity agreement = follow(RegisteredAgreementActivity.class);
        click(agreement, R.id.iv_registered_agreement_back);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void retrievePasswordThenLogIn() {
        RetrievePasswordActivity r = viaLogin(DEMO_PHONE, R.id.tv_login_forget, RetrievePasswordActivity.class);
        // The typed phone appears masked to its first three and last four digits.
        assertEquals("我们已经发送短信验证码至138****8000，请在输入框内填", text(r, R.id.tv_retrieve_pass_phone));
        click(r, R.id.iv_retrieve_pass_getKey);
        waitFor(() -> "短信已发送，请耐心等待".equals(toast()));
        type(r, R.id.et_retrieve_key, server.lastSms(DEMO_PHONE));
        type(r, R.id.et_retrieve_pass, "newpass1");
        type(r, R.id.et_retrieve_pass_again, "newpass1");
        click(r, R.id.tv_retrieve_pass_do);
        // The progress dialog is replaced by the result alert, and the test waits for that alert
        // before pressing its positive button.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's handler, which finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(r.isFinishing());
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.et_login_phone, DEMO_PHONE);
        type(old, R.id.et_login_pass, DEMO_PASS);
        click(old, R.id.tv_login_do);
        // The old password no longer works; the login helper then proves that the new one does.
        waitFor(() -> "密码错误".equals(toast()));
        login(DEMO_PHONE, "newpass1");
    }

    @Test
    public void retrieveChecksInOrder() {
        RetrievePasswordActivity r = viaLogin(DEMO_PHONE, R.id.tv_login_forget, RetrievePasswordActivity.class);
        click(r, R.id.iv_retrieve_pass_again_show); // shows the password, still typed as text
        // The icon changes the input type of et_retrieve_pass, the first password field.
        int type = ((EditText) r.findViewById(R.id.et_retrieve_pass)).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, type);
        // Rows are code, password, repeat and expected toast. Unlike registration, the code is
        // checked first here, and "新密码abc" fails because it contains Chinese characters.
        String[][] steps = {
                {"", "", "", "请输入短信验证码"},
                {"1234", "", "", "请输入登录密码"},
                {"1234", "12345", "", "密码长度不能小于6"},
                {"1234", "1234567890123456", "", "密码长度不能大于15"},
                {"1234", "新密码abc", "", "新密码不能包含中文或者符号"},
                {"1234", "abc123", "", "请输入确认登录密码"},
                {"1234", "abc123", "abc124", "两次密码不一致，请重新输入"}};
        for (String[] s : steps) {
            type(r, R.id.et_retrieve_key, s[0]);
            type(r, R.id.et_retrieve_pass, s[1]);
            type(r, R.id.et_retrieve_pass_again, s[2]);
            click(r, R.id.tv_retrieve_pass_do);
            assertEquals(s[3], toast());
        }
        type(r, R.id.et_retrieve_pass_again, "abc123");
        // With every local check passing, the submission goes out, and the code "1234" is refused
        // because this test never requested one; the screen stays open.
        click(r, R.id.tv_retrieve_pass_do);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(r.isFinishing());
    }
}
