/*
 * Covers binding a bank card and viewing it. The form's checks are exercised through its toasts,
 * and the binding is traced through the Mine tab, the bank chooser, the province and city pop-ups
 * and the backend. The card screen's masking, logo and change button are checked from bundles
 * built by hand. The helpers stand in for user steps: pick works a pop-up list, bank returns a
 * chooser result without opening the chooser, and field reads the backend's private state by
 * reflection.
 */
package com.prinefen.cfb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

public class CardTest extends AppTest {

    /** Logs in and shows the Mine tab once its card state is in. */
    static MainActivity mine(String phone) {
        login(phone, DEMO_PASS);
        MainActivity main = home(open(MainActivity.class));
        click(main, R.id.rb_3_main);
        // The bank entry's text contains the bind wording only once the card-state reply has
        // filled it in.
        waitFor(() -> text(main, R.id.tv_my_account_my_bank).contains("绑定"));
        return main;
    }

    /** Picks row i of the province or city pop-up the tap on the given view opens. */
    static void pick(Activity a, int id, int i, int count) {
        click(a, id);
        // The pop-up is not part of the activity's views, so its list is found through the latest
        // PopupWindow. Checking the row count first confirms which list was opened.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_city);
        assertEquals(count, lv.getAdapter().getCount());
        lv.performItemClick(null, i, i);
    }

    static void bank(Activity a, int i) {
        click(a, R.id.tv_choose_bank);
        // Hands the form the result the chooser would return, with the chosen row index under
        // "RESULT".
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("RESULT", i));
    }

    static void submit(Activity form) {
        // Clearing toasts makes toast() report only what this submit showed, or null if it showed
        // nothing.
        ShadowToast.reset();
        click(form, R.id.tv_click_authentication_identity);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bindIdentityFromMineTab() throws Exception {
        // This phone belongs to a user with no card yet, so the bank entry leads to the identity
        // form.
        MainActivity main = mine("13900139002");
        click(main, R.id.tv_my_account_my_bank);
        AuthenticationIdentityActivity form = follow(AuthenticationIdentityActivity.class);
        click(form, R.id.ll_authentication_look_bank);
        assertEquals(10, ((ListView) follow(LookBankActivity.class).findViewById(R.id.lv_look_bank)).getCount());

        click(form, R.id.tv_choose_bank);
        Intent request = nextStarted();
        ChooseBankActivity choose = Robolectric.buildActivity(ChooseBankActivity.class, request).setup().get();
        click(choose, R.id.tv_ensure_choosebankcard);
        // Confirming with nothing selected only shows a toast, and the chooser stays open.
        assertEquals("请选择银行", toast());
        ExpandableListView list = choose.findViewById(R.id.ealv_choosebankcard);
        // Position 0 is group 0's header; clicking it expands that group.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 4, 3);  // group 3, below group 0's child row; group 0 collapses
        click(choose, R.id.tv_ensure_choosebankcard);
        assertTrue(choose.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("中国建设银行", text(form, R.id.tv_choose_bank));

        // Province row 18 of 31 has a single city, so city row 0 is the only choice.
        pick(form, R.id.tv_choose_province, 18, 31);
        pick(form, R.id.tv_choose_city, 0, 1);
        assertEquals("广州市", text(form, R.id.tv_choose_city));
        type(form, R.id.et_name_master_card, "王五");
        type(form, R.id.et_idcardno_master, "440101199003031234");
        type(form, R.id.et_number_bankcard, "6217001234567890");
        type(form, R.id.et_name_branch_bank, "天河支行");
        click(form, R.id.tv_click_authentication_identity);
        waitFor(form::isFinishing);
        SecurityCenterActivity centre = follow(SecurityCenterActivity.class);
        assertEquals("王五", text(centre, R.id.tv_security_center_name));
        // The masked ID keeps the first four and last four of its 18 digits, with ten stars
        // between.
        assertEquals("4401**********1234", text(centre, R.id.tv_security_center_number));
        // Reads the backend's stored user to confirm that the chosen bank and city codes were
        // saved.
        for (Object u : (List<?>) field(server, "users")) {
            if (field(u, "phone").equals("13900139002")) {
                assertEquals("0105", field(u, "bankId"));
                assertEquals("4401", field(u, "city"));
            }
        }
    }

    @Test
    public void identityChecksInOrder() {
        AuthenticationIdentityActivity form = open(AuthenticationIdentityActivity.class);
        // Each step fills in one more field before submitting. The expected toast is the first
        // check still failing, so the list also fixes the order of the checks: a 17-digit ID and a
        // 9-digit card are rejected, while 18 and 10 digits move on. A province alone does not
        // pass the city check.
        String[][] steps = {
                {"", "请输入姓名"}, {"name", "请输入身份证号"}, {"id17", "请输入正确的身份证号"}, {"id18", "请选择开户行"},
                {"bank", "请选择开户城市"}, {"province", "请选择开户城市"}, {"city", "请输入银行卡号"},
                {"card9", "请输入正确的银行卡号"}, {"card10", "请输入支行名称"}};
        for (String[] s : steps) {
            switch (s[0]) {
                case "name": type(form, R.id.et_name_master_card, "王五"); break;
                case "id17": type(form, R.id.et_idcardno_master, "44010119900303123"); break;
                case "id18": type(form, R.id.et_idcardno_master, "440101199003031234"); break;
                case "bank": bank(form, 2); break;
                case "province": pick(form, R.id.tv_choose_province, 1, 31); break;
                case "city": pick(form, R.id.tv_choose_city, 0, 1); break;
                case "card9": type(form, R.id.et_number_bankcard, "621700123"); break;
                case "card10": type(form, R.id.et_number_bankcard, "6217001234"); break;
            }
            submit(form);
            // s[0] is the failure message, naming the step that broke.
            assertEquals(s[0], s[1], toast());
        }
        pick(form, R.id.tv_choose_province, 2, 31);
        // Choosing another province clears the city back to its prompt.
        assertEquals("请选择", text(form, R.id.tv_choose_city));
        pick(form, R.id.tv_choose_city, 0, 1);
        assertEquals("石家庄市", text(form, R.id.tv_choose_city));
        // Banks 3 and 6 still require a branch name.
        for (int b : new int[] {3, 6}) {
            bank(form, b);
            submit(form);
            assertEquals("请输入支行名称", toast());
        }
        bank(form, 0);
        // With bank 0 the empty branch name no longer stops the form, and the request is sent.
        click(form, R.id.tv_click_authentication_identity);
        waitFor(() -> "登录超时，请重新登录".equals(toast()));  // sent: no session here
    }

    @Test
    public void bankCardFromMineTab() {
        MainActivity main = mine(DEMO_PHONE);
        click(main, R.id.tv_my_account_my_bank);
        // For this user the card screen is started by a reply, so it is awaited rather than
        // followed at once.
        MyBankCardActivity card = started(MyBankCardActivity.class);
        // The masked number keeps the first four and last four digits.
        assertEquals("6225 ****  **** 5678", text(card, R.id.tv_my_bank_number));
        assertEquals("招商银行", text(card, R.id.tv_my_bank_name));
        assertLogo(card, R.drawable.logo_cmb);
        assertEquals(View.GONE, card.findViewById(R.id.tv_change_bank_do).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_my_bank_change).getVisibility());
        click(card, R.id.tv_my_bank_change_explain_two);
        follow(ChangeBankCardExplainActivity.class);
    }

    static void assertLogo(Activity a, int res) {
        // Compares the resource the bank logo was created from, not the drawable itself.
        assertEquals(res, shadowOf(((ImageView) a.findViewById(R.id.iv_my_bank_image)).getDrawable()).getCreatedFromResId());
    }

    static MyBankCardActivity card(String number, String bank, String ivtFlag) {
        Bundle b = new Bundle();
        // Builds the reply the card screen reads: card number, bank code and ivtFlag are the only
        // parts that vary.
        b.putString("resp", "{RespCode:'000',ivtFlag:'" + ivtFlag + "',bankVo:{realname:'张三',chinapnr_openacctid:'"
                + number + "',chinapnr_bank_name:'x',chinapnr_openbankid:'" + bank + "'}}");
        // Any open activity can start the card screen; LookBankActivity is only a host for the
        // call.
        MyBankCardActivity.startIntent(open(LookBankActivity.class), b);
        return follow(MyBankCardActivity.class);
    }

    @Test
    public void cardMaskLogoAndChange() {
        MyBankCardActivity c = card("622588001234567", "0105", "1");
        // In the first case the 15-digit number is shown as given; in the second the 19-digit
        // number is masked to its first four and last three digits.
        assertEquals("622588001234567", text(c, R.id.tv_my_bank_number));
        assertLogo(c, R.drawable.logo_ccb);
        c = card("6222020200112233445", "9999", "0");
        assertEquals("6222 ****  **** **** 445", text(c, R.id.tv_my_bank_number));
        // An unknown bank code falls back to the default logo.
        assertLogo(c, R.drawable.logo_default_bank);
        // With ivtFlag "0" the change button shows and the change panel hides, the opposite of the
        // demo user's card.
        assertEquals(View.VISIBLE, c.findViewById(R.id.tv_change_bank_do).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.ll_my_bank_change).getVisibility());
        click(c, R.id.tv_change_bank_do);
        assertTrue(c.isFinishing());
        follow(AuthenticationIdentityActivity.class);
        ReflectionHelpers.setStaticField(MyBankCardActivity.class, "respInfo", null); // the process was killed
        assertEquals("", text(open(MyBankCardActivity.class), R.id.tv_my_bank_number));
    }
}
