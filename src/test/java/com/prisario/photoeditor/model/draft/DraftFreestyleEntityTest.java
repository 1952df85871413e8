/*
 * Builds a freestyle draft holding one photo sticker, one text sticker and a background colour,
 * writes it to JSON and reads it back with JsonUtils. It then checks every field that was set,
 * including both stickers' 3×3 matrix values.
 */
package com.prisario.photoeditor.model.draft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.prisario.photoeditor.utils.color.ColorEntity;

import org.junit.Test;

import utils.JsonUtils;

import java.util.Collections;

public class DraftFreestyleEntityTest {

    /** The config file is written and read with JsonUtils, as FreestyleActivity does. */
    @Test
    public void configFileKeepsEveryStickerKindWithItsPlaceAndMatrix() {
        // Android Matrix value order, row by row: scale 2 with translation (10, 20). Both stickers
        // share it.
        float[] matrix = {2, 0, 10, 0, 2, 20, 0, 0, 1};
        FreestyleStickerEntity photo = new FreestyleStickerEntity();
        photo.setType(3);
        photo.setCenterX(0.25f);
        photo.setRotate(90);
        photo.setFlipHorizontal(true);
        photo.setTransformMatrixValues(matrix);
        photo.setImagePath("image_0");
        photo.setPosition(0);
        TextStickerEntity text = new TextStickerEntity();
        text.setText("Hello");
        text.setTextColorEntity(new ColorEntity(0, Color.RED));
        text.setMatrixValues(matrix);
        text.setPosition(2);
        DraftFreestyleEntity draft = new DraftFreestyleEntity();
        draft.setBgColor(Color.BLUE);
        draft.setFreestyleStickerEntities(Collections.singletonList(photo));
        draft.setTextStickerEntities(Collections.singletonList(text));

        // Serialises to a JSON string and parses that string back into a new draft.
        DraftFreestyleEntity read = JsonUtils.fromJson(JsonUtils.toJson(draft), DraftFreestyleEntity.class);

        FreestyleStickerEntity readPhoto = read.getFreestyleStickerEntities().get(0);
        assertEquals(3, readPhoto.getType());
        // Delta 0 demands the exact float back.
        assertEquals(0.25f, readPhoto.getCenterX(), 0);
        assertEquals(90, readPhoto.getRotate(), 0);
        assertTrue(readPhoto.isFlipHorizontal());
        assertArrayEquals(matrix, readPhoto.getTransformMatrixValues(), 0);
        assertEquals("image_0", readPhoto.getImagePath());
        // Position is a boxed Integer, so it is compared against a boxed value.
        assertEquals(Integer.valueOf(0), readPhoto.getPosition());
        TextStickerEntity readText = read.getTextStickerEntities().get(0);
        assertEquals("Hello", readText.getText());
        // Compared through ColorEntity.equals against a fresh instance, not by identity.
        assertTrue(new ColorEntity(0, Color.RED).equals(readText.getTextColorEntity()));
        assertArrayEquals(matrix, readText.getMatrixValues(), 0);
        assertEquals(Integer.valueOf(2), readText.getPosition());
        assertEquals(Color.BLUE, read.getBgColor());
    }
}
