/*
 * Robolectric tests of the self-test screen. Each test starts a CourseServer on loopback, points
 * Const.SITE_LOCAL_URL at it and registers fixed JSON answers for the question and submit paths,
 * then opens MCTestDoActivity with an MCTestModel extra. The helpers do the device's part: waitFor
 * advances real time and the paused main looper together, layout measures the window so the
 * ViewPager has pages, and find and option locate views by their text. Tests click options and the
 * save button, then check the answer form the server received and what the screen shows or starts.
 */
package com.zaldevo.imooc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.ui.selftesting.MCTestDoActivity;
import com.zaldevo.imooc.ui.selftesting.MCTestResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.com.zaldevo.mooc.R;
import courseserver.CourseServer;

/** The self-test screen opened by intent, questions and grading from the course server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MCTestDoActivityTest {
    /**
     * The two paths the activity calls; setUp gives each a canned answer, and the tests read back
     * what SUBMIT received through server.requests.
     */
    static final String QUESTIONS = "/learning/app/selftest/questions";
    static final String SUBMIT = "/learning/app/selftest/submit";
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, serving the working directory, stopped again in tearDown.
        server = new CourseServer(new File(".")).start();
        // A static setting, so it must point at this test's server before open() builds the
        // activity.
        Const.SITE_LOCAL_URL = server.url("");
        // Two questions, q1 with options A and B and q2 with A, B and C; the pages show them as
        // "1. 1+1=?" and "2. Even numbers", which is the text option() looks for.
        server.respond(QUESTIONS, "{\"errorCode\":1,\"data\":["
                + "{\"index\":1,\"questionId\":\"q1\",\"title\":\"1+1=?\",\"type\":\"danxuan\",\"options\":[{\"id\":\"A\",\"content\":\"2\"},{\"id\":\"B\",\"content\":\"3\"}]},"
                + "{\"index\":2,\"questionId\":\"q2\",\"title\":\"Even numbers\",\"type\":\"duoxuan\",\"options\":[{\"id\":\"A\",\"content\":\"2\"},{\"id\":\"B\",\"content\":\"3\"},{\"id\":\"C\",\"content\":\"4\"}]}]}");
        // The grading answer marks question 1 right and question 2 wrong with correctOption AC;
        // its score 50 reaches the result intent, and its results drive the judgement texts
        // checked after the result comes back.
        server.respond(SUBMIT, "{\"errorCode\":1,\"data\":{\"score\":\"50\",\"totalScore\":\"100\",\"rightCount\":1,\"totalCount\":2,"
                + "\"results\":[{\"index\":1,\"correctness\":1,\"correctOption\":\"A\",\"solution\":\"1+1 is 2\"},{\"index\":2,\"correctness\":0,\"correctOption\":\"AC\",\"solution\":\"\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 250 rounds of 20 ms real sleep, which lets server and background threads run, plus 20
     * ms of main-looper time, which runs what they posted: about 5 s in all before the assertion
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Depth-first, children in order; a TextView matches only when its whole text equals text, and
     * null comes back when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The limit is in ms. The questions arrive asynchronously after setup, so the method waits for
     * the ViewPager's adapter and then lays the window out so the pages' views exist and can be
     * clicked.
     */
    private MCTestDoActivity open(long limitMs) throws Exception {
        MCTestModel test = new MCTestModel();
        test.setId("t1");
        test.setTitle("Unit 1 self-test");
        test.setOpenCourseID("c1");
        test.setQuestionCount(2);
        test.setTxtLimitTime(limitMs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCTestDoActivity.class).putExtra("MCTestModel", test);
        MCTestDoActivity activity = Robolectric.buildActivity(MCTestDoActivity.class, intent).setup().get();
        ViewPager vp = activity.findViewById(R.id.test_vp);
        waitFor(() -> vp.getAdapter() != null);
        layout(activity);
        return activity;
    }

    /**
     * Robolectric does not lay out the window on its own; measuring the decor view at exactly
     * 480x800 and laying it out gives every view a size and lets the ViewPager add its page views
     * as children.
     */
    static void layout(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The option row of the given question page (title prefix) and option id. */
    private static View option(ViewPager vp, String title, String id) {
        // Only the pages the ViewPager has created are its children, so the page is found by its
        // title text among them. The row is the grandparent of the TextView showing the option id;
        // a page without that id text throws a NullPointerException.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (find(vp.getChildAt(i), title) != null) {
                return (View) find(vp.getChildAt(i), id).getParent().getParent();
            }
        }
        return null;
    }

    @Test
    public void answersAreSubmittedAndTheResultScreenOpens() throws Exception {
        // A 60 s limit, so the countdown cannot submit during the test.
        MCTestDoActivity activity = open(60000);
        ViewPager vp = activity.findViewById(R.id.test_vp);
        assertEquals(2, vp.getAdapter().getCount());
        // The progress text has a leading space, and shows page 1 of 2 before any page change.
        assertEquals(" 1/2", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        option(vp, "1. 1+1=?", "A").performClick();
        option(vp, "2. Even numbers", "A").performClick();
        // Clicking A and then C on the second question keeps both, so that question is sent as AC.
        option(vp, "2. Even numbers", "C").performClick();
        vp.setCurrentItem(1, false);
        // The page change needs a new layout before the save button on the current page can be
        // clicked.
        layout(activity);
        activity.findViewById(R.id.bt_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // Each question becomes index:questionId:chosen ids, joined by "|"; here q1 with A gives
        // "1:q1:A" and q2 with A and C gives "2:q2:AC".
        assertEquals("1:q1:A|2:q2:AC", server.requests(SUBMIT).get(0).form().get("answer"));
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MCTestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("50", ((MCTestAdditionalData) result.getSerializableExtra("MCAdditionalData")).score);

        // the result screen answers "look at the answers": every page shows its judgement
        shadowOf(activity).receiveResult(result, 202, new Intent().putExtra("scoreFromResult", "50"));
        // Result code 202 makes every page show its judgement: question 1 was graded right, and
        // question 2 shows its standard answer AC from correctOption.
        assertNotNull(find(vp, "恭喜你,答对了!"));
        assertNotNull(find(vp, "很遗憾,答错了!标准答案 : AC"));
    }

    @Test
    public void anUnansweredSubmitIsOnlySentAfterConfirming() throws Exception {
        MCTestDoActivity activity = open(60000);
        ViewPager vp = activity.findViewById(R.id.test_vp);
        // Only question 1 is answered, so the second has no selection.
        option(vp, "1. 1+1=?", "B").performClick();
        vp.setCurrentItem(1, false);
        layout(activity);
        activity.findViewById(R.id.bt_save).performClick();
        // 300 ms of looper time lets the warning dialog fragment be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        DialogFragment warning = (DialogFragment) activity.getFragmentManager().findFragmentByTag("okCancel");
        assertNotNull(warning);
        assertNotNull(find(warning.getView(), "还有题未做,是否提交?"));
        // Nothing may reach the server before the user confirms.
        assertTrue(server.requests(SUBMIT).isEmpty());

        warning.getView().findViewById(R.id.mooc_dialog_commit).performClick();
        waitFor(() -> server.requests(SUBMIT).size() == 1);
        // An unanswered question is still sent, with nothing after its second colon.
        assertEquals("1:q1:B|2:q2:", server.requests(SUBMIT).get(0).form().get("answer"));
    }

    @Test
    public void theEndOfTheCountdownSubmitsThePaper() throws Exception {
        // A 3 s limit; 4 s of main-looper time take the countdown past its end.
        MCTestDoActivity activity = open(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> server.requests(SUBMIT).size() == 1);
        // Neither question was answered, so both entries end empty.
        assertEquals("1:q1:|2:q2:", server.requests(SUBMIT).get(0).form().get("answer"));
        assertEquals("倒计时: 00:00:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void aGradedQuestionIsRightOnlyWhenTheAnswerMatchesAllCorrectOptions() {
        // The template's %s is the user's answer; the item list marks A and C as the answers.
        String q = "{\"body\":\"Even numbers\",\"type\":\"duoxuan\",\"note\":\"\",\"uanswer\":\"%s\",\"itemList\":["
                + "{\"index\":\"A\",\"content\":\"2\",\"isAnswer\":true},{\"index\":\"B\",\"content\":\"3\",\"isAnswer\":false},{\"index\":\"C\",\"content\":\"4\",\"isAnswer\":true}]}";
        MCTestQuesModel right = (MCTestQuesModel) new MCTestQuesModel().modelWithData(String.format(q, "AC"), true);
        MCTestQuesModel partial = (MCTestQuesModel) new MCTestQuesModel().modelWithData(String.format(q, "A"), true);
        // correctness is 1 only when the user's answer matches every correct option, AC; "A" alone
        // gives 0.
        assertEquals(1, right.correctness);
        assertEquals("AC", right.correctOption);
        assertEquals(0, partial.correctness);
    }
}
