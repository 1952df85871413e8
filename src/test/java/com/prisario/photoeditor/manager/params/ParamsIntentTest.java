/*
 * Round-trips every params type through an Intent flattened to bytes and checks that its values
 * survive. withShared fills the fields common to BaseParams and assertShared checks them. Each
 * test then adds the type's own setters and getters. trip does the marshalling, and
 * collageTemplate supplies a Template parsed from JSON.
 */
package com.prisario.photoeditor.manager.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.view.collage.template.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParamsIntentTest {

    /** Puts the params in an Intent, flattens the Intent to bytes and reads them back. */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T trip(T params) {
        // The same extra key is used to read the params back below.
        Intent intent = new Intent().putExtra("params", params);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing to bytes and unmarshalling them into a new Parcel means the copy is rebuilt only
        // from serialised data, never from the objects that were written.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it must be rewound before the Intent is
        // read.
        in.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(in);
        in.recycle();
        // The params are app classes, so the extras need the test's class loader to recreate them
        // when the bundle is unparcelled.
        copy.setExtrasClassLoader(ParamsIntentTest.class.getClassLoader());
        return (T) copy.getParcelableExtra("params");
    }

    /**
     * The self-typed bound lets each setter return the concrete type, so type-specific setters can
     * follow in the same chain.
     */
    private static <T extends BaseParams<T>> T withShared(T params) {
        // Two photos, so the check covers a list longer than one and its order; assertShared reads
        // the second path.
        return params.setPhotos(Arrays.asList(new Photo("/photos/a.jpg"), new Photo("/photos/b.jpg")))
                .setSaveListener(new PhotoSaveListener())
                .setGoShareDelegate(new GoShareDelegate())
                .setGoHomeDelegate(new GoHomeDelegate());
    }

    private static void assertShared(BaseParams<?> params) {
        assertEquals(2, params.getPhotos().size());
        assertEquals("/photos/b.jpg", params.getPhotos().get(1).getData());
        // The listener and the delegates are checked only for their type after the trip.
        assertTrue(params.getSaveListener() instanceof PhotoSaveListener);
        assertTrue(params.getGoShareDelegate() instanceof GoShareDelegate);
        assertTrue(params.getGoHomeDelegate() instanceof GoHomeDelegate);
    }

    private static Template collageTemplate() {
        // Called again in the asserts to build a separate instance, so those checks rest on
        // Template's equals rather than on identity.
        return new Gson().fromJson("{\"amount\":3,\"thumbPath\":\"thumb/3_1.png\",\"shapePath\":\"shape/3_1.xml\"}", Template.class);
    }

    @Test
    public void everyParamsKeepsItsValuesThroughAnIntent() {
        // Colour 0xff112233 with the picker flag set; both must survive the trip.
        FrameBean.Frame frame = new FrameBean.Frame(0xff112233, true);
        FontEntity font = new FontEntity();
        font.setFontPath("/sdcard/fonts/a.ttf");

        CollageParams collage = trip(withShared(new CollageParams()).setStyle(2).setLayout(5).setType(1).setTemplateType(2)
                .setSpacing(8).setRadius(4).setOrder(1).setFramePath("frames/f1").setFrame(frame)
                .setTemplate(collageTemplate()).setFontEntity(font).setResourceType(3).setUseGroupName("summer"));
        assertShared(collage);
        assertEquals(0xff112233, collage.getFrame().getColor());
        assertTrue(collage.getFrame().isPickerColor());
        assertEquals(collageTemplate(), collage.getTemplate());
        assertEquals("shape/3_1.xml", collage.getTemplate().getShapePath());
        // A font given only a file path is expected to read back as a storage font.
        assertTrue(collage.getFontEntity().isStorageFont());
        assertEquals(3, collage.getResourceType());
        assertEquals("summer", collage.getUseGroupName());

        EditorParams editor = trip(withShared(new EditorParams()).setPhotoPath("/photos/c.jpg").setTemplateType(2)
                .setTemplate(collageTemplate()).setType(2).setFramePath("frames/f2"));
        assertShared(editor);
        assertEquals("/photos/c.jpg", editor.getPhotoPath());

        assertShared(trip(withShared(new FreestyleParams())));
        assertShared(trip(withShared(new StitchParams())));
        assertShared(trip(withShared(new MultiFitParams())));

        PosterParams poster = trip(withShared(new PosterParams()).setTemplate(new TemplateBean.Template()));
        assertShared(poster);
        assertEquals(new TemplateBean.Template(), poster.getTemplate());

        // ShareParams and PhotoSelectParams skip withShared and are checked only by their own
        // fields.
        ShareParams share = trip(new ShareParams().setSharePath("/saved/result.jpg").setGoHomeDelegate(new GoHomeDelegate()));
        assertEquals("/saved/result.jpg", share.getSharePath());
        assertTrue(share.getGoHomeDelegate() instanceof GoHomeDelegate);

        PhotoSelectParams select = trip(new PhotoSelectParams().setSelectType(4).setMaxCount(9).setOptionEnabled(false)
                .setFrame(frame).setTemplate(collageTemplate()).setFontEntity(font).setResourceType(2).setGroupName("g1"));
        // The setter and getter names differ: setSelectType is read back through getAction, and
        // setMaxCount through getCount.
        assertEquals(4, select.getAction());
        assertEquals(9, select.getCount());
        assertFalse(select.isOptionEnabled());
        assertEquals(0xff112233, select.getFrame().getColor());
        assertEquals(3, select.getTemplate().getAmount());
        assertEquals("/sdcard/fonts/a.ttf", select.getFontEntity().getFontPath());
        assertEquals(2, select.getResourceType());
        assertEquals("g1", select.getGroupName());
    }
}
