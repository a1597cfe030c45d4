package fr.solrivo.lib_sma_packagemanager.package_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import fr.solrivo.commonlib.data.config.AppDescription;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SMAPackageManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        File packages = folder.newFolder("V1");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packages, "tour1.zip")))) {
            zip.putNextEntry(new ZipEntry("app_description.json"));
            zip.write("{\"schema_version\":2,\"directory_path\":\"packages/tour1\"}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("media/audio1.mp3"));
            zip.write(new byte[50000]);
        }
        server = new ContentServer(folder.getRoot()).start();
        SMAPackageManager.serverAddress = server.baseUrl();
    }

    @After
    public void stopServer() {
        SMAPackageManager.serverAddress = null;
        server.stop();
    }

    @Test
    public void packageIsDownloadedAndUnzippedWithProgressThenListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SMAPackageManager manager = SMAPackageManager.getInstance(context);
        final List<PackageStatus> statuses = new ArrayList<>();
        assertFalse(manager.containsPackage("tour1"));

        manager.downloadUnzipPackage("http://cdn.guide-publisher.example/V1/tour1.zip", "tour1", new SMAPackageListener() {
            @Override
            public void onProgress(int progress, File fileTmp, PackageStatus status) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                statuses.add(status);
            }
        });
        for (int i = 0; i < 200 && !statuses.contains(PackageStatus.UNZIP_SUCCESSFUL); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(PackageStatus.DOWNLOAD_PENDING, statuses.get(0));
        assertTrue(statuses.contains(PackageStatus.DOWNLOAD_RUNNING));
        assertTrue(statuses.contains(PackageStatus.UNZIP_RUNNING));
        assertEquals(PackageStatus.UNZIP_SUCCESSFUL, statuses.get(statuses.size() - 1));
        assertTrue(manager.containsPackage("tour1"));
        assertTrue(manager.packageList().contains("tour1"));
        // read back as AlternativePackage opens a package
        AssetManager packageAssets = new AssetManager(FilePath.EXTERNAL_PRIVATE, manager.getPackageFolder().getName() + "/tour1", context);
        AppDescription description = (AppDescription) Utils.parseJson("app_description.json", AppDescription.class, packageAssets);
        assertEquals("tour1", description.packageUid());
        assertTrue(packageAssets.doesFileExist("media/audio1.mp3"));
        manager.clearZipFolder();
    }
}
