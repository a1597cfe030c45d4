/*
 * Checks that Utils reads a JSON asset into the given class, and returns null both for a missing
 * asset and for text that is not valid JSON.
 */
package fr.solrivo.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import fr.solrivo.commonlib.data.config.AppDescription;
import fr.solrivo.commonlib.utils.enumeration.FilePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contentFileFromAssetsIsReadIntoItsClassAndAMissingOneGivesNull() {
        AssetManager assets = new AssetManager(FilePath.ASSETS, "", context);

        // parseJson returns a plain object, cast here. The description read must be valid, name
        // the smartguide directory and carry a package date.
        AppDescription description = (AppDescription) Utils.parseJson("app_description.json", AppDescription.class, assets);

        assertTrue(description.isValid());
        assertEquals("smartguide", description.directoryName());
        assertTrue(description.package_date != null);
        assertNull(Utils.parseJson("missing.json", AppDescription.class, assets));
        assertNull(Utils.parseJsonString("{not json", AppDescription.class));
    }
}
