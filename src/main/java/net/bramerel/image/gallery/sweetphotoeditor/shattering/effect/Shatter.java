/*
 * Apply reads its parameters by array index, so the order set in the constructor is fixed. It
 * copies the source, then picks every block's place and paints its hole before drawing any block.
 * It then draws each block displaced, so later blocks cover earlier ones and the holes beneath
 * them. A null source gives null.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * Breaks the part of the picture right of X % of its width into Count square blocks that drift
 * outward, turned at random angles (Rotate Blocks) and drawn as cubes (Shattered Blocks). The back
 * colour fills the holes that the blocks leave and the cubes' depth faces.
 */
public class Shatter extends Filter {
    // A fixed seed: the same parameters always give the same picture.
    private static final long SEED = 7;

    public Shatter() {
        intPar = new IntParameter[]{new IntParameter("Count", 20, 2, 100), new IntParameter("X", "%", 50, 0, 100)};
        boolPar = new BoolParameter[]{new BoolParameter("Rotate Blocks", true), new BoolParameter("Shattered Blocks", true)};
        colorPar = new BackColorParameter[]{new BackColorParameter(Color.DKGRAY)};
    }

    @Override
    public Bitmap Apply(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth(), height = src.getHeight();
        int count = intPar[0].value;
        // X is an integer percent of the width: 300 px at X 50 gives a breakX of 150.
        int breakX = width * intPar[1].value / 100;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        // The blocks together cover about as much as the broken part.
        int side = (int) Math.sqrt((double) (width - breakX) * height / count);
        // The side is capped so a block fits the broken strip; with a 300 by 200 picture, Count 20
        // and X 50, side is sqrt(1500), which truncates to 38.
        side = Math.min(side, Math.min(width - breakX, height));
        if (side < 1) {
            // At X 100 no strip is left, side becomes 0, and the copy comes back unchanged.
            return out;
        }
        Paint back = new Paint();
        back.setColor(colorPar[0].color);
        // One Random supplies the places, then the shifts and angles in turn, so changing Count
        // changes every draw after it.
        Random random = new Random(SEED);
        Rect[] blocks = new Rect[count];
        for (int i = 0; i < count; i++) {
            // The cap on side keeps both bounds at least 1; in the example, left ranges from 150
            // to 262 and top from 0 to 162.
            int left = breakX + random.nextInt(width - breakX - side + 1);
            int top = random.nextInt(height - side + 1);
            blocks[i] = new Rect(left, top, left + side, top + side);
            canvas.drawRect(blocks[i], back);
        }
        // The cube depth is a fifth of the side, and at least 1: 7 px for a side of 38.
        int depth = Math.max(1, side / 5);
        Matrix matrix = new Matrix();
        for (Rect block : blocks) {
            // Each block moves away from the middle of the break, the farther ones the most.
            float dx = (block.centerX() - breakX) * 0.3f + random.nextInt(side / 2 + 1);
            // The random extra on dx, from 0 to side / 2, only pushes blocks to the right; dy has
            // no random part.
            float dy = (block.centerY() - height / 2f) * 0.3f;
            matrix.setTranslate(dx, dy);
            if (boolPar[0].value) {
                // The angle is between -30 and 30 degrees, about the block's shifted centre.
                matrix.postRotate(random.nextInt(61) - 30, block.centerX() + dx, block.centerY() + dy);
            }
            canvas.save();
            canvas.concat(matrix);
            if (boolPar[1].value) {
                canvas.drawRect(block.left + depth, block.top + depth, block.right + depth, block.bottom + depth, back);
            }
            // Draws the source pixels of the block at the block's own place, which the canvas
            // matrix then moves.
            canvas.drawBitmap(src, block, block, null);
            canvas.restore();
        }
        return out;
    }
}
