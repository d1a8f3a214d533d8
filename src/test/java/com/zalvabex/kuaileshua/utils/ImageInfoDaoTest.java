/*
 * Tests ImageInfoDao over a LitePal database that setUp initializes for each test. picture builds
 * an ImageInfo whose name and URL are derived from its id. Two separate objects saved for id "p1",
 * one through saveFavState and one through saveCollectState, must end up as one record that keeps
 * both marks. A direct LitePal save must then be read back, only "p1" must be in the collected
 * list, and an unknown id must give null.
 */
package com.zalvabex.kuaileshua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageInfoDaoTest {

    @Before
    public void setUp() {
        // LitePal needs the application context before any DAO call can reach the database.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    private static ImageInfo picture(String id) {
        // Only id, name and URL are set, so both marks keep their default value 0.
        ImageInfo info = new ImageInfo();
        info.setImg_id(id);
        info.setImg_name(id + ".png");
        info.setImg_url("http://127.0.0.1/" + id + ".png");
        return info;
    }

    @Test
    public void marksAreStoredPerPictureAndEachSaveChangesOnlyItsOwnMark() throws Exception {
        ImageInfo liked = picture("p1");
        liked.setImg_is_fav(1);
        ImageInfoDao.saveFavState(liked);
        ImageInfo collected = picture("p1");
        collected.setImg_is_collect(1);
        // A second object with the same id adds its collect mark without clearing the fav mark
        // saved above.
        ImageInfoDao.saveCollectState(collected);
        // "p2" is saved with neither mark set and serves as the negative case for the collected
        // list.
        ImageInfoDao.saveFavState(picture("p2"));

        ImageInfo stored = ImageInfoDao.findImageById("p1");
        assertEquals(1, stored.getImg_is_fav());
        assertEquals(1, stored.getImg_is_collect());
        // The name written by the first save is still there after the second.
        assertEquals("p1.png", stored.getImg_name());

        stored.setImg_is_fav(0);
        // LitePal's own save on the record that was read back updates that record, as the next
        // read shows.
        stored.save();
        assertEquals(0, ImageInfoDao.findImageById("p1").getImg_is_fav());

        List<ImageInfo> collectedList = ImageInfoDao.findCollectedImages();
        assertEquals(1, collectedList.size());
        assertEquals("p1", collectedList.get(0).getImg_id());
        assertEquals(0, ImageInfoDao.findImageById("p2").getImg_is_collect());
        // An id that was never saved gives null, not an empty ImageInfo.
        assertNull(ImageInfoDao.findImageById("p3"));
    }
}
