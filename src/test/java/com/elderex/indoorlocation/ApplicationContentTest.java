package com.elderex.indoorlocation;

import static org.junit.Assert.assertEquals;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.content.resource.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplicationContentTest {

    @Test
    public void applicationJsonGivesItsVenuesAndMaps() throws Exception {
        String json = "{\"namespace_uid\":\"ns\",\"normal_proximity_uuid\":\"u1\","
                + "\"u_venues\":[{\"u_maps\":[{\"id\":3,\"level\":1,\"height\":12.5}]}]}";
        Application application = LoganSquare.parse(json, Application.class);
        assertEquals("ns", application.namespace_uid);
        assertEquals(1, application.u_venues.size());
    }
}
