package fr.solrivo.lib_smadialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SMADialogTest {

    @Test
    public void dialogShowsTheCallersLayoutFilledInOnCreate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SMADialog smaDialog = new SMADialog(activity).cancelableOnTouchOutside(true)
                .setCustomlayout(android.R.layout.simple_list_item_1, new SMADialogListener() {
                    @Override
                    public void onCreate(Dialog dialog) {
                        ((TextView) dialog.findViewById(android.R.id.text1)).setText("Message");
                    }
                }).show();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Message", ((TextView) shown.findViewById(android.R.id.text1)).getText().toString());
        smaDialog.cancel();
        assertFalse(shown.isShowing());
    }
}
