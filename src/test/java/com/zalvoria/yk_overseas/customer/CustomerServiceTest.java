/*
 * Robolectric tests for the customer service screen opened from the game activity, driving its
 * submit page, My questions list, question details and image browser against the game server. Each
 * test gets a fresh numeric account, so counts filtered by from_uid see only that test's traffic.
 * Every test reaches the screen through open(), directly or via openDetails, which logs the
 * account in through the game and keeps the screen's controller in kf. The helpers frag, view,
 * click, list and pick all read kf, and tearDown closes it. Questions, replies and ratings can
 * also be posted straight to the server, and waits go through await.
 */
package com.zalvoria.yk_overseas.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.privitix.captain.android.UnityPlayerActivity;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.customer.activity.CustomerActivity;
import com.zalvoria.yk_overseas.customer.activity.ImgBrowseActivity;
import com.zalvoria.yk_overseas.customer.bean.MyQuesBean;
import com.zalvoria.yk_overseas.customer.fragment.MyQuesFragment;
import com.zalvoria.yk_overseas.customer.fragment.QuesInfoFragment;
import com.zalvoria.yk_overseas.customer.fragment.SubmitQuesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.GameServer;

import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * Pre-incremented in setUp, so the first account is 770001, the next 770002, and so on.
     */
    private static int lastAccount = 770000;
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    /**
     * This is the account as a decimal string. open() parses it into YKSDK.accountId, and count()
     * matches it against from_uid.
     */
    private String account;
    /**
     * The intent that CustomerService() started, captured in open() so that the test can check its
     * target class.
     */
    private Intent started;
    /**
     * The controller of the screen built in open(). It stays null if a test fails before open()
     * runs, which is why tearDown checks it.
     */
    private ActivityController<CustomerActivity> kf;

    @Before
    public void setUp() {
        server = startHost();
        account = String.valueOf(++lastAccount);
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying the screen ends its lifecycle before the next test
        // builds a new one.
        if (kf != null) kf.pause().stop().destroy();
    }

    /** CustomerService() opens the KF screen for the account set at login. */
    @Test
    public void customerServiceOpensScreenForAccount() {
        CustomerActivity screen = open();
        assertEquals(CustomerActivity.class.getName(), started.getComponent().getClassName());
        // The screen's list request carries the test account as from_uid, so the account set in
        // open() reached the screen.
        assertEquals(account, last("/v1/KFList").get("from_uid"));
        assertTrue(frag(SubmitQuesFragment.class) != null && frag(MyQuesFragment.class) != null);
        // Rotation reaches the submit page, which re-pads its form (CommonUtil: 16dp portrait, 49dp landscape).
        LinearLayout form = view(SubmitQuesFragment.class, R.id.ll_submit_container);
        // Robolectric's default density is mdpi, so 16dp reads as 16 pixels here.
        assertEquals(16, form.getPaddingLeft());
        RuntimeEnvironment.setQualifiers("+land");
        kf.configurationChange();
        // The same instance after configurationChange means the screen was not recreated, so the
        // form looked up before rotation is still the live view checked below.
        assertTrue(screen == kf.get());
        assertEquals(49, form.getPaddingLeft());
    }

    /** Categories, co_desc, permission, picked image uploaded with progress, submit, reset, list refreshed. */
    @Test
    public void submitQuestionWithImage() throws Exception {
        CustomerActivity screen = open();
        View type = view(SubmitQuesFragment.class, R.id.rl_ques_type);
        // The click is repeated inside await until a showing popup exists, so a click made before
        // the page is ready does not fail the test.
        await(() -> {
            type.performClick();
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            return menu != null && menu.isShowing();
        });
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // The category popup takes the width of the type row it drops from.
        assertEquals(type.getWidth(), menu.getWidth());
        RecyclerView items = (RecyclerView) menu.getContentView();
        // The result is not asserted; the getChildAt(1) lookups below depend on the rows having
        // been bound.
        idleUntil(() -> items.getChildCount() == 4);
        assertEquals("Payment", text(items.getChildAt(1), R.id.tv_ques_type));
        items.getChildAt(1).performClick();
        assertEquals("Payment", text(frag(SubmitQuesFragment.class).getView(), R.id.tv_ques_type));
        // Choosing a row both copies its label into the form and dismisses the popup.
        assertFalse(menu.isShowing());

        this.<EditText>view(SubmitQuesFragment.class, R.id.et_title).setText("Login");
        // A title with no description is refused with the co_desc toast.
        click(SubmitQuesFragment.class, R.id.btn_submit);
        assertEquals(app.getString(R.string.co_desc), toast());

        click(SubmitQuesFragment.class, R.id.btn_select_img);
        // Storage permission has not been granted yet, so the select button asks for it with
        // request code 0x11 instead of opening the picker. Robolectric records that request as a
        // started REQUEST_PERMISSIONS intent.
        assertEquals(0x11, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // With both permissions granted, the next select click inside pick() goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 16 belongs to the submit page's picker. pick returns once the upload was
        // sent and the dialog has closed.
        pick(SubmitQuesFragment.class, 16, file(2048));
        RecyclerView images = view(SubmitQuesFragment.class, R.id.rv_images);
        // The progress overlay is hidden once the upload finishes.
        await(() -> images.getChildAt(0).findViewById(R.id.spv_progress).getVisibility() == View.GONE);
        // The server records a file part by its size, so this confirms that the 2048-byte file
        // went out under Filedata[].
        assertEquals("<file 2048 bytes>", last("/Upload").get("Filedata[]"));
        // A progress tick rebinds only the progress overlay; the rest of the row stays as it is.
        View row = images.getChildAt(0);
        row.findViewById(R.id.iv_delete).setVisibility(View.INVISIBLE);
        // The float payload asks for a partial rebind. Waiting until no adapter updates are
        // pending makes sure the rebind has run before the row is checked.
        images.getAdapter().notifyItemChanged(0, 1f);
        await(() -> !images.hasPendingAdapterUpdates());
        assertSame(row, images.getChildAt(0));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        // Picking again without the first image: only the second one is submitted.
        pick(SubmitQuesFragment.class, 16, file(1024));

        this.<EditText>view(SubmitQuesFragment.class, R.id.et_desc).setText("Cannot log in");
        // This account's list requests are counted before submitting, so the final wait can see
        // the refresh that the submit triggers.
        int lists = count("/v1/KFList");
        click(SubmitQuesFragment.class, R.id.btn_submit);
        await(() -> app.getString(R.string.submit_success).equals(toast()));
        Map<String, String> sent = last("/v1/PubKF");
        assertEquals(account, sent.get("from_uid"));
        // The Payment row, picked at position 1, goes out as item_id 2.
        assertEquals("2", sent.get("item_id"));
        assertEquals("Login", sent.get("title"));
        assertEquals("Cannot log in", sent.get("content"));
        assertTrue(sent.get("pics").contains("/files/"));
        // Splitting on the quoted url key gives one more piece than there are url entries. A
        // result of 1 therefore means pics lists exactly one image.
        assertEquals(1, sent.get("pics").split("\"url\"").length - 1);
        // After success the form is reset: the description and the chosen type are both empty.
        assertEquals("", text(frag(SubmitQuesFragment.class).getView(), R.id.et_desc));
        assertEquals("", text(frag(SubmitQuesFragment.class).getView(), R.id.tv_ques_type));
        // Event 4 reloads My questions.
        await(() -> count("/v1/KFList") > lists && list().getChildCount() == 1);
    }

    /** Status text and colour, unread dot, MM-dd HH:mm time; a tap marks it read and opens details. */
    @Test
    public void myQuestionsShowStatusAndOpenDetails() throws Exception {
        // Questions are posted straight to the server rather than through the screen. Each ask
        // returns the new question's id.
        ask("Game crashes", "");
        String replied = ask("Lost my gems", "");
        // A support reply makes this question show as replied with its unread dot visible.
        server.reply(replied, "Refunded");
        String rated = ask("Wrong name", "");
        // A rating of 3 sent to KFPoint makes this question show as finished.
        post("/v1/KFPoint", "feedback_id", rated, "point", "3");
        CustomerActivity screen = open();
        screen.findViewById(R.id.btn_tab_my_ques).performClick();
        // The My questions tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_customer)).getCurrentItem());
        await(() -> list().getChildCount() == 3);
        // Newest first: rated, replied, waiting.
        row(0, "Wrong name", R.string.ques_status_finish, R.color.text_hint, View.INVISIBLE);
        row(1, "Lost my gems", R.string.ques_status_replied, R.color.menu_text_select, View.VISIBLE);
        row(2, "Game crashes", R.string.ques_status_un_reply, R.color.menu_text_select, View.INVISIBLE);
        // The time is checked by its pattern, not by its value.
        assertTrue(text(list().getChildAt(2), R.id.tv_ques_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        list().getChildAt(1).performClick();
        await(() -> frag(QuesInfoFragment.class) != null);
        // The details page receives the tapped question as the serialized info argument, carrying
        // the same id.
        assertEquals(replied, ((MyQuesBean) frag(QuesInfoFragment.class).getArguments().getSerializable("info")).getId());
        // Opening the question sends KFSetRead for it, and the list then hides its unread dot.
        await(() -> replied.equals(last("/v1/KFSetRead").get("feedback_id")));
        await(() -> list().getChildAt(1).findViewById(R.id.v_unread_ques).getVisibility() == View.INVISIBLE);
    }

    /** Thread with a support reply; Continue posts a follow-up with an image; Fixed, a rating, back to the list. */
    @Test
    public void detailsFollowUpFixedAndRating() throws Exception {
        String id = ask("Payment failed", "");
        // The reply gives the thread two rows, the question and the support answer, and the Fixed
        // bar is shown.
        server.reply(id, "Please send a screenshot");
        openDetails(0);
        RecyclerView thread = view(QuesInfoFragment.class, R.id.rv_reply_list);
        await(() -> thread.getChildCount() == 2);
        assertEquals("Payment failed", text(thread.getChildAt(0), R.id.tv_ques_desc));
        // Support replies are shown with a Support: prefix.
        assertEquals("Support: Please send a screenshot", text(thread.getChildAt(1), R.id.tv_reply));
        assertEquals(View.VISIBLE, view(QuesInfoFragment.class, R.id.ll_fixed).getVisibility());

        click(QuesInfoFragment.class, R.id.btn_continue);
        // Continue opens the follow-up form, which has its own image list.
        assertEquals(View.VISIBLE, view(QuesInfoFragment.class, R.id.ll_go_on_ques).getVisibility());
        RecyclerView images = view(QuesInfoFragment.class, R.id.rv_images);
        // Holding the server's lock keeps this upload from being answered until the block ends.
        // failWhileUploading therefore runs while the upload is still in flight.
        synchronized (server) {
            // Request code 17 belongs to the details page's picker. The result is delivered
            // directly, without clicking select first.
            shadowOf(kf.get()).callOnActivityResult(17, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(1024))));
            await(() -> images.getChildCount() == 1 && images.getChildAt(0).findViewById(R.id.spv_progress).getVisibility() == View.GONE);
            failWhileUploading(QuesInfoFragment.class, images.getChildAt(0));
        }
        // Once the lock is released the held upload can end, and the upload dialog closes.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Picking again without the first image: only the second one is submitted.
        pick(QuesInfoFragment.class, 17, file(1024));
        this.<EditText>view(QuesInfoFragment.class, R.id.et_desc).setText("Here it is");
        int lists = count("/v1/KFList");
        click(QuesInfoFragment.class, R.id.btn_submit);
        await(() -> app.getString(R.string.submit_success).equals(toast()));
        Map<String, String> sent = last("/v1/PubKF");
        // A follow-up names its question as both root and parent.
        assertEquals(id, sent.get("root_id"));
        assertEquals(id, sent.get("parent_id"));
        assertEquals("Here it is", sent.get("content"));
        assertTrue(sent.get("pics").contains("/files/"));
        assertEquals(1, sent.get("pics").split("\"url\"").length - 1);
        // The thread gains the follow-up as a third row, and the list is reloaded as well.
        await(() -> thread.getChildCount() == 3 && count("/v1/KFList") > lists);
        // The follow-up row shows its image strip because it was sent with a picture.
        assertEquals(View.VISIBLE, thread.getChildAt(2).findViewById(R.id.rv_ques_imgs).getVisibility());

        // Cancel closes the follow-up form before Fixed is pressed.
        click(QuesInfoFragment.class, R.id.btn_cancel);
        click(QuesInfoFragment.class, R.id.btn_fixed);
        assertEquals(View.VISIBLE, view(QuesInfoFragment.class, R.id.ll_comment).getVisibility());
        // Pressing Fixed already sends KFPoint with point -1, before any rating is chosen.
        await(() -> "-1".equals(last("/v1/KFPoint").get("point")));
        click(QuesInfoFragment.class, R.id.btn_comment_average);
        await(() -> "Thanks for your rating".equals(toast()));
        // The average button sends point 2.
        assertEquals("2", last("/v1/KFPoint").get("point"));
        // After rating, the details page closes and the list shows the question as finished.
        await(() -> frag(QuesInfoFragment.class) == null);
        await(() -> text(list().getChildAt(0), R.id.tv_ques_status).equals(app.getString(R.string.ques_status_finish)));
    }

    /** A thread image opens the browser at that image; "n/total" follows the pager; back closes it. */
    @Test
    public void threadImageOpensBrowser() throws Exception {
        // The last lowercase path segment of the release root is replaced by /files/. A root
        // ending in /api, for example, ends in /files/ instead, which is the prefix the submit
        // tests look for in pics.
        String url = app.getString(R.string.api_root_release).replaceAll("/[a-z]+$", "/files/");
        ask("Two screenshots", "[{\"url\":\"" + url + "a.png\",\"thumb\":\"" + url + "a.png\"},"
                + "{\"url\":\"" + url + "b.png\",\"thumb\":\"" + url + "b.png\"}]");
        openDetails(0);
        RecyclerView thread = view(QuesInfoFragment.class, R.id.rv_reply_list);
        await(() -> thread.getChildCount() == 1
                && ((RecyclerView) thread.getChildAt(0).findViewById(R.id.rv_ques_imgs)).getChildCount() == 2);
        ((RecyclerView) thread.getChildAt(0).findViewById(R.id.rv_ques_imgs)).getChildAt(1).performClick();
        // Tapping the second image starts the browser. Its intent is taken from the application
        // and replayed into a built ImgBrowseActivity, since Robolectric does not launch it.
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(ImgBrowseActivity.class.getName(), browse.getComponent().getClassName());
        ImgBrowseActivity browser = Robolectric.buildActivity(ImgBrowseActivity.class, browse).setup().get();
        // The indicator is 1-based: position 1 of two images reads 2/2.
        assertEquals("2/2", text(browser.getWindow().getDecorView(), R.id.tv_indicator));
        ((ViewPager) browser.findViewById(R.id.preview_pager)).setCurrentItem(0);
        assertEquals("1/2", text(browser.getWindow().getDecorView(), R.id.tv_indicator));
        browser.findViewById(R.id.iv_back).performClick();
        assertTrue(browser.isFinishing());
    }

    /** Over 10 MB is refused unsent; delete and submit are refused while an upload runs. */
    @Test
    public void uploadRefusals() throws Exception {
        CustomerActivity screen = open();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(SubmitQuesFragment.class, R.id.btn_select_img);
        // The permissions were granted first, so the select click goes straight to the picker with
        // request 16.
        assertEquals(16, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent();
        // One byte over 10 MB, 10485761 bytes, is the refused case. The second item, 1024 bytes,
        // is accepted.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(file(10 * 1024 * 1024 + 1))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(file(1024))));
        // Uploads are counted here so that the end of the test can show that only one was added.
        int uploads = server.requests("/Upload").size();
        this.<EditText>view(SubmitQuesFragment.class, R.id.et_desc).setText("Crash");
        RecyclerView images = view(SubmitQuesFragment.class, R.id.rv_images);
        // The stand-in answers under its own lock: holding it keeps the small image's upload in flight.
        synchronized (server) {
            // Both files arrive in a single result through ClipData. The oversized one is refused
            // with the large_image toast.
            shadowOf(screen).callOnActivityResult(16, Activity.RESULT_OK, picked);
            assertEquals(app.getString(R.string.large_image), toast());
            idleUntil(() -> images.getChildCount() == 2);
            // The toast count is recorded because ToastUtil reuses one toast. The text alone
            // cannot tell whether delete and submit each showed one, but a rise of 2 in the count
            // can.
            int toasts = shadowOf(app).getShownToasts().size();
            images.getChildAt(1).findViewById(R.id.iv_delete).performClick();
            assertEquals(app.getString(R.string.uploading), toast());
            click(SubmitQuesFragment.class, R.id.btn_submit);
            assertEquals(toasts + 2, shadowOf(app).getShownToasts().size());
            assertEquals(app.getString(R.string.uploading), toast());
            // Neither refusal removed a row.
            assertEquals(2, images.getAdapter().getItemCount());
            await(() -> images.getChildAt(1).findViewById(R.id.spv_progress).getVisibility() == View.GONE);
            failWhileUploading(SubmitQuesFragment.class, images.getChildAt(1));
            assertEquals(2, images.getAdapter().getItemCount());
        }
        // After the lock is released the held upload can finish, and the dialog closes.
        await(() -> server.requests("/Upload").size() > uploads && !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one upload was sent, so the oversized file never went out.
        assertEquals(uploads + 1, server.requests("/Upload").size());
        // No question was posted for this account, so the submit made while uploading sent
        // nothing.
        assertTrue(server.requests("/v1/PubKF").stream().noneMatch(p -> account.equals(p.get("from_uid"))));
    }

    // With the picked copies gone, a retry fails at once while the first upload still runs:
    // delete stays refused and the upload dialog stays up until the last upload ends.
    private void failWhileUploading(Class<? extends Fragment> page, View row) {
        // Each picked_ copy in the cache directory must delete, so a failed delete stops the test
        // here.
        for (File picked : app.getCacheDir().listFiles((dir, name) -> name.startsWith("picked_"))) {
            assertTrue(picked.delete());
        }
        // The upload button retries the upload. With its file gone, the retry ends with the
        // upload_error toast.
        click(page, R.id.btn_upload_img);
        await(() -> app.getString(R.string.upload_error).equals(toast()));
        row.findViewById(R.id.iv_delete).performClick();
        assertEquals(app.getString(R.string.uploading), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // The game sets the account (as Login does) and opens the screen; the host launches what it starts.
    private CustomerActivity open() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Init sets YKSDK.API_ROOT to the release root before the screen is opened.
        game.Init();
        // The account is set directly, without going through Login.
        YKSDK.accountId = Integer.parseInt(account);
        int lists = count("/v1/KFList");
        game.CustomerService();
        // The game only starts the activity, and Robolectric does not launch it. The screen is
        // therefore built here from the captured intent.
        started = shadowOf(app).getNextStartedActivity();
        kf = Robolectric.buildActivity(CustomerActivity.class, started).setup();
        // Waiting for a new list request from this account makes sure the screen has loaded before
        // the test touches it.
        await(() -> count("/v1/KFList") > lists);
        return kf.get();
    }

    /**
     * Opens the screen, switches to My questions and taps the row at the given position, waiting
     * until the details page is attached. The account needs more than position questions.
     */
    private void openDetails(int position) {
        open().findViewById(R.id.btn_tab_my_ques).performClick();
        await(() -> list().getChildCount() > position);
        list().getChildAt(position).performClick();
        await(() -> frag(QuesInfoFragment.class) != null);
    }

    // The picker is answered with a file Uri; its result goes to the activity, as the picker uses the activity.
    private void pick(Class<? extends Fragment> page, int request, File file) {
        // Uploads are counted before the pick so that the wait below sees the one this pick adds.
        int uploads = server.requests("/Upload").size();
        click(page, R.id.btn_select_img);
        IntentForResult picker = shadowOf(kf.get()).getNextStartedActivityForResult();
        assertEquals(request, picker.requestCode);
        assertEquals("image/*", picker.intent.getType());
        shadowOf(kf.get()).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // pick returns only after a new upload and a closed dialog, so the image is in place
        // before the next step.
        await(() -> server.requests("/Upload").size() > uploads && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Posts a question as the test account with item_id 1 and an empty title, and returns data.id
     * from the reply. pics is either a JSON array string or empty.
     */
    private String ask(String content, String pics) throws Exception {
        String json = post("/v1/PubKF", "from_uid", account, "item_id", "1", "title", "", "content", content, "pics", pics);
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * params must alternate key and value. They are sent as a form POST to the release root plus
     * the endpoint, and the reply body is returned.
     */
    private String post(String endpoint, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(app.getString(R.string.api_root_release) + endpoint).post(form.build()).build();
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Checks one My questions row: the text, the status string, the status colour resolved from
     * its resource, and the visibility of the unread dot.
     */
    private void row(int position, String content, int status, int colour, int dot) {
        View row = list().getChildAt(position);
        assertEquals(content, text(row, R.id.tv_ques_desc));
        assertEquals(app.getString(status), text(row, R.id.tv_ques_status));
        assertEquals(ContextCompat.getColor(app, colour), ((TextView) row.findViewById(R.id.tv_ques_status)).getCurrentTextColor());
        assertEquals(dot, row.findViewById(R.id.v_unread_ques).getVisibility());
    }

    /**
     * Makes a temporary .png of exactly size bytes. setLength only sets its length, because only
     * the size matters to the checks.
     */
    private File file(int size) throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    /**
     * Only requests whose from_uid is this test's account are counted, so requests made for other
     * accounts do not move the counts.
     */
    private int count(String endpoint) {
        return (int) server.requests(endpoint).stream().filter(p -> account.equals(p.get("from_uid"))).count();
    }

    /**
     * Returns the last recorded request from any account, or an empty map. A get on the empty map
     * then gives null rather than throwing, which lets the waits poll before any request exists.
     */
    private Map<String, String> last(String endpoint) {
        List<Map<String, String>> all = server.requests(endpoint);
        return all.isEmpty() ? Collections.emptyMap() : all.get(all.size() - 1);
    }

    /**
     * Returns the first attached fragment of the given type, or null. The waits use this to see
     * pages open and close.
     */
    private <T extends Fragment> T frag(Class<T> type) {
        for (Fragment f : kf.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * The page must be attached, since frag returns null otherwise.
     */
    private <T extends View> T view(Class<? extends Fragment> page, int id) {
        return frag(page).getView().findViewById(id);
    }

    private void click(Class<? extends Fragment> page, int id) {
        view(page, id).performClick();
    }

    private RecyclerView list() {
        return view(MyQuesFragment.class, R.id.rv_my_ques);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ToastUtil reuses one toast and changes the text of its own view.
    private static String toast() {
        // Returns null before any toast has been shown, so callers compare with the expected
        // string first.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Fails the test unless idleUntil reports that the condition came true.
     */
    private static void await(BooleanSupplier done) {
        assertTrue(idleUntil(done));
    }
}
