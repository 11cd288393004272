/*
 * Robolectric tests of adding a pack to WhatsApp. Each test installs StandInWhatsApp under the
 * WhatsApp package name, the Business package name or both. It then drives the real app through
 * AppRun, from its launcher to a pack's detail or list screen, and checks what the add button
 * starts. A pack is marked as already held by an app by passing enableIntent to that install's
 * receive, which reads the pack back through the app's own provider authority.
 */
package com.elmevex.forwhatsapp.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elmevex.forwhatsapp.FunnyStickerWhatsProvider;
import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.utils.Constants;
import com.whatsapp.StandInWhatsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddToWhatsAppTest {

    /** The detail screen of the 1st pack, opened from the main screen's banner. */
    private static Activity openCatsDetail() throws Exception {
        return AppRun.open(AppRun.click(AppRun.launch(), R.id.main_imgbanne3));
    }

    private static StandInWhatsApp install(String packageName) {
        return StandInWhatsApp.install(RuntimeEnvironment.getApplication(), packageName);
    }

    /**
     * Mirrors the app's enable request for pack "cats", addressed to one package. It leaves out
     * the pack-name extra that the app's own request carries, which receive does not read.
     */
    private static Intent enableIntent(String packageName) {
        Intent intent = new Intent(StandInWhatsApp.ENABLE_STICKER_PACK).setPackage(packageName);
        intent.putExtra(Constants.EXTRA_STICKER_PACK_ID, "cats");
        return intent.putExtra(Constants.EXTRA_STICKER_AUTHORITY, FunnyStickerWhatsProvider.AUTHORITY);
    }

    @Test
    public void withNeitherAppInstalledTheAddDoesNothing() throws Exception {
        Activity detail = openCatsDetail();
        assertNull(AppRun.click(detail, R.id.add_to_whatsapp_button));
    }

    @Test
    public void aPackInNeitherAppGoesThroughAChooserWithTheWholeRequest() throws Exception {
        install(Constants.WHATSAPP_PACKAGE);
        Activity detail = openCatsDetail();
        detail.findViewById(R.id.add_to_whatsapp_button).performClick();

        // The add is started for a result, and what is started is a chooser that wraps the enable
        // request as EXTRA_INTENT. 200 is the request code the app uses.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent request = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StandInWhatsApp.ENABLE_STICKER_PACK, request.getAction());
        assertEquals("cats", request.getStringExtra(Constants.EXTRA_STICKER_PACK_ID));
        assertEquals(FunnyStickerWhatsProvider.AUTHORITY, request.getStringExtra(Constants.EXTRA_STICKER_AUTHORITY));
        assertEquals("Happy Cats", request.getStringExtra(Constants.EXTRA_STICKER_PACK_NAME));
    }

    @Test
    public void aPackInOneAppGoesStraightToTheOtherAndInBothToNone() throws Exception {
        StandInWhatsApp whatsApp = install(Constants.WHATSAPP_PACKAGE);
        StandInWhatsApp business = install(Constants.BUSINESS_PACKAGE);
        Activity detail = openCatsDetail();

        // Once WhatsApp holds the pack, the add goes straight to the Business package instead of
        // through a chooser.
        assertTrue(whatsApp.receive(enableIntent(Constants.WHATSAPP_PACKAGE)));
        assertEquals(Constants.BUSINESS_PACKAGE, AppRun.click(detail, R.id.add_to_whatsapp_button).getPackage());

        // The screen is neither recreated nor resumed between the two clicks, so the second answer
        // reflects the pack's state at click time.
        assertTrue(business.receive(enableIntent(Constants.BUSINESS_PACKAGE)));
        assertNull(AppRun.click(detail, R.id.add_to_whatsapp_button));
    }

    @Test
    public void aPackInBusinessOnlyGoesToWhatsAppFromTheListRow() throws Exception {
        install(Constants.WHATSAPP_PACKAGE);
        install(Constants.BUSINESS_PACKAGE).receive(enableIntent(Constants.BUSINESS_PACKAGE));
        Activity list = AppRun.open(AppRun.click(AppRun.launch(), R.id.main_favo_lin));

        // The first row in the tree with this id is pack "cats". Only Business holds it, so its
        // add goes straight to WhatsApp.
        Intent sent = AppRun.click(list, R.id.add_button_on_list);

        assertEquals(Constants.WHATSAPP_PACKAGE, sent.getPackage());
        assertEquals("cats", sent.getStringExtra(Constants.EXTRA_STICKER_PACK_ID));
    }

    @Test
    public void onResumeTheDetailScreenShowsAlreadyAddedThatOpensWhatsApp() throws Exception {
        StandInWhatsApp whatsApp = install(Constants.WHATSAPP_PACKAGE);
        // The detail screen is built here rather than with AppRun.open, so the test keeps the
        // controller it needs to pause and resume the screen.
        Intent detailIntent = AppRun.click(AppRun.launch(), R.id.main_imgbanne3);
        ActivityController<FunStickDetaActivity> controller =
                org.robolectric.Robolectric.buildActivity(FunStickDetaActivity.class, detailIntent).setup();
        // The setup's background check must end before the button's state is read.
        AppRun.finishBackgroundWork();
        FunStickDetaActivity detail = controller.get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_to_whatsapp_button).getVisibility());

        detail.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Passing the chooser's inner request to receive acts as the user finishing the add in
        // WhatsApp.
        assertTrue(whatsApp.receive(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        // Pausing and then resuming makes the screen check again in the background, and that check
        // must also end before the views are read.
        controller.pause().resume();
        AppRun.finishBackgroundWork();

        assertEquals(View.GONE, detail.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.already_added_text).getVisibility());
        // The already-added text opens an activity in the WhatsApp package, for which install
        // registered a launcher filter.
        Intent opened = AppRun.click(detail, R.id.already_added_text);
        assertEquals(Constants.WHATSAPP_PACKAGE, opened.getComponent().getPackageName());
    }
}
