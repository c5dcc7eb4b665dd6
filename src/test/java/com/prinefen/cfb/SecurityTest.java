/*
 * Tests the security centre, opened from the Mine tab of a logged-in MainActivity obtained through
 * CardTest.mine. It covers the masked identity fields, binding an email and passing the result
 * back, a fifteen-digit ID, changing the password, and an expired session. Robolectric neither
 * launches child activities nor routes their results, so tests build the child from the captured
 * intent and hand its result back with receiveResult.
 */
package com.prinefen.cfb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.*;
import com.prinefen.cfb.com.config.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SecurityTest extends AppTest {

    /** Opens the security centre from the Mine tab. */
    static SecurityCenterActivity centre(MainActivity main) {
        click(main, R.id.tv_my_account_account_security);
        return started(SecurityCenterActivity.class);
    }

    @Test
    public void centreShowsAndBindsEmail() {
        MainActivity main = CardTest.mine(DEMO_PHONE);
        SecurityCenterActivity c = centre(main);
        // The phone keeps its first three and last three digits with five stars between, a
        // different mask from the retrieve screen's.
        assertEquals("138*****000", text(c, R.id.tv_security_center_phone));
        assertEquals("1101**********1234", text(c, R.id.tv_security_center_number));
        assertEquals("张三", text(c, R.id.tv_security_center_name));
        // An empty email shows as unverified.
        assertEquals("未认证  >", text(c, R.id.tv_security_center_email));
        click(c, R.id.tv_security_center_email);
        Intent request = nextStarted();
        BindingEmailActivity mail = Robolectric.buildActivity(BindingEmailActivity.class, request).setup().get();
        click(mail, R.id.tv_modify_personal_data_do);
        assertEquals("电子邮箱不能为空", toast());
        type(mail, R.id.et_modify_personal_data, "zs@example.cn");
        click(mail, R.id.tv_modify_personal_data_do);
        waitFor(mail::isFinishing);
        assertEquals("邮箱绑定成功", toast());
        shadowOf(c).receiveResult(request, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
        assertEquals("zs@example.cn", text(c, R.id.tv_security_center_email));
        assertEquals("zs@example.cn", text(centre(main), R.id.tv_security_center_email));
    }

    @Test
    public void fifteenDigitIdAndLostReply() {
        Bundle b = new Bundle();
        // The reply is passed as JSON text under the key "resp".
        b.putString("resp", "{ivtFlag:'1',RespCode:'000',userinfo:{phone:'13800138000',card_id:'110101900101123',realname:'张三',"
                + "chinpnr_usremail:''}}");
        SecurityCenterActivity.startIntent(open(LookBankActivity.class), b);
        // The star count is fixed at ten: the 15-digit 110101900101123 keeps "1101" and "1123",
        // giving 18 characters, the same width as the 18-digit mask.
        assertEquals("1101**********1123", text(follow(SecurityCenterActivity.class), R.id.tv_security_center_number));
        ReflectionHelpers.setStaticField(SecurityCenterActivity.class, "respInfo", null); // the process was killed
        assertEquals("未认证", text(open(SecurityCenterActivity.class), R.id.tv_security_center_number)); // as laid out
    }

    @Test
    public void changePassword() {
        SecurityCenterActivity c = centre(CardTest.mine(DEMO_PHONE));
        click(c, R.id.tv_security_center_pass);
        ChangePassActivity p = follow(ChangePassActivity.class);
        type(p, R.id.et_old_password, "654321");
        type(p, R.id.et_new_password, "abc12345");
        type(p, R.id.et_again_new_password, "abc12345");
        click(p, R.id.tv_click_change_password);
        // The wrong old password passes the local checks and is refused by the server's reply.
        waitFor(() -> "原密码错误".equals(toast()));
        type(p, R.id.et_old_password, DEMO_PASS);
        click(p, R.id.tv_click_change_password);
        waitFor(p::isFinishing);
        follow(ChangePassSuccessActivity.class);
        // The login flag is cleared before logging in again with the new password.
        GlobalParams.V2_isLogin = false;
        login(DEMO_PHONE, "abc12345");
    }

    @Test
    public void passwordChecksInOrder() {
        ChangePassActivity p = open(ChangePassActivity.class);
        // Rows are old password, new password, repeat and expected toast. Emptiness is checked for
        // each field first, then length, then the match, then the format. The "x" repeat with a
        // 5-letter password still gives the length toast, and "abc_12" reaches the format check
        // only because both entries match.
        String[][] steps = {{"", "", "", "旧密码不能为空！"}, {"1", "", "", "新密码不能为空！"}, {"1", "abcde", "", "确认新密码不能为空！"},
                {"1", "abcde", "x", "新密码长度不能小于6！"}, {"1", "abcdefghij123456", "x", "新密码长度不能大于15！"},
                {"1", "abc123", "abc124", "两次密码不一致，请重新输入！"}, {"1", "abc_12", "abc_12", "密码格式不正确，请不要输入中文或符号！"}};
        for (String[] s : steps) {
            type(p, R.id.et_old_password, s[0]);
            type(p, R.id.et_new_password, s[1]);
            type(p, R.id.et_again_new_password, s[2]);
            click(p, R.id.tv_click_change_password);
            assertEquals(s[3], toast());
        }
    }

    @Test
    public void expiredSessionGoesToLogin() {
        MainActivity main = CardTest.mine(DEMO_PHONE);
        // Replacing the session key makes the next session request fail, so the centre finishes,
        // clears the login flag, shows the timeout toast and starts LoginActivity.
        GlobalParams.V2_sKey = "gone";
        SecurityCenterActivity c = centre(main);
        assertTrue(c.isFinishing());
        assertFalse(GlobalParams.V2_isLogin);
        assertEquals("登录超时，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
