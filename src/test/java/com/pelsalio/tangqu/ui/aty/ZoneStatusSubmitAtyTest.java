/*
 * Tests posting statuses from the feed tab of MainAty through ZoneStatusSubmitAty. openSubmit
 * opens the submit screen for one kind of status, and publish sends it and reads back the feed's
 * first row. The first test fills in text, a photo and a "sync to" board. Every activity it starts
 * is built by hand, and each result intent is handed back with receiveResult in the order the
 * screens would return. The other tests cover a pasted link, whose page must be read before
 * sending, and the toasts shown for empty posts.
 */
package com.pelsalio.tangqu.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.ui.frag.TabZoneFrag;
import com.pelsalio.tangqu.widget.CWEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Posting a status from the feed's send button; it shows first in the feed. */
public class ZoneStatusSubmitAtyTest extends AppTestCase {

    @Test
    public void aTextWithAPhotoSyncedToAForumShowsFirstInTheFeed() throws Exception {
        // Each test logs in with its own phone number, so its feed starts from that account alone.
        ActivityController<MainAty> main = startMain("13900000511", "poster");
        ZoneStatusSubmitAty submit = openSubmit(main, R.id.tv_write_iv);
        ((EditText) submit.findViewById(R.id.edit_desc)).setText("今天血糖很稳");

        // a photo from the picker
        ((ViewGroup) submit.findViewById(R.id.grid_photo)).getChildAt(0)
                .findViewById(R.id.iv_add).performClick();
        // The click posts the photo dialog to the main looper, so the looper is drained before
        // getLatestDialog can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(submit).getNextStartedActivity();
        // A real 40x30 PNG is written to disk, so the submit screen has an actual image file
        // behind sourcePath.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getAbsolutePath();
        // The item is marked as a local file, and the screen receives it as the picker's
        // "image_list" extra.
        item.isFromLocal = true;
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(item);
        // receiveResult must get the same intent that was started, so the pick intent is kept for
        // it.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", picked));

        // "sync to": a forum, then its board
        submit.findViewById(R.id.layout_sync).performClick();
        // This intent is kept because the forum chooser's result is handed back under it further
        // down.
        Intent chooseIntent = shadowOf(submit).getNextStartedActivity();
        ChooseListAty choose = Robolectric.buildActivity(ChooseListAty.class, chooseIntent).setup().get();
        final ListView forums = (ListView) choose.findViewById(R.id.choose_list);
        // The forum list loads after setup; the wait needs more than one row, because position 1
        // is clicked next.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forums.getAdapter().getCount() > 1;
            }
        });
        forums.performItemClick(null, 1, 1);
        Intent subIntent = shadowOf(choose).getNextStartedActivity();
        ChooseListSecondAty sub = Robolectric.buildActivity(ChooseListSecondAty.class, subIntent).setup().get();
        final ListView boards = (ListView) sub.findViewById(R.id.choose_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return boards.getAdapter().getCount() > 1;
            }
        });
        boards.performItemClick(null, 1, 1);
        // Results travel back in reverse: the board screen's result goes to the forum chooser, and
        // then the chooser's result goes to the submit screen, which fills the label with forum
        // and board.
        shadowOf(choose).receiveResult(subIntent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        shadowOf(submit).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("同步到 糖友交流 新手报到", ((TextView) submit.findViewById(R.id.tv_sync)).getText().toString());

        // Publishing returns the newest row of the refreshed feed, which should be this status
        // with its single picture.
        Zone first = publish(main, submit);
        assertEquals("今天血糖很稳", first.getContent().getContent());
        assertEquals(1, first.getContent().getPics().size());

        // the photo full screen, from the row
        ListView feed = (ListView) main.get().findViewById(R.id.listview);
        // getView builds the first row straight from the adapter, so its photo grid can be clicked
        // without a layout pass.
        ViewGroup grid = (ViewGroup) feed.getAdapter().getView(0, null, feed).findViewById(R.id.iv_grid_layout);
        grid.getChildAt(0).performClick();
        // Clicking the first photo tile starts the preview; a pager with one page means the status
        // carries exactly one image.
        Intent preview = shadowOf(main.get()).getNextStartedActivity();
        ImagePreviewAty aty = Robolectric.buildActivity(ImagePreviewAty.class, preview).setup().get();
        assertEquals(1, ((ViewPager) aty.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Searching the server for the URL-encoded text checks that the status was stored there as
        // well as shown in the feed.
        assertTrue(http("GET", "/index.php/v1/community/search/" + URLEncoder.encode("今天血糖很稳", "UTF-8") + "/1", null).contains("今天血糖很稳"));
    }

    @Test
    public void aPastedLinkIsPreviewedFromItsPageAndPosted() throws Exception {
        ActivityController<MainAty> main = startMain("13900000512", "linker");
        final ZoneStatusSubmitAty submit = openSubmit(main, R.id.tv_link);
        // The clipboard holds a link to the test server's page, and the paste goes through the
        // text field's own paste action rather than setText.
        CWEditText link = (CWEditText) submit.findViewById(R.id.edit_link);
        ((ClipboardManager) submit.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", SERVER.url() + "/page/控糖食谱"));
        link.requestFocus();
        link.onTextContextMenuItem(android.R.id.paste);

        Zone first = publish(main, submit);
        // Title and link image are both taken from the pasted page; the image URL points under
        // /files/.
        assertEquals("控糖食谱", first.getContent().getTitle());
        assertTrue(first.getContent().getLinkImg().contains("/files/"));
    }

    @Test
    public void emptyPostsAreRefused() throws Exception {
        ActivityController<MainAty> main = startMain("13900000513", "empty");
        ZoneStatusSubmitAty text = openSubmit(main, R.id.tv_write_iv);
        // Sends a text status with nothing entered.
        text.findViewById(R.id.tv_right_view).performClick();
        assertEquals("内容和图片不能全部为空", ShadowToast.getTextOfLatestToast());
        // A link status with no link pasted fails with a different message than an empty text
        // status.
        ZoneStatusSubmitAty link = openSubmit(main, R.id.tv_link);
        link.findViewById(R.id.tv_right_view).performClick();
        assertEquals("请先粘贴链接", ShadowToast.getTextOfLatestToast());
    }

    /** The feed's send button, then the kind of status in the dialog it shows. */
    private static ZoneStatusSubmitAty openSubmit(ActivityController<MainAty> main, int kind) {
        // The feed fragment is expected to be the first one in MainAty's fragment manager.
        TabZoneFrag feed = (TabZoneFrag) main.get().getSupportFragmentManager().getFragments().get(0);
        // The feed's send button opens a dialog of status kinds, and the id passed as kind picks
        // one of them.
        feed.getView().findViewById(R.id.tv_right_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(ZoneStatusSubmitAty.class, intent).setup().get();
    }

    /** Sends the status and comes back to the feed; returns the feed's first row. */
    private static Zone publish(ActivityController<MainAty> main, final ZoneStatusSubmitAty submit) throws Exception {
        // MainAty is paused while the submit screen runs and resumed only after that screen
        // finishes; the feed is read after the resume.
        main.pause();
        // a link is sent once its page has been read
        do {
            ShadowToast.reset();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            submit.findViewById(R.id.tv_right_view).performClick();
        } while ("正在解析链接,请稍候!".equals(ShadowToast.getTextOfLatestToast()));
        // The submit screen finishing is what signals that the send went through.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return submit.isFinishing();
            }
        });
        main.resume();
        final TabZoneFrag feed = (TabZoneFrag) main.get().getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) feed.getView().findViewById(R.id.listview);
        // Waits for more than one row before reading row 0.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        return (Zone) list.getAdapter().getItem(0);
    }
}
