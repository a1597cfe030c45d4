package fr.solrivo.smartguide.map.elderex;

import android.content.Context;
import android.provider.Settings;

import com.elderex.sdk.ElderexUser;

import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The user as the contextual SDK sees it: the device id, the guide's current language and the
 * profile tags chosen by the user.
 */
public class ElderexUserSettings implements ElderexUser {

    private final String userId;
    private final Map<String, String> properties = new HashMap<>();
    private final Collection<String> tags;

    public ElderexUserSettings(Context context) {
        userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        properties.put("language", LanguageUtils.currentLanguage);
        tags = new HashSet<>(TagManager.getSingleInstance(context).getTags());
    }

    @Override
    public String userId() {
        return userId;
    }

    @Override
    public Map<String, String> properties() {
        return properties;
    }

    @Override
    public Collection<String> tags() {
        return tags;
    }
}
