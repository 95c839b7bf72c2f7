/*
 * The base for an effect: a subclass fills the three parameter arrays in its constructor and
 * implements Apply. The parameter classes are immutable, so changing a setting means putting a new
 * parameter object into the array before calling Apply again.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.effect;

import android.graphics.Bitmap;

/**
 * An effect with its parameters; Apply renders it on a copy of the picture.
 */
public abstract class Filter {
    public IntParameter[] intPar;
    public BoolParameter[] boolPar;
    public BackColorParameter[] colorPar;

    public abstract Bitmap Apply(Bitmap src);

    public static class IntParameter {
        public final String name, unit;
        public final int value, min, max;

        public IntParameter(String name, int value, int min, int max) {
            this(name, "", value, min, max);
        }

        public IntParameter(String name, String unit, int value, int min, int max) {
            this.name = name;
            this.unit = unit;
            // The value is clamped into [min, max]: 150 with a max of 100 is stored as 100. If min
            // is greater than max, min wins.
            this.value = Math.max(min, Math.min(max, value));
            this.min = min;
            this.max = max;
        }
    }

    public static class BoolParameter {
        public final String name;
        public final boolean value;

        public BoolParameter(String name, boolean value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class BackColorParameter {
        public final int color;

        public BackColorParameter(int color) {
            this.color = color;
        }
    }
}
