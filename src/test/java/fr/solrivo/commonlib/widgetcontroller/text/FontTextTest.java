/*
 * Checks that FontText takes a font file from the assets as its typeface, and that a name leading
 * to no font file leaves the current typeface in place.
 */
package fr.solrivo.commonlib.widgetcontroller.text;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontTextTest {

    @Test
    public void fontFileFromAssetsBecomesTheTypefaceAndAnUnknownNameKeepsIt() {
        FontText text = new FontText(RuntimeEnvironment.getApplication());
        // The default typeface is kept so the test can show the asset font replaced it.
        Typeface before = text.getTypeface();
        AssetManager assets = new AssetManager(FilePath.ASSETS, "", RuntimeEnvironment.getApplication());

        text.setFontName("regular.ttf", assets);
        Typeface font = text.getTypeface();

        assertNotNull(font);
        assertNotEquals(before, font);
        // LanguageUtils hands on the key itself when no string maps it to a file
        text.setFontName("font_title", assets);
        // assertSame, not equals: the very Typeface object set from regular.ttf must still be in
        // use.
        assertSame(font, text.getTypeface());
    }
}
