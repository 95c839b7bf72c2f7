/*
 * Runs Shatter under Robolectric on a fixture photo and pins its contract: null gives null, the
 * result keeps the 120 by 80 size, differs from the photo and leaves it unchanged, two runs match
 * pixel for pixel, and a false boolPar[1] leaves fewer, but some, back-colour pixels.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.effect;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.bramerel.image.gallery.sweetphotoeditor.shattering.activity.EditorTest;

@RunWith(RobolectricTestRunner.class)
public class ShatterTest {
    final Bitmap photo = EditorTest.photo(120, 80);

    @Test
    public void noPhotoGivesNoPicture() {
        assertNull(new Shatter().Apply(null));
    }

    @Test
    public void keepsTheSizeAndLeavesThePhotoUntouched() {
        // Snapshot taken before Apply so sameAs can later show the input was not drawn on.
        Bitmap copy = photo.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap out = new Shatter().Apply(photo);
        assertEquals(120, out.getWidth());
        assertEquals(80, out.getHeight());
        assertTrue(photo.sameAs(copy));
        assertFalse(out.sameAs(photo));
    }

    @Test
    public void sameParametersGiveTheSamePicture() {
        assertTrue(new Shatter().Apply(photo).sameAs(new Shatter().Apply(photo)));
    }

    @Test
    public void cubesShowTheBackColour() {
        Shatter cubes = new Shatter(), flat = new Shatter();
        // The chained assignment gives both filters one parameter object, so only boolPar[1]
        // differs between them.
        cubes.colorPar[0] = flat.colorPar[0] = new Filter.BackColorParameter(Color.BLUE);
        flat.boolPar[1] = new Filter.BoolParameter("Shattered Blocks", false);
        assertTrue(count(cubes.Apply(photo), Color.BLUE) > count(flat.Apply(photo), Color.BLUE));
        assertTrue(count(flat.Apply(photo), Color.BLUE) > 0);
    }

    /**
     * Counts exact ARGB matches, so blended or semi-transparent blue pixels are not counted.
     */
    static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }
}
