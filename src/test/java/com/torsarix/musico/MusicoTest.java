/*
 * Verifies what the Musico application sets up once TestHost.start has run. The application object
 * must be a Musico and be held by ContextHolder. The default Realm must open with no stored
 * playlists. The NetworkManager singleton must hold the application in its private context field.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MusicoTest {

    @Test
    public void applicationStartRunsEverySetupStep() throws Exception {
        TestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Musico);
        assertSame(app, ContextHolder.getContext());
        assertEquals(0, Realm.getDefaultInstance().where(MyPlaylistData.class).findAll().size());
        // The field is private, so it is read by reflection; renaming it in NetworkManager breaks
        // this test.
        java.lang.reflect.Field context = NetworkManager.class.getDeclaredField("context");
        context.setAccessible(true);
        assertSame(app, context.get(NetworkManager.getInstance()));
    }
}
