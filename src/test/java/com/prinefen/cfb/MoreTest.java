/*
 * Walks the More tab and its help screens: the start from WelcomeActivity, the version line, the
 * announcement and media lists with their detail screens, the service-phone call, and the
 * question-and-answer lists. Lists fill asynchronously, so tapRow, tap and row wait until the
 * wanted row has a view before using it. The expandable-list helpers address rows by flat
 * position: an expanded group's answer takes the position right after its question and pushes the
 * later questions down by one.
 */
package com.prinefen.cfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinefen.cfb.com.MainActivity;
import com.prinefen.cfb.com.activity.AboutFuQinActivity;
import com.prinefen.cfb.com.activity.FaqActivity;
import com.prinefen.cfb.com.activity.HelpCenterActivity;
import com.prinefen.cfb.com.activity.MediaCoverageActivity;
import com.prinefen.cfb.com.activity.MediaCoverageInfoActivity;
import com.prinefen.cfb.com.activity.OfficialAnnouncementActivity;
import com.prinefen.cfb.com.activity.OfficialAnnouncementInfoActivity;
import com.prinefen.cfb.com.activity.ProductIntroduceActivity;
import com.prinefen.cfb.com.activity.WelcomeActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTest {

    static String daysAgo(int n) {
        // ISO yyyy-MM-dd text from LocalDate.toString, the form the list and detail screens are
        // expected to show.
        return LocalDate.now().minusDays(n).toString();
    }

    /** Waits for the list's rows, taps row i and opens the screen it starts. */
    static <T extends Activity> T tapRow(Activity a, int list, int i, Class<T> next) {
        ListView lv = (ListView) a.findViewById(list);
        // getChildAt counts only laid-out rows, so child i is row i only while the list is
        // scrolled to its top; the wait holds until that child exists.
        waitFor(() -> lv.getChildCount() > i);
        lv.performItemClick(lv.getChildAt(i), i, i);
        return follow(next);
    }

    static void picture(Activity a, int id) {
        // Only waits until the view holds some drawable; which image it is goes unchecked.
        waitFor(() -> ((ImageView) a.findViewById(id)).getDrawable() != null);
    }

    @Test
    public void moreTabLinks() {
        open(WelcomeActivity.class);
        // Advances the paused main looper by two seconds, which runs the welcome screen's delayed
        // work; after that, MainActivity must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = home(follow(MainActivity.class));
        click(main, R.id.rb_4_main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0", text(main.getWindow().getDecorView(), R.id.tv_more_service_current_version));

        click(main, R.id.tv_more_official_announcement);
        OfficialAnnouncementActivity notices = follow(OfficialAnnouncementActivity.class);
        // Row 2 is the oldest of three, dated 45 days back; its detail screen must show that row's
        // date.
        OfficialAnnouncementInfoActivity notice = tapRow(notices, R.id.lv_official_announcement, 2, OfficialAnnouncementInfoActivity.class);
        ListView lv = (ListView) notices.findViewById(R.id.lv_official_announcement);
        assertEquals(3, lv.getCount());
        assertEquals("财富宝利率说明", text(lv.getChildAt(0), R.id.tv_official_announcement_title));
        assertEquals(daysAgo(3), text(lv.getChildAt(0), R.id.tv_official_announcement_time));
        assertEquals(daysAgo(45), text(lv.getChildAt(2), R.id.tv_official_announcement_time));
        View info = notice.getWindow().getDecorView();
        assertEquals("平台系统升级公告", text(info, R.id.tv_notice_info_name));
        assertEquals("平台将于本周日凌晨2:00至4:00进行系统升级，期间暂停服务。", text(info, R.id.tv_content_notices));
        assertEquals(daysAgo(45), text(info, R.id.tv_notice_info_time));
        picture(notice, R.id.iv_notice_info_picture_head);
        picture(notice, R.id.iv_notice_info_picture_foot);

        click(main, R.id.tv_more_media_coverage);
        MediaCoverageActivity media = follow(MediaCoverageActivity.class);
        // Row 1 of the two media rows; its detail is dated 60 days back, while row 0 is dated 10
        // days back.
        MediaCoverageInfoActivity report = tapRow(media, R.id.lv_media_coverage, 1, MediaCoverageInfoActivity.class);
        lv = (ListView) media.findViewById(R.id.lv_media_coverage);
        assertEquals(2, lv.getCount());
        assertEquals("财富宝获评年度最受欢迎理财产品", text(lv.getChildAt(0), R.id.tv_media_coverage_title));
        assertEquals(daysAgo(10), text(lv.getChildAt(0), R.id.tv_media_coverage_time));
        info = report.getWindow().getDecorView();
        assertEquals("专访：让理财更简单", text(info, R.id.tv_actions_info_name));
        assertEquals("本报记者专访财富宝团队，谈如何让普通人轻松理财。", text(info, R.id.tv_actions_info_info));
        assertEquals(daysAgo(60), text(info, R.id.tv_actions_info_time));
        picture(report, R.id.iv_item_action_info_pic);

        click(main, R.id.tv_more_about_fuqin);
        follow(AboutFuQinActivity.class);

        click(main, R.id.tv_more_service_telephone_numbers);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ACTION_CALL places the call directly rather than opening the dialer.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        click(main, R.id.tv_more_help_center);
        follow(HelpCenterActivity.class);
    }

    /** Taps the row at this flat position, a question or an answer, as a user does. */
    static void tap(ExpandableListView l, int flat) {
        // The child index is the flat position minus the first visible position, so the helper
        // still works after the list scrolls.
        waitFor(() -> l.getChildCount() > flat - l.getFirstVisiblePosition());
        l.performItemClick(l.getChildAt(flat - l.getFirstVisiblePosition()), flat, 0);
        // Runs the expand or collapse work posted to the main looper before the caller checks
        // group state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(ExpandableListView l, int flat, int id) {
        waitFor(() -> l.getChildCount() > flat - l.getFirstVisiblePosition());
        return text(l.getChildAt(flat - l.getFirstVisiblePosition()), id);
    }

    /** One open group at a time: group 1, then group 0 (closing 1), then its answer folds it. */
    static void oneAtATime(ExpandableListView l, int groups, String question1, String answer0) {
        assertEquals(groups, l.getExpandableListAdapter().getGroupCount());
        assertEquals(question1, row(l, 1, R.id.tv_question_item_adapter_qa));
        // All groups start collapsed, so flat 1 is group 1's question.
        tap(l, 1);
        assertTrue(l.isGroupExpanded(1));
        tap(l, 0);
        assertTrue(l.isGroupExpanded(0));
        assertFalse(l.isGroupExpanded(1));
        // With only group 0 open, flat 1 is now its answer, and tapping it folds the group.
        assertEquals(answer0, row(l, 1, R.id.tv_answer_item_adapter_qa));
        tap(l, 1);
        assertFalse(l.isGroupExpanded(0));
    }

    @Test
    public void questionsAndAnswers() {
        String intro1 = "财富宝有哪些优势？", intro0 = "1、财富宝是示例平台旗下的理财服务；\n2、财富宝为自动选标、投标及定时转让的自动理财产品。以投资平台现有标的的自动投标产品。逐期加息，可长期持有。";
        String faq1 = "一个手机号可以注册几个帐号？", faq0 = "1、确认短信是否被手机软件拦截或过滤；\n2、确认手机是否能正常接收短信（信号问题、欠费、停机等）；\n3、短信收发过程中可能会有延时，请耐心等待；";
        // The FAQ screen's list has five groups while the help center's FAQ list has four; both
        // are checked with the same first two questions and answer.
        oneAtATime((ExpandableListView) open(FaqActivity.class).findViewById(R.id.ealv_faq), 5, faq1, faq0);
        oneAtATime((ExpandableListView) open(ProductIntroduceActivity.class).findViewById(R.id.ealv_introduce_product), 7, intro1, intro0);

        HelpCenterActivity help = open(HelpCenterActivity.class);
        ExpandableListView intro = (ExpandableListView) help.findViewById(R.id.ealv_introduce_product);
        ExpandableListView faq = (ExpandableListView) help.findViewById(R.id.ealv_faq);
        oneAtATime(intro, 7, intro1, intro0);
        oneAtATime(faq, 4, faq1, faq0);
        // opening a group in one list closes every group of the other list, the one of the same number too
        tap(intro, 2);
        tap(faq, 1);
        assertFalse(intro.isGroupExpanded(2));
        tap(intro, 1);
        assertTrue(intro.isGroupExpanded(1));
        assertFalse(faq.isGroupExpanded(1));
    }
}
