/*
 * Base activity that asks an installed WhatsApp or WhatsApp Business app to enable a sticker pack
 * served by this app's sticker content provider. Subclasses call addToWhatsApp with a pack's
 * identifier and display name. It checks which of the two packages is installed and which already
 * has the pack. Then it sends an ENABLE_STICKER_PACK intent either straight to the package still
 * missing the pack or through a system chooser. Both launch paths use request code 200, which
 * onActivityResult checks.
 */
package com.elmevex.forwhatsapp.actvity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.elmevex.forwhatsapp.R;
import com.elmevex.forwhatsapp.utils.Constants;
import com.elmevex.forwhatsapp.utils.WhatsAppHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class FunAddStickerActivity extends AppCompatActivity {

    /**
     * Setting the package targets one app directly, so no chooser is shown. A missing target only
     * raises ActivityNotFoundException, which ends the call with nothing launched.
     */
    private void sendToWhatsApp(String identifier, String packname, String packageName) {
        Intent intent = createStickerIntent(identifier, packname);
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * Builds the enable-pack intent with the pack id, the display name and this app's provider
     * authority. It has no package or component set, so each caller decides where it goes.
     */
    @NonNull
    private static Intent createStickerIntent(String identifier, String packname) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(Constants.EXTRA_STICKER_PACK_ID, identifier);
        intent.putExtra(Constants.EXTRA_STICKER_AUTHORITY, "com.elmevex.forwhatsapp.FunnyStickerWhatsProvider");
        intent.putExtra(Constants.EXTRA_STICKER_PACK_NAME, packname);
        return intent;
    }

    /**
     * Returns early when neither package is installed. Example of the branching: if the pack is in
     * the main app only, it goes to BUSINESS_PACKAGE; if it is in neither, a chooser is shown; if
     * it is in both, nothing is sent. Any exception thrown by the checks or launches ends the call
     * without effect.
     */
    protected final void addToWhatsApp(String identifier, String packname) {
        try {
            if (
                    !WhatsAppHelper.isPackageInstalled(Constants.WHATSAPP_PACKAGE, getPackageManager())
                            &&
                            !WhatsAppHelper.isPackageInstalled(Constants.BUSINESS_PACKAGE, getPackageManager())
                    ) {
                return;
            }
            boolean whatsApp = WhatsAppHelper.isAddedToWhatsApp(this , identifier);
            boolean business = WhatsAppHelper.isAddedToBusiness(this , identifier);

            if (whatsApp || business) {
                if (!whatsApp) {
                    sendToWhatsApp(identifier, packname, Constants.WHATSAPP_PACKAGE);
                } else if (!business) {
                    sendToWhatsApp(identifier, packname, Constants.BUSINESS_PACKAGE);
                }
            } else {

                Intent intent = createStickerIntent(identifier, packname);
                try {
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.funny_add_to_whatsapp)), 200);
                } catch (ActivityNotFoundException e) {

                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 200 are inspected, the code both launch paths use.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    data.getStringExtra("validation_error");
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library can time this screen's
        // visible session.
        MobclickAgent.onPause(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
